/*
 * Shows a screen that prompts the user to download another app. It reads the need-guide flag from
 * SliderSettings and clears it straight away. A placeholder in a string resource is replaced by a
 * styled phrase. The download button tries a market link first and falls back to downloading the
 * file directly.
 */
package com.evrotia.goscreenlock.plugin.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.Util;

public class GuideActivity extends Activity {

	/**
	 * 值为真，标示用户需要显示引导页面
	 */
	private boolean mIsNeddGuide = false;

	/**
	 * 要引导用户下载GO Locker的TextView ，其中的GO Locker 要显示样式，所以要特殊处理
	 */
	private TextView mGuideLockerView = null;

	private SliderSettings mSliderSettings = null;
	private Button mButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_go_locker);
		mSliderSettings = SliderSettings.getInstence(getApplicationContext());
		// The flag is cleared right after it is read, so only the first creation sees true and
		// later ones read false.
		mIsNeddGuide = mSliderSettings.getNeedGuide();
		if (mIsNeddGuide) {
			mSliderSettings.setNeedGuid(false);
		}
		mGuideLockerView = (TextView) findViewById(R.id.guide_content_1_en);
		// Any exception while building the span is printed, and the view then keeps the text set
		// in its layout.
		try {
			SpannableString formattedSpan = formatStyles(
					getString(R.string.guide_content_page_4_en),
					getString(R.string.guide_content_page_4_en_special),
					R.style.guide_locker_special);
			mGuideLockerView.setText(formattedSpan, TextView.BufferType.SPANNABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mButton = (Button) findViewById(R.id.guide_download_locker);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean result = Util.gotoMarket(getApplicationContext(),
						"market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3DSwipePanel%26utm_medium%3Dbanner%26utm_campaign%3DGOAPP");
				// gotoMarket returning false triggers the direct file download, named with the
				// app_name string.
				if (!result) {
					Util.gotoDownloadFileDirectly(
							getApplicationContext(),
							"https://files.example/dynamic/resdown/201309101100/GOLocker_583.apk",
							getResources().getString(R.string.app_name));
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @param s 含有XXXX占位符的字符串
	 * @param sub 替换占位符并以其他风格表现的字符串
	 * @param style 风格表现的资源索引
	 */
	private SpannableString formatStyles(String s, String sub, int style) {
		String result = null;
		String xxxx = "XXXX";
		// The span starts at the placeholder's index in the original text, which is also where the
		// replacement begins. For example, "Get XXXX now" with sub "App" becomes "Get App now",
		// with start 4 and a span over 4..7.
		int start = s.indexOf(xxxx);
		result = s.replace(xxxx, sub);
		SpannableString styledText = new SpannableString(result);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking the style.
		styledText.setSpan(
				new TextAppearanceSpan(getApplicationContext(), style), start,
				start + sub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styledText;
	}
}
