/*
 * Computes one animation frame per run call: the time since start, divided by mDuration, becomes a
 * 0 to 1 fraction passed to onAnimatorUpdate. RESTART plays every cycle forward, and REVERSE plays
 * odd-numbered cycles backward. run never schedules itself; start calls postNow and each active
 * run calls postDelay, so the listener sets the frame timing.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import com.sytadex.go.utils.LogUtils;

public class SmoothAnimator implements Runnable {

	protected static final int RESTART = 1; // 按照设定循环执行动画
	protected static final int REVERSE = 2; // 来回循环的动画
	int mRepeatMode = RESTART;
	AnimatorListener mListener;
	boolean mCancel;
	/**
	 * 开始时间
	 */
	protected long mStartTime = -1;
	/**
	 * 整个动画周期
	 */
	float mDuration = -1f;
	/**
	 * 循环次数
	 */
	int mCycleCount = 0;
	/**
	 * 是否一直重复动画
	 */
	boolean mIsCycle = false;
	/**
	 * 延缓,间歇刷屏时间
	 */
	int mDelayTime = 0;

	public SmoothAnimator(AnimatorListener listener) {
		mListener = listener;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setRepeatMode(int mode) {
		mRepeatMode = mode;
	}

	public void setDelayTime(int delay) {
		mDelayTime = delay;
	}

	/**
	 * 是否使得动画一直重复下去
	 * @param cycle
	 */
	public void setCycle(boolean cycle) {
		mIsCycle = cycle;
	}

	/**
	 * 开始动画
	 */
	public void start() {
		mStartTime = System.currentTimeMillis();
		mCancel = false;
		if (mListener != null) {
			mListener.onAnimatorStart();
			mListener.postNow();
		}
		LogUtils.log(null, "start : mDuration" + mDuration + " mIsCycle : " + mIsCycle);
	}

	/**
	 * 重新开始动画
	 */
	public void reStart() {
		mStartTime = System.currentTimeMillis();
		mCancel = false;
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		mCancel = true;
		mCycleCount = 0;
		if (mListener != null) {
			mListener.onAnimatorStop();
		}
	}

	private float calReverse(float percentage) {
		return mCycleCount % 2 != 0 ? 1f - percentage : percentage;
	}

	@Override
	public void run() {
		// Nothing happens when cancelled or when no positive duration was set.
		if (!mCancel && !(mDuration <= 0)) {
			float percentage = (System.currentTimeMillis() - mStartTime) / mDuration;
			if (percentage >= 1f) {
				if (mRepeatMode == REVERSE) {
					// REVERSE ends on 1 after an even cycle and 0 after an odd one, matching the
					// direction just played.
					percentage = mCycleCount % 2 == 0 ? 1f : 0f;
				} else {
					percentage = 1f;
				}
				if (mListener != null) {
					mListener.onAnimatorUpdate(percentage);
				}
				if (mIsCycle) {
					mCycleCount++;
					reStart();
				} else {
					stop();
				}
			} else {
				if (mRepeatMode == REVERSE) {
					// With a 400 ms duration, 100 ms elapsed gives 0.25, shown as 0.75 on cycle 1.
					percentage = calReverse(percentage);
				}
				if (mListener != null) {
					mListener.onAnimatorUpdate(percentage);
				}
			}
			if (mListener != null) {
				// Also called on the frame that stopped; the next run then does nothing.
				mListener.postDelay();
			}
		}
	}

	interface AnimatorListener {
		void postDelay();

		void onAnimatorUpdate(float percentage);

		void onAnimatorStop();

		void onAnimatorStart();

		void postNow();
	}

}
