package com.evrotia.goscreenlock.plugin.side.activity.guide;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages the views it is given, one view a page.
 */
public class GuidePageAdapter extends PagerAdapter {
	private final List<View> mViews;

	public GuidePageAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mViews.get(position);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
