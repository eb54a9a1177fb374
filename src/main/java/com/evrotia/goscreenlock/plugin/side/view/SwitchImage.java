/*
 * Draws a switch icon as a normal ImageView, except for the battery type. The battery draws a base
 * image and then a fill image clipped to the charge level given in state1.
 */
package com.evrotia.goscreenlock.plugin.side.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A switch's icon. The battery (type 16) is drawn from its four drawables (base, high, middle,
 * low), the level one filled to the level 0-100 from the bottom.
 */
public class SwitchImage extends ImageView {
	public static final int TYPE_BATTERY = 16;
	protected int mType;
	protected int mState1;
	protected int mState2;
	private Drawable[] mChargeDrawables;

	public SwitchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStatus(int type, int state1, int state2) {
		mType = type;
		mState1 = state1;
		mState2 = state2;
		invalidate();
	}

	public void setChargeBitmap(Drawable[] drawables) {
		mChargeDrawables = drawables;
		invalidate();
	}

	protected boolean isBattery() {
		// Without drawables, the battery falls back to the ImageView image.
		return mType == TYPE_BATTERY && mChargeDrawables != null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isBattery()) {
			drawBattery(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

	private void drawBattery(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// Out-of-range levels are pinned to 0..100.
		int level = Math.max(0, Math.min(100, mState1));
		Drawable base = mChargeDrawables[0];
		// Over 50 uses index 1, 21 to 50 uses index 2, and 20 or below uses index 3, so the array
		// needs at least four entries.
		Drawable fill = mChargeDrawables[level > 50 ? 1 : level > 20 ? 2 : 3];
		base.setBounds(left, top, right, bottom);
		base.draw(canvas);
		canvas.save();
		// Keeps only the bottom part of the fill: with top 0, bottom 100 and level 30, the clip
		// starts at 70, so 30 pixels show.
		canvas.clipRect(left, bottom - (bottom - top) * level / 100, right, bottom);
		fill.setBounds(left, top, right, bottom);
		fill.draw(canvas);
		// Restores the canvas so the clip doesn't reach later drawing.
		canvas.restore();
	}
}
