/*
 * A full-screen dialog with a dimmed background, built on a fixed layout with a title, a message,
 * and cancel and next buttons. The constructor calls setContentView, so every setter can find its
 * view by id as soon as the dialog is built. A tag object of any type can be stored on it for
 * callers.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.goscreenlock.plugin.side.R;

public class CommonListDiaLog extends Dialog {

	private Object mTag = null;

	public CommonListDiaLog(Context context) {
		super(context, R.style.common_dialog);
		// The window feature must be requested before the setContentView call below, or Android
		// throws.
		requestWindowFeature(1);
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		// Plain assignment replaces every flag the theme set, leaving only dim-behind, and
		// dimAmount 0.8 darkens the content behind the dialog heavily.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.8f;
		win.setAttributes(lp);

		setContentView(R.layout.common_dialog);

	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	/**
	 * Does nothing if the layout lacks the dialog id, instead of throwing.
	 */
	public void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.dialog);
		if (tv != null) {
			tv.setText(title);
		}
	}

	/**
	 * <br>
	 * 功能简述:设置消息内容，如果输入null,消息内容将隐藏
	 * 
	 * @param msg
	 * @category 显示对话框内容
	 */
	public void setMessage(String msg) {
		TextView tv = (TextView) findViewById(R.id.message);
		if (tv != null) {
			// Hiding cannot be undone here: a later non-null message sets the text but leaves the
			// view gone until setMessageVisibility is called.
			if (msg == null) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(msg);
			}
		}
	}

	/**
	 * 
	 * <br>
	 * 功能简述:设置消息内容部分的Visibility
	 * 
	 * @param visibility
	 * @category 显示对话框内容
	 */
	public void setMessageVisibility(int visibility) {
		TextView tv = (TextView) findViewById(R.id.message);
		if (tv != null) {
			tv.setVisibility(visibility);
		}
	}

	/**
	 * 
	 * <br>
	 * 功能简述: 设置取消按钮回调
	 * 
	 * @param onClickListener
	 * @category 按钮及回调
	 */

	public void setCancelButtonOnClickListener(View.OnClickListener onClickListener) {
		// Unlike the text setters above, the button methods do no null check, so the layout must
		// contain the cancel and next ids.
		findViewById(R.id.cancel).setOnClickListener(onClickListener);
	}

	/**
	 * 
	 * <br>
	 * 功能简述:设置下一步按钮回调
	 * 
	 * @param onClickListener
	 * @category 按钮及回调
	 */

	public void setNextButtonOnClickListener(View.OnClickListener onClickListener) {
		findViewById(R.id.next).setOnClickListener(onClickListener);
	}

	/**
	 * 
	 * <br>
	 * 功能简述:设置取消按钮文字
	 * 
	 * @param text
	 * @category 按钮及回调
	 */
	public void setCancleBtText(String text) {
		Button btn = (Button) findViewById(R.id.cancel);
		btn.setText(text);
	}

	/**
	 * 
	 * <br>
	 * 功能简述:设置下一步按钮文字
	 * 
	 * @param text
	 * @category 按钮及回调
	 */

	public void setNextBtText(String text) {
		Button btn = (Button) findViewById(R.id.next);
		btn.setText(text);
	}

	/**
	 * 
	 * <br>
	 * 功能简述:隐藏取消按钮，默认显示
	 * 
	 * @category 按钮及回调
	 */
	public void disableCancelButtonVisibility() {
		findViewById(R.id.cancel).setVisibility(View.GONE);
	}

	/**
	 * 
	 * <br>
	 * 功能简述:隐藏下一步按钮，默认显示
	 * 
	 * @category 按钮及回调
	 */
	public void disableNextButtonVisibility() {
		findViewById(R.id.next).setVisibility(View.GONE);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
