/*
 * A TranslateAnimation that listens to its own events. Every constructor registers the instance as
 * its own AnimationListener, and each callback is passed on to the attached MyAnimListener
 * together with mType. The listener is optional, so events are dropped while none is set.
 */
package com.evrotia.goscreenlock.plugin.side.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyTranslateAnim extends TranslateAnimation implements
		Animation.AnimationListener {

	private MyAnimListener mAnimListener;

	/**
	 * Tag passed with every forwarded event; it is 0 until setType is called.
	 */
	private int mType;

	/**
	 * Payload held for the caller; nothing in this class reads it.
	 */
	private Object mObject;

	public void setType(int type) {
		mType = type;
	}

	public void setObject(Object obj) {
		mObject = obj;
	}

	public Object getObject() {
		return mObject;
	}

	public void setAnimListener(MyAnimListener animListener) {
		this.mAnimListener = animListener;
	}

	public MyTranslateAnim(int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType,
			float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		init();
	}

	public MyTranslateAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTranslateAnim(float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		init();
	}

	/**
	 * Calling setAnimationListener again on this object replaces this registration, and events
	 * stop being forwarded.
	 */
	private void init() {
		this.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mAnimListener != null) {
			mAnimListener.onAnimationEnd(animation, mType);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (mAnimListener != null) {
			mAnimListener.onAnimationRepeat(animation, mType);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (mAnimListener != null) {
			mAnimListener.onAnimationStart(animation, mType);
		}
	}

}
