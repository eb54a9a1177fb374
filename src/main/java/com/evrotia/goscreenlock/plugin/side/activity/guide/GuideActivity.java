/*
 * Runs a full-screen onboarding pager whose first page is a GuidePageView and, when the locker app
 * is not installed, a second page offering its download. GuidePageView calls touch() so the outer
 * MyViewPager can be swiped only while its inner pager is on its last image. onPageSelected
 * records how far the user has gone. onBackPressed and onPageScrollStateChanged read those flags
 * to decide whether back or a scroll leaves the activity. The one-shot guide flag from
 * SliderSettings is read and cleared in onCreate, so a forced guide happens once.
 */
package com.evrotia.goscreenlock.plugin.side.activity.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnTouchListener, GuidePageView.ToucheListener,
		ViewPager.OnPageChangeListener {
	/**
	 * 整个引导界面
	 */
	private MyViewPager mTotalViewPager;
	/**
	 * 展示总页的适配器
	 */
	private GuidePageAdapter mTotalPageAdapter;
	/**
	 * 展示总页
	 */
	private List<View> mTotalListViews;
	/**
	 * viewpager的当前页面
	 */
	private int mCurrpage = 0;
	/**
	 * 引导layout
	 */
	private LinearLayout mGuideViewLayout;
	/**
	 * 判断go锁是否存在
	 */
	private boolean mIsGoLockerExist;
	/**
	 * 判断是否是第一次出现引导
	 */
	private boolean mIsNeddGuide = false;
	/**
	 * 页面滚动时是否需要销毁界面
	 */
	private boolean mIsNeddFinish = false;
	/**
	 * 是否已滑到go锁页面 没有go锁时使用
	 */
	private boolean mIsScaneGo = false;
	private TextView mGuideLockerView = null;
	private Button mButton;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTotalViewPager = new MyViewPager(getApplicationContext());
		setContentView(mTotalViewPager);
		final Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_open_enter);
		mTotalViewPager.startAnimation(animation);
		final SliderSettings setting = SliderSettings
				.getInstence(getApplicationContext());
		mTotalListViews = new ArrayList<View>();
		// 判断go锁是否存在
		mIsGoLockerExist = setting.getLockerInstalled();
		// 是否需要重新引导 读取后即将标识置为false
		if (mIsGoLockerExist) {
			mIsNeddGuide = setting.getNeedGuide();
			if (mIsNeddGuide) {
				setting.setNeedGuid(false);
			}
		}
		mGuideViewLayout = new GuidePageView(getApplicationContext(), this);
		mTotalListViews.add(mGuideViewLayout);
		if (!mIsGoLockerExist) {
			final LinearLayout guideLocker = (LinearLayout) LayoutInflater
					.from(getApplicationContext()).inflate(
							R.layout.guide_go_locker, null);
			// The text's "XXXX" placeholder is replaced by the highlighted special string; if
			// formatting throws, the view keeps its layout text.
			mGuideLockerView = (TextView) guideLocker.findViewById(R.id.guide_content_1_en);
			try {
				SpannableString formatStyles = formatStyles(
						getString(R.string.guide_content_page_4_en),
						getString(R.string.guide_content_page_4_en_special),
						R.style.guide_locker_special);
				mGuideLockerView.setText(formatStyles, TextView.BufferType.SPANNABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mButton = (Button) guideLocker
					.findViewById(R.id.guide_download_locker);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Opens the store listing first; only when gotoMarket returns false does it
					// fall back to a direct file download titled with the app name.
					if (!Util
							.gotoMarket(
									getApplicationContext(),
									"market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3DGONotifier%26utm_medium%3Dbanner%26utm_campaign%3DGOAPP")) {
						// 直接下载go锁
						Util.gotoDownloadFileDirectly(getApplicationContext(),
								"https://files.example/dynamic/resdown/201308191404/go_locker_313.apk",
								getResources().getString(R.string.app_name));
					}
				}
			});
			mTotalListViews.add(guideLocker);
		}
		// Page 0 is always the guide view; page 1 exists only in the no-locker case.
		mTotalPageAdapter = new GuidePageAdapter(mTotalListViews);
		mTotalViewPager.setAdapter(mTotalPageAdapter);
		mTotalViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		// 如果有锁并且不是第一次进引导 直接返回
		// 没有锁
		if (!mIsGoLockerExist && !mIsScaneGo) {
			if (mTotalViewPager != null) {
				mTotalViewPager.setCurrentItem(1, true);
			}
		} else { // 有锁或已滑到go锁页面
			// During a required first-time guide back is swallowed, so the user must finish by
			// swiping.
			if (!mIsNeddGuide) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		LogUtils.log(null, "GuideActivity : onTouchEvent", true);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		LogUtils.log(null, "GuideActivity : onTouch", true);
		return true;
	}

	/**
	 * 实现触摸接口，设置viewpager是否可以滑动
	 */
	@Override
	public void touch(final boolean flag) {
		// GuidePageView passes true only when its inner pager reaches its last image, unlocking
		// leftward swipes on the outer pager.
		mTotalViewPager.setTouchAble(flag);
	}

	@Override
	protected void onDestroy() {
		// Drops references to the pager, adapter and page views so they are not held past
		// destruction.
		mTotalViewPager = null;
		mTotalPageAdapter = null;
		if (mTotalListViews != null) {
			mTotalListViews.clear();
			mTotalListViews = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		// Any scroll-state change after mIsNeddFinish is set closes the activity.
		if (mIsNeddFinish) {
			GuideActivity.this.finish();
		}
	}

	@Override
	public void onPageScrolled(final int position,
			final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// 有锁时滑到最后一页 结束引导
		if (mIsGoLockerExist && position == 1) {
			mIsNeddFinish = true;
		}
		// 没有锁
		if (!mIsGoLockerExist && position == 1) {
			// 标志已滑到go锁页面
			mIsScaneGo = true;
		}
	}

	/**
	 * 格式化字符串，把"XXXX"替换为special并高亮显示
	 */
	private SpannableString formatStyles(final String time, final String special, final int style) {
		String startTag = "XXXX";
		int startLocation = time.indexOf(startTag);
		String time2 = time.replace(startTag, special);
		SpannableString spannable = new SpannableString(time2);
		TextAppearanceSpan span = new TextAppearanceSpan(
				getApplicationContext(), style);
		spannable.setSpan(span, startLocation,
				special.length() + startLocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
