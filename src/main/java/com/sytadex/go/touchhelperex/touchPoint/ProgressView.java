/*
 * Spins an ImageView's picture as a loading spinner driven by SmoothAnimator. The animator, set to
 * a 1000 ms repeating cycle, reports progress to onAnimatorUpdate, which turns it into mDegree.
 * draw() rotates the canvas by that angle around the view's centre. postNow and postDelay post the
 * animator back onto this view and redraw.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 进度转动条
 *
 */
public class ProgressView extends ImageView implements SmoothAnimator.AnimatorListener {

	/** 动画线程控制器  **/
	private SmoothAnimator mAnimator;
	/** 旋转角度  **/
	private int mDegree;
	/** 转动的整数  **/
	private int mCount = 0;
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public ProgressView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 初始化操作
	 */
	private void init() {
		mDegree = 0;
		mAnimator = new SmoothAnimator(this);
		mAnimator.setDuration(1000);
		mAnimator.setCycle(true);
	}
	
	/**
	 * 开始运行
	 */
	public void startLoding() {
		if (mAnimator != null) {
			mAnimator.start();
		}
	}
	
	/**
	 * 停止运行
	 */
	public void stopLoading() {
		if (mAnimator != null) {
			mAnimator.stop();
		}
	}

	@Override
	public void onAnimatorStart() {
		
	}

	@Override
	public void onAnimatorStop() {
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// Rotation is around the view centre, so the image spins in place.
		canvas.rotate(mDegree, getWidth() / 2, getHeight() / 2);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public void onAnimatorUpdate(float progress) {
		// Progress 0.25 gives 90 degrees. At 1 or more the angle resets to 0, which matches the
		// start of the next turn.
		if (progress >= 1f) {
			mDegree = 0;
		} else {
			mDegree = (int) (360 * progress);
		}
	}

	@Override
	public void postNow() {
		if (mAnimator != null) {
			post(mAnimator);
		}
		invalidate();
	}

	@Override
	public void postDelay() {
		if (mAnimator != null) {
			// The next animator step runs after a 50 ms delay, and the redraw shows the angle
			// already set.
			postDelayed(mAnimator, 50);
		}
		invalidate();
	}

}
