package com.evrotia.goscreenlock.plugin.side.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;

/**
 * The icon of a panel row: an app's icon drawn through the mask (type 1) or a switch's art for
 * its state (type 2), with a mark in the corner while shown.
 */
public class IconImage extends SwitchImage {
	public static final int TYPE_APP = 1;
	public static final int TYPE_SWITCH = 2;
	private int mRowType = TYPE_APP;
	private Bitmap mMask;
	private Paint mMaskPaint;
	private Bitmap mIcon;
	private Bitmap mMark;
	private boolean mShow = false;
	private final Rect mRect = new Rect();

	public IconImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		mRowType = type;
		invalidate();
	}

	public void setBitmap(Bitmap mask, Paint paint) {
		mMask = mask;
		mMaskPaint = paint;
		invalidate();
	}

	public void setBitmap(Bitmap icon) {
		mIcon = icon;
		invalidate();
	}

	public void setMark(Bitmap mark) {
		mMark = mark;
		invalidate();
	}

	/** The mark shows while true. */
	public void setShow(boolean show) {
		mShow = show;
		invalidate();
	}

	/**
	 * Chooses the switch's art: the level for brightness (14), on or off for the others; the
	 * battery's status is its level.
	 */
	@Override
	public void setStatus(int switchId, int status, int remark) {
		super.setStatus(switchId, status, remark);
		int art = switchId == 14 ? BroadcastBean.getBrightNessIcon(status)
				: status == 1 ? BroadcastBean.getIconOn(switchId) : BroadcastBean.getIconOff(switchId);
		if (art != 0) {
			setImageResource(art);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		if (mRowType == TYPE_APP) {
			if (mIcon != null && !mIcon.isRecycled()) {
				int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
				canvas.drawBitmap(mIcon, null, mRect, null);
				if (mMask != null && !mMask.isRecycled() && mMaskPaint != null) {
					canvas.drawBitmap(mMask, null, mRect, mMaskPaint);
				}
				canvas.restoreToCount(layer);
			}
		} else {
			super.onDraw(canvas);
		}
		if (mShow && mMark != null && !mMark.isRecycled()) {
			int size = mRect.width() / 3;
			canvas.drawBitmap(mMark, null, new Rect(mRect.right - size, mRect.top, mRect.right,
					mRect.top + size), null);
		}
	}
}
