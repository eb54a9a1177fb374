/*
 * Builds the first guide page: an inner ViewPager of TOTAL_PAGES image pages with a row of
 * indicator dots and a title ViewFlipper kept in step with it. The constructor inflates
 * guide_main, then fills the image list, then builds the pager over that list, then creates the
 * dots and finds the flipper. onPageSelected drives setCurPoint, which moves the dot and title and
 * tells the ToucheListener whether the outer pager may swipe. mCurrPage is the state shared by
 * setCurPoint and onTouchEvent.
 */
package com.evrotia.goscreenlock.plugin.side.activity.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.evrotia.goscreenlock.plugin.side.BitmapManager;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.util.DrawUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidePageView extends LinearLayout implements ViewPager.OnPageChangeListener {
	/**
	 * 切换图标
	 */
	private ViewPager mViewPager;
	/**
	 * 图标适配器
	 */
	private GuidePageAdapter mPageAdapter;
	/**
	 * 图标列表
	 */
	private List<View> mListViews;
	/**
	 * 需要展示的图片资源
	 */
	private int[] mBitmapIds = {
			R.drawable.advertising_1,
			R.drawable.advertising_2
	};
	/**
	 * 总页数
	 */
	private static final int TOTAL_PAGES = 2;
	/**
	 * 当前焦点的page
	 */
	private int mCurrPage;
	/**
	 * 指示点列表
	 */
	private ImageView[] mImageViews;
	/**
	 * 指示点layout
	 */
	private LinearLayout mInstructLayout;
	/**
	 * 标题flipper
	 */
	private ViewFlipper mTitleFlipper;
	/**
	 * 整体布局
	 */
	private LinearLayout mTotalLayout;
	/**
	 * 触摸接口
	 */
	private ToucheListener mToucheListener;

	public GuidePageView(final Context context,
			final ToucheListener toucheListener) {
		super(context);
		setOrientation(HORIZONTAL);
		mTotalLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.guide_main, null);
		addView(mTotalLayout);
		// Must run before initViewPager, whose adapter wraps mListViews.
		initGuideView(getContext());
		initViewPager();
		initInstructViews();
		initFlipper();
		// Assigned last; setCurPoint reaches it only on a change away from page 0, which happens
		// after construction.
		mToucheListener = toucheListener;
	}

	/**
	 * 切换图标初始化
	 */
	private void initViewPager() {
		mPageAdapter = new GuidePageAdapter(mListViews);
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mPageAdapter);
	}

	/**
	 * 展示的图标写入图标列表
	 * 
	 * @param context
	 */
	private void initGuideView(final Context context) {
		BitmapManager bitmapManager = BitmapManager.getInstance(context);
		Resources resources = getResources();
		mListViews = new ArrayList<View>();
		// Each image is loaded through BitmapManager and fills its page, centred vertically.
		for (int i = 0; i < TOTAL_PAGES; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(layoutParams);
			Bitmap bitmap = bitmapManager.getBitmapByResid(resources,
					mBitmapIds[i]);
			imageView.setImageBitmap(bitmap);
			mListViews.add(imageView);
		}
	}

	/**
	 * 根据view列表初始化指示点
	 */
	private void initInstructViews() {
		mInstructLayout = (LinearLayout) findViewById(R.id.guide_instruct);
		// One dot per page; the enabled state marks the current page.
		mImageViews = new ImageView[TOTAL_PAGES];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = getImageView();
			mInstructLayout.addView(mImageViews[i]);
			mImageViews[i].setEnabled(false);
		}
		// Page 0 starts current, matching mCurrPage's default of 0.
		mImageViews[0].setEnabled(true);
	}

	/**
	 * 返回一个指示点imageview
	 */
	private ImageView getImageView() {
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 10dp margins on both sides, converted to pixels, space the dots 20dp apart.
		layoutParams.leftMargin = DrawUtils.dip2px(10f);
		layoutParams.rightMargin = DrawUtils.dip2px(10f);
		imageView.setImageResource(R.drawable.guide_instruct);
		imageView.setLayoutParams(layoutParams);
		imageView.setVisibility(View.VISIBLE);
		return imageView;
	}

	/**
	 * 初始化标题flipper
	 */
	private void initFlipper() {
		mTitleFlipper = (ViewFlipper) findViewById(R.id.guide_title_flipper);
	}

	/**
	 * 设置viewpager的当前页
	 * 
	 * @param selectPage
	 */
	private void setCurView(final int selectPage) {
		if ((selectPage < 0) || (selectPage >= 4)) {
			return;
		}
		mViewPager.setCurrentItem(selectPage);
	}

	/**
	 * 改变指示点的位置
	 * 
	 * @param index
	 */
	private void setCurPoint(final int index) {
		// Ignores out-of-range indexes, a repeat of the current page, and calls before the dots
		// exist.
		if ((index < 0) || (index > TOTAL_PAGES - 1) || (mCurrPage == index)
				|| (mImageViews == null)) {
			return;
		}
		// Moving forward animates the title leftward with showNext; moving back uses the
		// right-hand animations with showPrevious, so the flipper stays aligned with the pager.
		if (index > mCurrPage) {
			mTitleFlipper.setInAnimation(getContext(),
					R.anim.guide_flipper_anim_left_in);
			mTitleFlipper.setOutAnimation(getContext(),
					R.anim.guide_flipper_anim_left_out);
			mTitleFlipper.showNext();
		} else {
			mTitleFlipper.setInAnimation(getContext(),
					R.anim.guide_flipper_anim_right_in);
			mTitleFlipper.setOutAnimation(getContext(),
					R.anim.guide_flipper_anim_right_out);
			mTitleFlipper.showPrevious();
		}
		mImageViews[mCurrPage].setEnabled(false);
		mImageViews[index % TOTAL_PAGES].setEnabled(true);
		mCurrPage = index % TOTAL_PAGES;
		// Example with 2 pages: going 0 to 1 makes mCurrPage 1, equal to TOTAL_PAGES - 1, so
		// touch(true) unlocks the outer pager. Returning to 0 sends touch(false) and locks it
		// again.
		if (mCurrPage == TOTAL_PAGES - 1) {
			mToucheListener.touch(true);
		} else {
			mToucheListener.touch(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	@Override
	public void onPageScrolled(final int position,
			final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		setCurPoint(position);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Touches are consumed by default; on the last page a down event returns false, leaving it
		// to other handlers.
		boolean touch = true;
		int action = event.getAction();
		int x = (int) event.getRawX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mCurrPage == TOTAL_PAGES - 1) {
				touch = false;
			}
			break;
		default:
			break;
		}
		return touch;
	}

	/**
	 * Implemented by GuideActivity to switch the outer pager's swiping on or off.
	 */
	public interface ToucheListener {
		public void touch(boolean flag);
	}
}
