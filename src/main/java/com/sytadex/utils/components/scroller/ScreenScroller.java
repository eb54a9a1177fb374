/*
 * Drives horizontal paging of the view that implements ScreenScrollerListener. onTouchEvent moves
 * the view's scrollX with the finger, within an overshoot margin. On release it picks a target
 * screen from the fling velocity or the scroll position, and a Scroller animates there while the
 * view's computeScroll calls computeScrollOffset. When the animation ends, settle makes the target
 * current and tells the listener. Screen size and count should be set before touches, since each
 * position is the screen index times the width.
 */
package com.sytadex.utils.components.scroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Pages its listener view sideways one screen at a time: the view follows the finger, and on
 * release it snaps to the nearest screen or flings to the next one.
 */
public class ScreenScroller {
	private final ScreenScrollerListener mListener;
	private final View mView;
	private final Scroller mScroller;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mScreenCount;
	private int mCurrentScreen;
	private int mTargetScreen;
	private int mDuration = 300;
	private int mMaxOvershootPercent;
	private float mPadding = 0.5f;
	private boolean mBackgroundAlwaysDrawn;
	private float mLastX;
	private boolean mTouching;

	public ScreenScroller(Context context, ScreenScrollerListener listener) {
		mListener = listener;
		// The listener must itself be a View; any other object makes this cast throw.
		mView = (View) listener;
		mScroller = new Scroller(context);
		// Four times the system minimum, so a release counts as a fling only above that speed.
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
	}

	public void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
		invalidateScroll();
	}

	public void setScreenCount(int count) {
		mScreenCount = count;
	}

	public int getScreenCount() {
		return mScreenCount;
	}

	/**
	 * Jumps to the screen at once.
	 */
	public void setCurrentScreen(int screen) {
		mScroller.forceFinished(true);
		mTargetScreen = clamp(screen);
		mView.scrollTo(mTargetScreen * mScreenWidth, 0);
		settle();
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setMaxOvershootPercent(int percent) {
		mMaxOvershootPercent = percent;
	}

	/** The part of a screen that a release must pass to move to the next one. */
	public void setPadding(float padding) {
		mPadding = padding;
	}

	public void setBackgroundAlwaysDrawn(boolean drawn) {
		mBackgroundAlwaysDrawn = drawn;
	}

	public boolean isFinished() {
		return mScroller.isFinished();
	}

	public boolean onTouchEvent(MotionEvent event, int action) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				// Touching during an animation stops the view where it is and leaves the target
				// screen as it was.
				mListener.onFlingIntercepted();
			}
			mLastX = x;
			mTouching = true;
			mListener.onScrollStart();
			break;
		case MotionEvent.ACTION_MOVE:
			int overshoot = mScreenWidth * mMaxOvershootPercent / 100;
			int max = Math.max(0, (mScreenCount - 1) * mScreenWidth) + overshoot;
			// With width 480, three screens and 10 percent overshoot, the margin is 48, so scrollX
			// stays between -48 and 1008. Moving the finger left raises scrollX.
			int scrollX = Math.max(-overshoot, Math.min(max, mView.getScrollX() + (int) (mLastX - x)));
			mLastX = x;
			mView.scrollTo(scrollX, 0);
			notifyScroll();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Measured in pixels per second. The tracker is recycled right after reading and
			// obtained again on the next event.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouching = false;
			int screen;
			// A positive velocity is a rightward flick and goes back a screen, and a negative one
			// goes forward; both count from the current screen, not from the scroll position.
			if (velocity > mMinFlingVelocity) {
				screen = mCurrentScreen - 1;
				mListener.onFlingStart();
			} else if (velocity < -mMinFlingVelocity) {
				screen = mCurrentScreen + 1;
				mListener.onFlingStart();
			} else {
				float page = mScreenWidth > 0 ? (float) mView.getScrollX() / mScreenWidth : 0;
				// With padding 0.5 this rounds to the nearest screen: scrollX 700 at width 480 is
				// page 1.46, and floor(1.96) gives 1; scrollX 730 gives 2.
				screen = (int) Math.floor(page + 1 - mPadding);
			}
			snapTo(screen);
			break;
		default:
			break;
		}
		return true;
	}

	private void snapTo(int screen) {
		// The snap runs even when dx is 0, so settle still follows through computeScrollOffset.
		mTargetScreen = clamp(screen);
		int dx = mTargetScreen * mScreenWidth - mView.getScrollX();
		mScroller.startScroll(mView.getScrollX(), 0, dx, 0, mDuration);
		mView.invalidate();
	}

	/**
	 * Moves the view on while a snap or fling runs; called from the view's computeScroll.
	 */
	public boolean computeScrollOffset() {
		if (mScroller.computeScrollOffset()) {
			mView.scrollTo(mScroller.getCurrX(), 0);
			notifyScroll();
			// The scroller reports finished on its last step, and that is when the screen settles.
			if (mScroller.isFinished()) {
				settle();
			} else {
				mView.postInvalidate();
			}
			return true;
		}
		return false;
	}

	/**
	 * Keeps the view on its screen when the size changed while no scroll runs.
	 */
	public void invalidateScroll() {
		// Skipped during a touch, during a running scroll, or when the target differs from the
		// current screen, so a size change only corrects the resting position.
		if (!mTouching && mScroller.isFinished() && mView.getScrollX() != mCurrentScreen * mScreenWidth
				&& mTargetScreen == mCurrentScreen) {
			mView.scrollTo(mCurrentScreen * mScreenWidth, 0);
		}
	}

	private void settle() {
		int old = mCurrentScreen;
		mCurrentScreen = mTargetScreen;
		// onScrollFinish runs on every settle; onScreenChanged runs only when the index moved.
		mListener.onScrollFinish(mCurrentScreen);
		if (old != mCurrentScreen) {
			mListener.onScreenChanged(mCurrentScreen, old);
		}
	}

	private void notifyScroll() {
		// At least 1, so one screen or a zero width never divides by zero; scrollX 480 of a total
		// of 960 reports 50.
		int total = Math.max(1, (mScreenCount - 1) * mScreenWidth);
		mListener.onScrollChanged(mView.getScrollX(), mView.getScrollX() * 100 / total);
	}

	private int clamp(int screen) {
		// With a count of 0 the upper bound is -1, and the result is still 0.
		return Math.max(0, Math.min(screen, mScreenCount - 1));
	}
}
