/*
 * Builds a right-edge sliding panel that lists shortcut apps and switches in a drag-sortable list
 * with an add footer, and runs the item the user taps. Items load from SliderDBHandler and are
 * sorted by stored position into one list that the adapter and SwitcherDisplayManager both use.
 * Removing or reordering items marks that list as changed. A tap starts a slide-out animation that
 * carries the tapped position; when it ends, onAnimationEnd saves changes and doUnlock launches
 * the app, toggles the switch or opens the add screen. mIsOnLocker decides whether launches go
 * through Util.sendUnlockWithIntent or start directly, and doUnlock resets it to false when it
 * finishes.
 */
package com.evrotia.goscreenlock.plugin.side;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity;
import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity;
import com.evrotia.goscreenlock.plugin.side.anim.MyAnimListener;
import com.evrotia.goscreenlock.plugin.side.anim.MyTranslateAnim;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.drag.DragSortController;
import com.evrotia.goscreenlock.plugin.side.drag.DragSortListView;
import com.evrotia.goscreenlock.plugin.side.switcher.SwitcherDisplayManager;
import com.evrotia.goscreenlock.plugin.side.util.DrawUtils;
import com.evrotia.goscreenlock.plugin.side.util.Machine;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.Util;
import com.evrotia.goscreenlock.plugin.side.view.IconImage;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewListView extends FrameLayout implements MyAnimListener, DragSortListView.DropListener,
		DragSortListView.RemoveListener, DragSortController.OnMyItemClickListener, View.OnClickListener {

	/**
	 * Animation type tags set on MyTranslateAnim and read back in onAnimationEnd to tell a
	 * slide-in from a slide-out.
	 */
	private static final int SHOW_TYPE = 0;
	private static final int HIDE_TYPE = 1;
	/**
	 * Position value that onFooterClick passes through the animation so doUnlock can tell a footer
	 * tap from a row tap.
	 */
	private static final int FOOTER_NUM = 1048576;
	/**
	 * Orders items by ascending stored position, so a row saved at position 2 comes before one
	 * saved at 5; refNewApps sorts with it to restore the saved order.
	 */
	public static final Comparator<BaseApp> ALPHA_COMPARATOR = new Comparator<BaseApp>() {
		private final Collator mCollator = Collator.getInstance();

		@Override
		public int compare(BaseApp object1, BaseApp object2) {
			int res = -1;

			if (object1.getPosition() <= object2.getPosition()) {
				if (object1.getPosition() < object2.getPosition()) {
					res = -1;
				} else {
					if (object1.getPosition() == -1) {
						res = -1;
					} else {
						if (object2.getPosition() == -1) {
							res = 1;
						}
					}
				}
			} else {
				res = 1;
			}

			return res;
		}
	};

	public interface FlashLightEnd {
		void changeLight(boolean isLight);
	}

	public interface AnimStateCallBack {
		void showStateChange(boolean isVisible);
	}

	/**
	 * Told at the start of each slide whether the panel is showing or hiding.
	 */
	private AnimStateCallBack mCallBack;
	/**
	 * Slide duration in milliseconds; 560 is the value setAnimSpeed(40) yields.
	 */
	private int mAnimTime = 560;
	private final PackageManager mPackageManager;
	private LayoutInflater mInflater;
	private FrameLayout mFrameLayout;
	private ImageView mBgImageView;
	private ListAdapter mAdapter;
	private ImageView mHelpBottonView;
	private FrameLayout mHelpLayout;
	private Button mGetView;
	/**
	 * True while the panel runs over the lock screen; doUnlock and doSwitch then send launches
	 * through Util.sendUnlockWithIntent instead of starting them directly.
	 */
	private boolean mIsOnLocker = false;
	/**
	 * Set when the list order or contents change; saveList and onDestroy write to the database
	 * only while it is true.
	 */
	private boolean mHasChange = false;
	/**
	 * Set when a slide starts and cleared when it ends; a hide request that arrives while it is
	 * set is ignored.
	 */
	private boolean mIsDoInAnim = false;

	private SliderDBHandler mSliderDBHandler;
	private SwitcherDisplayManager mSwitcherManager;
	private boolean mNeedSave = false;

	/**
	 * The one list behind the adapter, also handed to the switcher manager, so it is refilled in
	 * place rather than replaced.
	 */
	private List<BaseApp> mSlideAppList;
	private BitmapManager manager;
	private Bitmap mMaskBitmap, mIconAdd, mIconAddBuy;
	/**
	 * Opaque black with DST_IN keeps destination pixels only where the drawn source is opaque; it
	 * is handed to the icon views together with the mask bitmap.
	 */
	final Paint mPaint;
	private View mFooterView;
	private FlashLightEnd mFlashLightEnd;
	/**
	 * These drag settings are read once, by buildController in the constructor; changing them
	 * later does not reconfigure the controller.
	 */
	public int dragStartMode = 2;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	public boolean mEditState = false;
	private DragSortListView mListView;
	private DragSortController mController;
	/**
	 * True while the help overlay is open; startAnim does nothing then.
	 */
	private boolean mIsShowTutorial = false;
	/**
	 * Panel width in pixels, used as the layout width, the slide distance and the touch boundary
	 * in onTouchEvent.
	 */
	private int mListViewWidth = 0;

	/**
	 * The switcher manager is set up before initApps so that refNewApps can ask it for each
	 * switch's initial state; the lock-screen flag is cleared last.
	 */
	public NewListView(Context context) {
		super(context);
		manager = BitmapManager.getInstance(context);
		mSliderDBHandler = SliderDBHandler.getInstance(context);
		mPackageManager = context.getPackageManager();
		mInflater = LayoutInflater.from(context);
		// 遮罩 画笔
		mPaint = new Paint();
		mPaint.setColor(0xff000000);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 靠右的framelayout
		mFrameLayout = new FrameLayout(context);
		mListViewWidth = this.getResources().getDimensionPixelSize(R.dimen.display_item_width);
		LayoutParams frameLayoutParams = new LayoutParams(mListViewWidth, LayoutParams.MATCH_PARENT);
		mFrameLayout.setLayoutParams(frameLayoutParams);
		// Gravity is set after the params are attached, which still takes effect because the same
		// params object is read at layout.
		frameLayoutParams.gravity = Gravity.RIGHT;
		addView(mFrameLayout);
		// BG
		mBgImageView = new ImageView(context);
		mBgImageView.setImageResource(R.drawable.side_bg);
		mBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams bgImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mBgImageView.setLayoutParams(bgImageLayoutParams);
		mFrameLayout.addView(mBgImageView);
		// ListView
        mListView = (DragSortListView) mInflater.inflate(R.layout.hetero_main, null);
        mListView.setDivider(null);
		mMaskBitmap = manager.getBitmapByResid(getResources(), R.drawable.icon_mask);
		mIconAdd = manager.getBitmapByResid(getResources(), R.drawable.icon_add);
		mIconAddBuy = manager.getBitmapByResid(getResources(), R.drawable.icon_add_mark);
		mFooterView = mInflater.inflate(R.layout.slide_item, null);
		IconImage imageView = (IconImage) mFooterView.findViewById(R.id.display_item_icon);
		imageView.setBitmap(mMaskBitmap, mPaint);
		imageView.setBitmap(mIconAdd);
		imageView.setMark(mIconAddBuy);
		// The footer is added before setAdapter, which ListView requires on releases before API
		// 19.
		mListView.addFooterView(mFooterView, null, true);
		mSlideAppList = new ArrayList<BaseApp>();
		mAdapter = new ListAdapter(context, R.layout.slide_item, mSlideAppList);
		mAdapter.setInit(mMaskBitmap, mPaint);
		mListView.setAdapter(mAdapter);

		mController = buildController(mListView);
		mController.setItemClickListener(this);
		mListView.setDropListener(this);
		mListView.setRemoveListener(this);
		mListView.setFloatViewManager(mController);
		mListView.setOnTouchListener(mController);
		mFrameLayout.addView(mListView);
		// 初始化开关处理类
		mSwitcherManager = new SwitcherDisplayManager(context);
		mSwitcherManager.initSlider(mSlideAppList, mAdapter);
		initApps();
		// 显示帮助界面
		if (!SliderSettings.getInstence(getContext()).getHasShowTutorial()) {
			initHelpView(context);
		}
		setOnLocker(false);
	}

    /**
     * 设置使用说明
     */
    private void initHelpView(Context context) {
        // The help button sits at the bottom center of the panel, 12dp up. The overlay is added to
        // this view instead of the panel, so it covers the full width, and it starts hidden.
        mHelpBottonView = new ImageView(context);
        LayoutParams mHelpViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mHelpViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mHelpViewParams.bottomMargin = DrawUtils.dip2px(12f);
        mHelpBottonView.setLayoutParams(mHelpViewParams);
        mHelpBottonView.setImageResource(R.drawable.slider_help);
        mFrameLayout.addView(mHelpBottonView);
        mHelpBottonView.setOnClickListener(this);
        mHelpLayout = (FrameLayout) mInflater.inflate(R.layout.slider_help_layout, null);
        mHelpLayout.setVisibility(View.GONE);
        mGetView = (Button) mHelpLayout.findViewById(R.id.help_get_button);
        mGetView.setOnClickListener(this);
        addView(mHelpLayout);
    }

	/**
	 * Applies the current drag, sort and remove fields to a new controller for dslv; shaking
	 * starts enabled and setFeedback can change it later.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		controller.setEditStatus(mEditState);
		controller.setShake(true);
		return controller;
	}

	/**
	 * Builds a placeholder SliderApp flagged as the add entry, with ID -1 and package name
	 * DEFAULT_ADD.
	 */
	public SliderApp buildAddApp() {
		SliderApp addap = new SliderApp();
		addap.setmIsAdd(true);
		addap.setID(-1);
		addap.setPkgName("DEFAULT_ADD");
		return addap;
	}

	/**
	 * 初始化方法 
	 */
	private void initApps() {
		// 获取数据
		List<BaseApp> slideAppList = mSliderDBHandler.queryAll();
		// Rows just loaded count as unchanged, so nothing is written back until the user edits the
		// list.
		refNewApps(slideAppList, false, false);
	}

	/**
	 * Replaces the shown items with those in list and then empties list, so callers must not reuse
	 * it. isChange decides whether the next hide writes the list to the database.
	 */
	public void refNewApps(List<BaseApp> list, boolean isChange, boolean isNeedSave) {
		mHasChange = isChange;
		mNeedSave = isNeedSave;
		if (list != null && mSlideAppList != null && mAdapter != null) {
			// Cleared and refilled in place because the adapter and the switcher manager hold this
			// same list object.
			mSlideAppList.clear();
			for (BaseApp app : list) {
				mSlideAppList.add(app);
			}
			list.clear();
			Collections.sort(mSlideAppList, ALPHA_COMPARATOR);

			int mSlideAppListSize = mSlideAppList.size();
			for (int i = 0; i < mSlideAppListSize; i++) {
				BaseApp app = mSlideAppList.get(i);
				if (app != null) {
					Util.initApp(getContext(), app);
					if (app instanceof SliderSwitch) {
						SliderSwitch sliderSwitch = (SliderSwitch) app;
						if (mSwitcherManager != null) {
							// 获取初始状态
							mSwitcherManager.requestState(getContext(), sliderSwitch.getmSwitchId());
						}
					}
				}
			}
			// With the non-paid cap of 6, five items pass false and six pass true.
			if (mSlideAppList.size() < getMaxSize()) {
				setFooterView(false);
			} else {
				setFooterView(true);
			}
			mAdapter.notifyDataSetChanged();
			LogUtils.log(null, "setNewApps :: " + mAdapter.getCount());
		}
	}

	/**
	 * 获取最大数值 付费用户无上限 非付费用户6个
	 * 
	 * @return
	 */
	private int getMaxSize() {
		boolean isPay = SliderSettings.getInstence(getContext()).getIsPaidUser();
		return isPay ? Integer.MAX_VALUE : 6;
	}

	/**
	 * 设置背景的透明度
	 * 
	 * @param trans
	 */
	public void setAlpha(int trans) {
		if (mBgImageView != null) {
			// Maps a transparency percent to an alpha value: trans 30 gives 70 * 255 / 100 = 178
			// in integer math, trans 0 gives 255 and trans 100 gives 0.
			mBgImageView.setAlpha((100 - trans) * 255 / 100);
		}
	}

	/**
	 * 设置动画时长
	 * 
	 * @param speed
	 */
	public void setAnimSpeed(int speed) {
		// A higher speed means a shorter slide: speed 100 gives 200 ms, 50 gives 500 ms and 0
		// gives 800 ms.
		mAnimTime = (100 - speed) * 6 + 200;
	}

	/**
	 * 设置是否隐藏
	 * 
	 * @param isHide
	 */
	public void setHide(boolean isHide) {
		if (mAdapter != null) {
			mAdapter.setHide(isHide);
		}
	}

	/**
	 * 设置是否震动
	 * 
	 * @param isFeedback
	 */
	public void setFeedback(boolean isFeedback) {
		if (mController != null) {
			mController.setShake(isFeedback);
		}
	}

	/**
	 * 开始做动画
	 * 
	 * @param isShow
	 *            是否显示隐藏
	 * @param o
	 *            点击的对象
	 */
	public void startAnim(boolean isShow, Object o) {
		if (mIsShowTutorial) {
			return;
		}
		// In edit mode a tap only stops the shake and leaves the panel in place.
		if (mController != null && mController.getEditStatus()) {
			LogUtils.log(null, "NewListVIew startAnim！！", true);
			mController.clearShake();
		} else {
			if (mController != null) {
				mController.clearShake();
			}
			boolean isContinue = true;
			// A hide caused by a row tap carries the row's position as an Integer.
			if (!isShow && o != null && o instanceof Integer) {
				int mPosition = Integer.parseInt(o.toString());
				BaseApp app = null;
				if (mPosition < mListView.getCount()) {
					app = (BaseApp) mListView.getItemAtPosition(mPosition);
				}
				// 开关应用的点击
				if (app != null && app instanceof SliderSwitch) {
					SliderSwitch mSwitch = (SliderSwitch) app;
					// Switch 16, and switch 19 on JELLY_BEAN_2 devices, go on to hide the panel
					// and run later through doUnlock; every other switch is toggled here at once
					// and the panel stays open.
					if (mSwitch.getmSwitchId() == 16
							|| (mSwitch.getmSwitchId() == 19 && Machine.IS_JELLY_BEAN_2)) {
						isContinue = true;
					} else {
						doSwitch(app);
						isContinue = false;
					}
				}
			}
			// 继续动画的执行
			if (isContinue) {
				if (mAdapter.getCount() < getMaxSize()) {
					setFooterView(false);
				} else {
					setFooterView(true);
				}
				MyTranslateAnim anim = null;
				if (isShow) {
					setVisibility(View.VISIBLE);
					// Slides in from one panel width to the right back to its resting place.
					anim = new MyTranslateAnim(mListViewWidth, 0, 0, 0);
					anim.setType(SHOW_TYPE);
				} else {
					// A hide already under way is not restarted; show requests skip this check.
					if (mIsDoInAnim) {
						return;
					}
					anim = new MyTranslateAnim(0, mListViewWidth, 0, 0);
					anim.setType(HIDE_TYPE);
				}
				anim.setObject(o);
				anim.setDuration(mAnimTime);
				anim.setAnimListener(this);
				mIsDoInAnim = true;
				mFrameLayout.startAnimation(anim);
				if (mCallBack != null) {
					mCallBack.showStateChange(isShow);
				}
			}
		}
	}

	public void setOnLocker(boolean isOnLocker) {
		mIsOnLocker = isOnLocker;
		if (mSwitcherManager != null) {
			mSwitcherManager.setOnLocker(isOnLocker);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				int downX = (int) event.getRawX();
				// 移除区域的监听 如果点击到了listview所在屏幕右侧区域之外的按钮，自动隐藏
				if (downX < DrawUtils.sWidthPixels - mListViewWidth) {
					startAnim(false, null);
				}
				break;
			}
			case MotionEvent.ACTION_OUTSIDE: {
				startAnim(false, null);
				break;
			}
		}
		// Returns false so the touch is not consumed here.
		return false;
	}

	@Override
	public void onAnimationRepeat(Animation animation, int type) {

	}

	@Override
	public void onAnimationStart(Animation animation, int type) {

	}

	@Override
	public void onAnimationEnd(Animation animation, int type) {
		mIsDoInAnim = false;
		if (type == SHOW_TYPE) {
			setVisibility(View.VISIBLE);
		} else if (type == HIDE_TYPE) {
			if (mHelpLayout != null) {
				mHelpLayout.setVisibility(View.GONE);
				mIsShowTutorial = false;
			}
			// The list is saved before the tapped item runs, so a reorder is stored whatever
			// happens when the item is launched.
			setVisibility(View.GONE);
			saveList();
			// 隐藏后处理点击项：应用则启动，开关则切换
			if (animation instanceof MyTranslateAnim) {
				MyTranslateAnim anim = (MyTranslateAnim) animation;
				Object o = anim.getObject();
				if (o != null && o instanceof Integer && mListView != null && mPackageManager != null) {
					try {
						int mPosition = Integer.parseInt(o.toString());
						doUnlock(mPosition);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 解锁并执行点击项
	 */
	private void doUnlock(int mPosition) {
		// Any position at or beyond the row count, FOOTER_NUM included, leaves app null; the
		// footer check comes first in both branches.
		BaseApp app = null;
		if (mPosition < mListView.getCount()) {
			app = (BaseApp) mListView.getItemAtPosition(mPosition);
		}
		if (mIsOnLocker) {
			if (mPosition == FOOTER_NUM) {
				doClickAdd();
			} else if (app instanceof SliderApp) {
				SliderApp ap = (SliderApp) app;
				if (ap != null) {
					String pkgName = "" + ap.getPkgName();
					// The three DEFAULT_ names mark built-in camera, dialer and messaging entries,
					// and on the lock screen they are passed as keywords; any other name is
					// launched through its package's launch intent.
					if (pkgName.equals("DEFAULT_CAMERA")) {
						Util.sendUnlockWithIntent(getContext(), "camera", null, null, null);
					} else if (pkgName.equals("DEFAULT_PHONE")) {
						Util.sendUnlockWithIntent(getContext(), "phone", null, null, null);
					} else if (pkgName.equals("DEFAULT_SMS")) {
						Util.sendUnlockWithIntent(getContext(), "sms", null, null, null);
					} else {
						Intent it = mPackageManager.getLaunchIntentForPackage(pkgName);
						Util.sendUnlockWithIntent(getContext(), null, null, null, it);
					}
				}
			} else if (app instanceof SliderSwitch) {
				doSwitch(app);
			}
		} else {
			if (mPosition == FOOTER_NUM) {
				doClickAdd();
			} else if (app != null) {
				if (app instanceof SliderApp) {
					SliderApp ap = (SliderApp) app;
					String pkgName = "" + ap.getPkgName();
					if (pkgName.equals("DEFAULT_CAMERA")) {
						Util.startActivity(getContext(), MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
					} else if (pkgName.equals("DEFAULT_PHONE")) {
						Util.startDial(getContext());
					} else if (pkgName.equals("DEFAULT_SMS")) {
						Util.startSMS(getContext());
					} else {
						Intent intent = mPackageManager.getLaunchIntentForPackage(pkgName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}
				} else if (app instanceof SliderSwitch) {
					doSwitch(app);
				}
			}
		}
		// Clears the lock-screen flag after each executed item, so the next tap starts directly
		// unless setOnLocker(true) is called again.
		setOnLocker(false);
	}

	/**
	 * 做ADD的点击事件
	 */
	private void doClickAdd() {
		// Turns the flashlight off and saves pending changes before leaving for another screen.
		stopFlashLight();
		saveList();
		if (mIsOnLocker) {
			Intent intent = new Intent();
			// Below the cap the app chooser opens; at the cap, for example a non-paid user with 6
			// items, AdvertisingActivity opens instead.
			if (mSlideAppList.size() < getMaxSize()) {
				// On the lock screen the target is named by package and class strings and handed
				// to the unlock call instead of being started here.
				intent.setClassName("com.evrotia.goscreenlock.plugin.side",
						"com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity");
			} else {
				intent.setClassName("com.evrotia.goscreenlock.plugin.side",
						"com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity");
			}
			Util.sendUnlockWithIntent(getContext(), null, null, null, intent);
		} else {
			try {
				if (mSlideAppList.size() < getMaxSize()) {
					Intent intent = new Intent(getContext(), ChoiceAPPsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(), AdvertisingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 设置footerview的显示状态
	 * 
	 * @param isCanAdd
	 */
	private void setFooterView(boolean isCanAdd) {
		// Receives true once the list has reached the cap and false below it.
		if (mFooterView != null) {
			IconImage imageView = (IconImage) mFooterView.findViewById(R.id.display_item_icon);
			if (imageView != null) {
				imageView.setShow(isCanAdd);
			}
		}
	}

	/**
	 * 保存列表的方法
	 */
	private void saveList() {
		// Positions are renumbered from list order first so the stored order matches what is
		// shown; the flag is then cleared, so repeated hides write only once per change.
		if (mHasChange) {
			updateApp();
			mSliderDBHandler.insertWithPosition(mSlideAppList);
			mHasChange = false;
		}
	}

	/**
	 * 进行开关的点击事件
	 * 
	 * @param app
	 */
	private void doSwitch(BaseApp app) {
		// Both branches cast to SliderSwitch, and every caller checks for that type first. On the
		// lock screen the battery and airplane-mode screens go through the unlock call; off it the
		// battery screen starts directly and switch 19 is toggled like any other.
		if (mIsOnLocker) {
			SliderSwitch mSwitch = (SliderSwitch) app;
			// 关于电池的显示。 直接启动程序
			if (mSwitch.getmSwitchId() == 16) {
				Util.sendUnlockWithIntent(getContext(), null, null, null, getBatteryIntent());
			}
			// 关于闪光灯
			else if (mSwitch.getmSwitchId() == 13) {
				doFlashLight(mSwitch);
				// 飞行模式
			} else if (mSwitch.getmSwitchId() == 19) {
				if (Machine.IS_JELLY_BEAN_2) {
					doAirPalneModle();
				} else {
					if (mSwitcherManager != null) {
						mSwitcherManager.changeSwitchState(getContext(), mSwitch.getmSwitchId());
					}
				}
			} else {
				if (mSwitcherManager != null) {
					mSwitcherManager.changeSwitchState(getContext(), mSwitch.getmSwitchId());
				}
			}
		} else {
			SliderSwitch mSwitch = (SliderSwitch) app;
			// 关于电池的显示。 直接启动程序
			if (mSwitch.getmSwitchId() == 16) {
				getContext().startActivity(getBatteryIntent());
			}
			// 关于闪光灯
			else if (mSwitch.getmSwitchId() == 13) {
				doFlashLight(mSwitch);
			} else {
				if (mSwitcherManager != null) {
					mSwitcherManager.changeSwitchState(getContext(), mSwitch.getmSwitchId());
				}
			}
		}
	}

	/**
	 * Opens the system airplane-mode settings through the unlock call; doSwitch uses it only for
	 * switch 19 on JELLY_BEAN_2 devices while on the lock screen.
	 */
	private void doAirPalneModle() {
		Intent sysettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		sysettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Util.sendUnlockWithIntent(getContext(), null, null, null, sysettingIntent);
	}

	/**
	 * 不论开关的状态如何，都要关闭闪光灯因为有些情况下，闪光灯也会打开
	 */
	private void stopFlashLight() {
		// Called before leaving for the add screen so the light does not stay on in the
		// background.
		if (mFlashLightEnd != null) {
			mFlashLightEnd.changeLight(false);
		}
	}

	/**
	 * 进行闪光灯开关的状态修改，并且刷新界面
	 * 
	 * @param mSwitch
	 */
	private void doFlashLight(SliderSwitch mSwitch) {
		if (mFlashLightEnd != null) {
			// Status 1 counts as on: 1 becomes 0 with the light turned off, and any other value
			// becomes 1 with it turned on. Without a listener the status is left alone, but the
			// list still redraws.
			if (mSwitch.getmSwitchStatus() == 1) {
				mFlashLightEnd.changeLight(false);
				mSwitch.setmSwitchStatus(0);
			} else {
				mFlashLightEnd.changeLight(true);
				mSwitch.setmSwitchStatus(1);
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private Intent getBatteryIntent() {
		Intent intent = new Intent("android.intent.action.MAIN");
		// Names an explicit component in the system Settings app; NEW_TASK lets it start from a
		// non-activity context.
		intent.setClassName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void updateApp() {
		if (mSlideAppList != null) {
			// Writes each item's index as its position, so after the third row is dragged to the
			// top it gets position 0 and ALPHA_COMPARATOR restores this order on the next load.
			for (int i = 0; i < mSlideAppList.size(); i++) {
				BaseApp baseApp = mSlideAppList.get(i);
				baseApp.setPosition(i);
			}
		}
	}

	private boolean getHasPassWord(Context context) {
		boolean isHasPassword = true;
		Cursor cursor = null;
		int lockValue = 1;
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://com.evrotia.goscreenlock.plugin.notifier.version/lock_partten"), null, null,
					null, null);
			if (cursor != null) {
				if (cursor != null && cursor.moveToFirst()) {
					lockValue = cursor.getInt(cursor.getColumnIndex("lock_partten"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		LogUtils.log(null, "getHasPassWord ::::::: " + (lockValue != 0), true);
		isHasPassword = (lockValue != 0) ? true : false;
		return isHasPassword;
	}

	@Override
	public void remove(int which) {
		// Indexes out of range are ignored. The row is deleted from the database at once, then
		// removed from the adapter, and then its resources are released.
		if (mAdapter != null && which >= 0 && which < mAdapter.getCount()) {
			BaseApp item = mAdapter.getItem(which);
			mSliderDBHandler.deleteThisApp(item);
			mAdapter.remove(item);
			item.onDestroy();
			int count = mAdapter.getCount();
			// An empty list leaves nothing to shake, so the edit shaking stops.
			if (count == 0) {
				if (mController != null) {
					LogUtils.log(null, "NewListView remove : " + which);
					mController.clearShake();
				}
			}
			if (count < getMaxSize()) {
				setFooterView(false);
			} else {
				setFooterView(true);
			}
			mHasChange = true;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void drop(int from, int to) {
		if (mAdapter != null) {
			// The item is read before it is removed, so insert places it at the target index of
			// the shortened list; moving from 0 to 2 in A B C D gives B C A D.
			BaseApp item = mAdapter.getItem(from);
			mAdapter.remove(item);
			mAdapter.insert(item, to);
			mAdapter.notifyDataSetChanged();
			mHasChange = true;
		}
	}

	@Override
	public void onItemClick(int position) {
		LogUtils.log("NewListView", "onItemClick : " + position + "  count : " + mListView.getCount());
		try {
			// Negative positions are ignored. The hide flag is cleared in finally even after a
			// hide has started, so a later hide request is not blocked by it.
			if (position >= 0) {
				startAnim(false, position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mIsDoInAnim = false;
		}
	}

	@Override
	public void onFooterClick() {
		// Marks the hide as a footer tap so doUnlock opens the add screen; the hide flag is
		// cleared right away as in onItemClick.
		startAnim(false, FOOTER_NUM);
		mIsDoInAnim = false;
	}

	public void setFlashLighListener(FlashLightEnd flashLightEnd) {
		this.mFlashLightEnd = flashLightEnd;
	}

	public void setAnimStateListener(AnimStateCallBack animCallBack) {
		this.mCallBack = animCallBack;
	}

	public void onDestroy() {
		// Receivers are unregistered first and the manager is dropped. Pending changes are written
		// with updateSliders before the list is emptied, because afterwards nothing is left to
		// save.
		if (mSwitcherManager != null) {
			mSwitcherManager.unregistReceivers();
			mSwitcherManager = null;
		}
		if (mHasChange) {
			updateApp();
			mSliderDBHandler.updateSliders(mSlideAppList);
			mHasChange = false;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (mSlideAppList != null) {
			for (BaseApp baseApp : mSlideAppList) {
				baseApp.onDestroy();
			}
			mSlideAppList.clear();
			mSlideAppList = null;
		}
		// Bitmaps are recycled last; the panel must not draw after this point.
		if (mMaskBitmap != null) {
			mMaskBitmap.recycle();
			mMaskBitmap = null;
		}
		if (mIconAdd != null) {
			mIconAdd.recycle();
			mIconAdd = null;
		}
		if (mIconAddBuy != null) {
			mIconAddBuy.recycle();
			mIconAddBuy = null;
		}
		mController = null;
	}

	@Override
	public void onClick(View v) {
		// The get button closes the tutorial for good: it hides the help button too and stores
		// that the tutorial was shown, so the constructor skips it next time.
		if (v == mGetView) {
			if (mHelpLayout != null) {
				mHelpLayout.setVisibility(View.GONE);
				mGetView.setVisibility(View.GONE);
				mHelpBottonView.setVisibility(View.GONE);
				mIsShowTutorial = false;
				SliderSettings.getInstence(getContext()).setShowTutorial(true);
			}
		} else if (v == mHelpBottonView) {
			// Opening the overlay sets mIsShowTutorial, which blocks startAnim until the overlay
			// is closed or the panel's hide animation ends.
			if (mHelpLayout != null) {
				mHelpLayout.setVisibility(View.VISIBLE);
				mIsShowTutorial = true;
			}
		}
	}
}
