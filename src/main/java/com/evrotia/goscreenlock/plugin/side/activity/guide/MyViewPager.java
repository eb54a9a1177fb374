package com.evrotia.goscreenlock.plugin.side.activity.guide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sytadex.go.utils.LogUtils;

/**
 * A ViewPager whose swipes stay locked until setTouchAble(true); GuideActivity toggles this from
 * GuidePageView. While unlocked it intercepts only leftward drags of at least mSlop pixels, so the
 * user can swipe forward but not back. onTouchEvent catches exceptions from the base pager and
 * reports the event as handled.
 */
public class MyViewPager extends ViewPager {
	private boolean mTouchable;
	private int mSlop = 0;
	private int mPreX = 0;

	/**
	 * With this constructor mSlop stays 0, so any horizontal movement passes the slop test.
	 */
	public MyViewPager(final Context context) {
		super(context);
		init(context);
	}

	public MyViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mSlop  = config.getScaledTouchSlop();
		LogUtils.log(null, "MyViewPager : mSlop = " + mSlop, true);
	}

	private void init(final Context context) {
		mTouchable = false;
	}

	public void setTouchAble(final boolean flag) {
		mTouchable = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getRawX();
		boolean b = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPreX = x;
			// The down event goes to both base handlers so the pager knows the start position if a
			// later move is intercepted.
			super.onInterceptTouchEvent(ev);
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a move from x 300 to 250 gives -50, a leftward drag, so it is intercepted
			// only when mTouchable is true. Rightward moves are never intercepted.
			if (Math.abs(x - mPreX) >= mSlop) {
				if (x - mPreX < 0) {
					b = true;
				} else {
					b = false;
				}
				b = b & mTouchable;
				LogUtils.log(null, "MotionEvent.ACTION_MOVE : " + (x - mPreX), true);
			}
			break;
		}
		return b;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		boolean result = false;
		try {
			// Exceptions thrown by the base pager are logged and the event counts as consumed.
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}
}
