/*
 * Receives animation start, repeat and end events, each tagged with the integer type that the
 * sending animation was given.
 */
package com.evrotia.goscreenlock.plugin.side.anim;

import android.view.animation.Animation;

public interface MyAnimListener {
	public void onAnimationEnd(Animation animation,int type);

	public void onAnimationRepeat(Animation animation,int type);

	public void onAnimationStart(Animation animation,int type);
}
