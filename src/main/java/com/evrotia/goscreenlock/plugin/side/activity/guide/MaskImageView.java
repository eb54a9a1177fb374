/*
 * Draws the image with a mask bitmap sweeping across it in a repeating 1500 ms cycle. Each draw
 * composites the image and two copies of the mask into an offscreen layer with SRC_IN, so the mask
 * shows only where the image has pixels. It then calls invalidate(), so drawing keeps repeating
 * and the animation never stops while the view is shown.
 */
package com.evrotia.goscreenlock.plugin.side.activity.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrotia.goscreenlock.plugin.side.BitmapManager;
import com.evrotia.goscreenlock.plugin.side.R;

public class MaskImageView extends ImageView {
	private Paint mPaint = null;
	private Bitmap mMaskBitmap;
	private float mX = 0;
	private long mPreTime = 0;
	private static final int ANIM_TIME = 1500;

	public MaskImageView(final Context context) {
		super(context);
		init(context);
	}

	public MaskImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MaskImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		mMaskBitmap = BitmapManager.getInstance(context).getBitmapByResid(getResources(), R.drawable.notify_guidelines_mask);
		mPaint = new Paint();
		Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		mPaint.setXfermode(xfermode);
	}

	@Override
	public void draw(final Canvas canvas) {
		// The first draw starts the cycle clock.
		if (mPreTime == 0) {
			mPreTime = System.currentTimeMillis();
		}
		// Example: a 200 px mask at 750 ms gives percent 0.5 and mX = -100, so the copies sit at
		// -100 and 100 and together cover 0..200 with no gap. At 1500 ms or later mX is -200 and
		// the clock restarts.
		float percent = (System.currentTimeMillis() - mPreTime) * 1.0f / ANIM_TIME;
		if (percent < 1.0f) {
			mX = -mMaskBitmap.getWidth() * percent;
		} else {
			mX = -mMaskBitmap.getWidth();
			mPreTime = System.currentTimeMillis();
		}
		// The layer covers only the mask's size, so compositing is limited to that area.
		int sc = canvas.saveLayer(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		super.draw(canvas);
		// SRC_IN keeps the mask only over the image's non-transparent pixels.
		canvas.drawBitmap(mMaskBitmap, mX, 0, mPaint);
		canvas.drawBitmap(mMaskBitmap, mX + +mMaskBitmap.getWidth(), 0, mPaint);
		canvas.restoreToCount(sc);
		invalidate();
	}
}
