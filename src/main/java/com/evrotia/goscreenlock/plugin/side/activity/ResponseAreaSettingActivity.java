package com.evrotia.goscreenlock.plugin.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.bean.ViewResponAreaInfo;
import com.evrotia.goscreenlock.plugin.side.util.DefaultValues;
import com.evrotia.goscreenlock.plugin.side.util.DrawUtils;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

/**
 * Shows the right-edge touch area where it is set and lets the user drag it up and down, drag its
 * top and bottom edges, and drag its width. Leaving the screen saves it as fractions of the
 * screen, as TouchService reads them, and moves the running panel's edge strip.
 */
public class ResponseAreaSettingActivity extends Activity implements View.OnTouchListener {
	private static final float MIN_HEIGHT = 0.05f;
	private SliderSettings mSettings;
	private View mCenter, mTop, mBottom, mMove;
	/** The area in pixels: its top, height and width, right-aligned. */
	private float mY, mHeight, mWidth;
	private float mLastX, mLastY;
	private int mScreenWidth, mAreaScreenHeight, mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.response_area_setting);
		DrawUtils.resetDensity(this);
		mScreenWidth = DrawUtils.sWidthPixels;
		mScreenHeight = DrawUtils.sHeightPixels;
		mAreaScreenHeight = mScreenHeight - DrawUtils.sTopStatusHeight;
		mSettings = SliderSettings.getInstence(getApplicationContext());
		ViewResponAreaInfo info = mSettings.getResponAreaInfo();
		mY = info.getRightAreaY() * mAreaScreenHeight;
		mHeight = info.getRightAreaHeight() * mScreenHeight;
		mWidth = info.getRightAreaWidth() * mScreenWidth;
		mCenter = findViewById(R.id.go_lock_widegt_area_center);
		mTop = findViewById(R.id.go_lock_widegt_area_top);
		mBottom = findViewById(R.id.go_lock_widegt_area_bottom);
		mMove = findViewById(R.id.go_lock_widegt_area_move);
		for (View v : new View[] { mCenter, mTop, mBottom, mMove }) {
			v.setOnTouchListener(this);
		}
		layoutArea();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = y - mLastY;
			if (v == mCenter) {
				mY = clamp(mY + dy, 0, mAreaScreenHeight - mHeight);
			} else if (v == mTop) {
				float top = clamp(mY + dy, 0, mY + mHeight - MIN_HEIGHT * mScreenHeight);
				mHeight += mY - top;
				mY = top;
			} else if (v == mBottom) {
				mHeight = clamp(mHeight + dy, MIN_HEIGHT * mScreenHeight, mAreaScreenHeight - mY);
			} else if (v == mMove) {
				mWidth = clamp(mWidth - (x - mLastX), DefaultValues.MIN_RESPONSE_AREA_WIDTH * mScreenWidth,
						DefaultValues.MAX_RESPONSE_AREA_WIDTH * mScreenWidth);
			}
			layoutArea();
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	private void layoutArea() {
		place(mCenter, (int) mWidth, (int) mHeight, (int) mY, 0);
		place(mTop, (int) mWidth, FrameLayout.LayoutParams.WRAP_CONTENT, (int) mY, 0);
		place(mBottom, (int) mWidth, FrameLayout.LayoutParams.WRAP_CONTENT, (int) (mY + mHeight)
				- mBottom.getMeasuredHeight(), 0);
		place(mMove, FrameLayout.LayoutParams.WRAP_CONTENT, (int) mHeight, (int) mY, (int) mWidth);
	}

	private static void place(View v, int width, int height, int top, int right) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);
		lp.topMargin = top;
		lp.rightMargin = right;
		v.setLayoutParams(lp);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ViewResponAreaInfo info = mSettings.getResponAreaInfo();
		float width = mWidth / mScreenWidth;
		info.setRightAreaY(mY / mAreaScreenHeight);
		info.setRightAreaHeight(mHeight / mScreenHeight);
		info.setRightAreaWidth(width);
		info.setRightAreaX(1 - width);
		mSettings.setResponAreaInfo(info);
		mSettings.stateChange(DefaultValues.M_LOCATION);
	}
}
