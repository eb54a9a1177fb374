/*
 * Runs a background service that keeps a slide panel on screen as overlay windows: a thin touch
 * strip along the right edge, a full-screen panel view that starts hidden, and a one-pixel torch
 * surface. Settings from SliderSettings decide the strip's size and the panel's alpha, speed, name
 * hiding and feedback, and are pushed again whenever the settings object calls update. Screen,
 * unlock and open-panel broadcasts, plus a timer that polls the top activity every two seconds,
 * decide whether the strip shows. The timer runs on its own thread and posts IN/OUT messages to
 * MyHandler, so view changes happen on the thread that created the handler.
 */
package com.evrotia.goscreenlock.plugin.side;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.ViewResponAreaInfo;
import com.evrotia.goscreenlock.plugin.side.listener.IChangeObserver;
import com.evrotia.goscreenlock.plugin.side.switcher.handler.FlashTorchSurface;
import com.evrotia.goscreenlock.plugin.side.switcher.handler.SwitchHandlerFactory;
import com.evrotia.goscreenlock.plugin.side.util.DefaultValues;
import com.evrotia.goscreenlock.plugin.side.util.DrawUtils;
import com.evrotia.goscreenlock.plugin.side.util.Machine;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 侧边滑动面板的悬浮窗服务
 */
public class TouchService extends Service implements ICallBack, NewListView.AnimStateCallBack, IChangeObserver,
		NewListView.FlashLightEnd {
	private WindowManager mWindowManager;
	private Context mContext;
	private WindowManager.LayoutParams mCallViewParams;// 开启区域params
	private WindowManager.LayoutParams mDisplayViewParams;// 显示区域params
	private NewListView mDisplayView; // 显示窗口
	private MyImageView mCallView; // 监听窗口

	public static boolean sIsFlashlightOpen = false; // 电筒是否开启中
	private static final int NOTIFICATION_PLUGIN_FOREGROUND_ID = 2183971; // 将服务设置前服务的自定义ID
	private static final String LOCKER_ACTIV_NAME = "com.evrotia.goscreenlock.activity.LockScreenActivity"; // 解锁界面Activity
	private static final String LOCKER_ACTIV_NAME_2 = "com.evrotia.goscreenlock.activity.WallpaperThemeActivity"; // 壁纸主题选择界面

	private static final String LOCK_SCREEN_ACTIV_NAME = "com.evrotia.goscreenlock.plugin.lockscreen.MainActivity"; // 锁屏插件主界面
	private static final String LOCK_CHOOSE_APP_ACTIV_NAME = "com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity"; // 选择应用
	private static final String LOCKER_PKG_NAME = "com.evrotia.goscreenlock"; // 锁屏的包名
	private static final int IN_LOCKER_ACTIVITY = 20; // 进入锁屏界面的消息
	private static final int OUT_LOCKER_ACTIVITY = 21; // 离开锁屏界面的消息

	private BroadcastReceiver mReceiver = null; // 具体的广播过滤类
	private SliderSettings mSliderSettings; // 设置信息

	private boolean mIsScreenOn = false; // 屏幕状态
	private boolean mIsSendUnlock = false; // 是否已收到解锁广播
	FlashTorchSurface mFlashTorchSurface = null; // 手电筒类
	WindowManager.LayoutParams mFlashCallViewParams; // 手电筒区域
	private Timer mTimer; // 定时器
	private int mAlpha = 0; // 系统设置信息──透明度
	private boolean mHideName = false; // 系统设置信息──隐藏名字
	private int mSpeed = 60; // 系统设置信息──滑动速度
	private boolean mFeedBack = true; // 系统设置信息──震动反馈
	public ViewResponAreaInfo mViewResponAreaInfo = null; // 监听区域设置信息
	private Handler mHandler;
	/**
	 * Holds the update id last seen: M_IS_INSETTING_ACTIVITY while the settings screen is open,
	 * M_IS_OUTSETTING_ACTIVITY otherwise.
	 */
	private int mInSettingActivity = DefaultValues.M_IS_OUTSETTING_ACTIVITY; // 是否在设置界面中
	private boolean mIsOnOther = false; // 是否只在锁屏上显示

	/**
	 * The order matters: the handler and settings registration come before any window exists, and
	 * setParams(true) runs last because it needs both mDisplayView and mCallView already added.
	 */
	public void onCreate() {
		mContext = getApplicationContext();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mSliderSettings = SliderSettings.getInstence(mContext);
		mIsOnOther = mSliderSettings.getIsOnlyOnLocker();
		DrawUtils.resetDensity(mContext);
		mHandler = new MyHandler();
		mSliderSettings.regist(this);
		setForeground();
		initCallView();
		initSuspendView();
		initFlashSurface();
		createGOLockReceiver();
		setParams(true);
		super.onCreate();
	}

	/**
	 * Only on API 17 or lower is the service made foreground with the notification from Util;
	 * newer releases run it as a plain started service.
	 */
	private void setForeground() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Notification notification = Util.getForeground(getApplicationContext());
			startForeground(NOTIFICATION_PLUGIN_FOREGROUND_ID, notification);
		}
	}

	/**
	 * Builds the right-edge touch strip; its 50x400 size is only a starting value that setParams
	 * replaces through setResponsArea.
	 */
	@SuppressWarnings("deprecation")
	private void initCallView() {
		mCallViewParams = new LayoutParams();
		mCallViewParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		mCallViewParams.format = PixelFormat.RGBA_8888;
		mCallViewParams.width = 50;
		mCallViewParams.height = 400;
		mCallViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// NOT_FOCUSABLE | NOT_TOUCH_MODAL
		mCallViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mCallView = new MyImageView(mContext);
		mCallView.setCallBack(this);
		mWindowManager.addView(mCallView, mCallViewParams);
	}

	@SuppressWarnings("deprecation")
	private void initSuspendView() {
		// Full-screen panel window, added as GONE so it takes no space until startAnimation opens
		// it.
		mDisplayViewParams = new LayoutParams();
		mDisplayViewParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		mDisplayViewParams.format = PixelFormat.RGBA_8888;
		mDisplayViewParams.width = LayoutParams.FILL_PARENT;
		mDisplayViewParams.height = LayoutParams.FILL_PARENT;
		mDisplayViewParams.x = 0;
		mDisplayViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
		mDisplayViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		if (Machine.IS_JELLY_BEAN_2) {
			mDisplayViewParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}
		mDisplayView = new NewListView(getApplicationContext());
		mDisplayView.setVisibility(View.GONE);
		mDisplayView.setAnimStateListener(this);
		mDisplayView.setFlashLighListener(this);
		mWindowManager.addView(mDisplayView, mDisplayViewParams);
	}

	/**
	 * Adds the torch surface as a 1x1 window, small enough not to cover anything; changeLight and
	 * destroySwitch start and stop the torch through it.
	 */
	@SuppressWarnings("deprecation")
	private void initFlashSurface() {
		mFlashTorchSurface = new FlashTorchSurface(this);
		mFlashTorchSurface.setBackgroundColor(Color.BLACK);
		mFlashCallViewParams = new LayoutParams();
		mFlashCallViewParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		mFlashCallViewParams.format = PixelFormat.RGBA_8888;
		mFlashCallViewParams.width = 1;
		mFlashCallViewParams.height = 1;
		mFlashCallViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// NOT_FOCUSABLE | NOT_TOUCH_MODAL
		mFlashCallViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mWindowManager.addView(mFlashTorchSurface, mFlashCallViewParams);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if ("com.jb.locker.action.display.onpause".endsWith(action) && !mIsScreenOn) {
					changeCallState(true, false);
				} else if ("action_from_setting".equals(action)) {
					changeCallState(true, true);
				}
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * With isFirst true every value is read and applied; otherwise each cached value is compared
	 * and only changed ones are pushed to the panel. In both paths the touch area and the call
	 * view's shake flag are re-applied on every call.
	 */
	public void setParams(boolean isFirst) {
		if (isFirst) {
			if (mDisplayView != null) {
				mAlpha = mSliderSettings.getAlpha();
				mDisplayView.setAlpha(mAlpha);
				mSpeed = mSliderSettings.getSpeed();
				mDisplayView.setAnimSpeed(mSpeed);
				mHideName = mSliderSettings.getHideName();
				mDisplayView.setHide(mHideName);
				mFeedBack = mSliderSettings.getFeedBack();
				mDisplayView.setFeedback(mFeedBack);
			}
			if (mCallView != null && mCallViewParams != null) {
				setResponsArea(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels, false);
				mCallView.setIsShake(mSliderSettings.getFeedBack());
			}
		} else {
			int tempAlpha = mSliderSettings.getAlpha();
			if (mAlpha != tempAlpha) {
				mAlpha = tempAlpha;
				mDisplayView.setAlpha(mAlpha);
			}
			boolean tempFeedBack = mSliderSettings.getFeedBack();
			if (mFeedBack != tempFeedBack) {
				mFeedBack = tempFeedBack;
				mDisplayView.setFeedback(mFeedBack);
			}
			boolean tempHideName = mSliderSettings.getHideName();
			if (mHideName != tempHideName) {
				mHideName = tempHideName;
				mDisplayView.setHide(mHideName);
			}

			int tempSpeed = mSliderSettings.getSpeed();
			if (mSpeed != tempSpeed) {
				mSpeed = tempSpeed;
				mDisplayView.setAnimSpeed(mSpeed);
			}

			if (mCallView != null && mCallViewParams != null) {
				setResponsArea(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels, false);
				mCallView.setIsShake(mSliderSettings.getFeedBack());
			}
		}
	}

	/**
	 * <br>功能简述:设置监听区域
	 */
	private void setResponsArea(int screenWidth, int screenHeight, boolean change) {
		if (mSliderSettings == null) {
			mSliderSettings = SliderSettings.getInstence(getApplicationContext());
		}
		ViewResponAreaInfo tempInfo = mSliderSettings.mViewResponAreaInfo;
		if ((mViewResponAreaInfo == null) || mViewResponAreaInfo != tempInfo || change) {
			// With no area info in the settings the strip keeps its current layout.
			if (tempInfo == null) {
				return;
			}
			// The y fraction is taken of the height below the status bar, while the height
			// fraction uses the full screen height.
			int y = (int) (tempInfo.getRightAreaY() * (screenHeight - DrawUtils.sTopStatusHeight));
			int width = (int) (tempInfo.getRightAreaWidth() * screenWidth);
			int height = (int) (tempInfo.getRightAreaHeight() * screenHeight);
			if (mCallViewParams != null && mWindowManager != null && mCallView != null) {
				mCallViewParams.width = width;
				mCallViewParams.height = height;
				mCallViewParams.y = y;
				mWindowManager.updateViewLayout(mCallView, mCallViewParams);
			}
		}
	}

	@Override
	public void startAnimation(boolean direction) {
		if (mDisplayView != null) {
			mDisplayView.startAnim(direction, null);
		}
	}

	@Override
	public void update(int id) {
		switch (id) {
		case DefaultValues.M_ALPHA:
		case DefaultValues.M_HIDE_NAME:
		case DefaultValues.M_ANIM_SPEED:
		case DefaultValues.M_LOCATION:
		case DefaultValues.M_FEEDBACK:
			// 设置项变化
			setParams(false);
			break;
		// inSetting true forces the strip hidden even while the settings screen is open.
		case DefaultValues.M_DISAPPEAR_RESPONSE_AREA:
			changeCallState(false, true);
			break;
		case DefaultValues.M_APPEAR_RESPONSE_AREA:
			changeCallState(true, false);
			break;
		case DefaultValues.M_IS_INSETTING_ACTIVITY:
			// 进入设置界面
			mInSettingActivity = DefaultValues.M_IS_INSETTING_ACTIVITY;
			changeCallState(true, true);
			break;
		case DefaultValues.M_IS_OUTSETTING_ACTIVITY:
			// 离开设置界面
			mInSettingActivity = DefaultValues.M_IS_OUTSETTING_ACTIVITY;
			// On leaving settings the strip shows again unless it is set to appear only on the
			// locker.
			changeCallState(mIsOnOther ? false : true, false);
			break;
		case DefaultValues.M_IS_ON_OTHER_ACTIVITY:
			mIsOnOther = mSliderSettings.getIsOnlyOnLocker();
			break;
		default:
			break;
		}
	}

	@Override
	public void updateList(ArrayList<BaseApp> appsList) {
		if (mDisplayView != null) {
			mDisplayView.refNewApps(appsList, true, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape the stored width and height are passed the other way round, and change is
		// true so the strip is resized even if the area info is unchanged; other orientations
		// leave the layout as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setResponsArea(DrawUtils.sHeightPixels, DrawUtils.sWidthPixels, true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setResponsArea(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels, true);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void showStateChange(boolean isShow) {
		try {
			if (mCallViewParams != null && mWindowManager != null && mCallView != null) {
				if (isShow) {
					if (mWindowManager != null && mCallView != null) {
						mCallViewParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
						mWindowManager.updateViewLayout(mCallView, mCallViewParams);
					}
				} else {
					if (mWindowManager != null && mCallView != null) {
						mCallViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
						mWindowManager.updateViewLayout(mCallView, mCallViewParams);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The receiver object is created only once, but the filter is registered on every call, so
	 * this is called just from onCreate.
	 */
	private void createGOLockReceiver() {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						String action = intent.getAction();
						if (Intent.ACTION_SCREEN_OFF.equals(action)) {
							// Screen off clears the unlock flag, closes the panel, stops the
							// top-activity poll and posts the notification from Util.
							mIsScreenOn = false;
							mIsSendUnlock = false;
							startAnimation(false);
							stopTimer();
							Util.sendNotification(getApplicationContext());
						} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
							// Screen on starts polling, so the locker screen can be detected after
							// wake.
							mIsScreenOn = true;
							changeCallState(mIsOnOther ? false : true, false);
							startTimer();
						} else if ("com.evrotia.goscreenlock.unlock".equals(action)) {
							// After unlock the panel leaves locker mode; with the only-on-locker
							// setting polling stops, since the strip stays hidden outside the
							// locker anyway.
							if (mDisplayView != null) {
								mDisplayView.setOnLocker(false);
							}
							changeCallState(mIsOnOther ? false : true, false);
							mIsSendUnlock = true;
							if (mIsOnOther) {
								stopTimer();
							}
						} else if ("com.evrotia.goscreenlock.swipepanel_out.command".equals(action)) {
							// Open-panel command: the panel is put in locker mode and opened.
							if (mDisplayView != null) {
								mDisplayView.setOnLocker(true);
							}
							startAnimation(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.evrotia.goscreenlock.unlock");
		filter.addAction("com.evrotia.goscreenlock.swipepanel_out.command");
		getApplicationContext().registerReceiver(mReceiver, filter);

	}

	private void unRegisterReceiver() {
		try {
			if (mReceiver != null) {
				getApplicationContext().unregisterReceiver(mReceiver);
			}
			mReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops window references, so nothing that touches windows may run after it; onDestroy calls
	 * it after every view has been removed.
	 */
	private void release() {
		BitmapManager.getInstance(getApplicationContext()).recyleAllBitmap();
		unRegisterReceiver();
		mWindowManager = null;
		mCallViewParams = null;
		mDisplayViewParams = null;
		mContext = null;
		mCallView = null;
	}

	public void onDestroy() {
		// destroySwitch still needs mWindowManager, so it runs before release clears it.
		destroySwitch();
		stopForeground(true);
		SliderSettings sliderSettings = SliderSettings.getInstence(mContext);
		sliderSettings.unregist(this);
		// Pending IN/OUT messages are cleared so the handler cannot act on windows that are about
		// to be removed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		stopTimer();
		try {
			mWindowManager.removeView(mCallView);
			if (mDisplayView != null) {
				mDisplayView.onDestroy();
			}
			mWindowManager.removeView(mDisplayView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		release();
		// If the slide switch is still on, the service starts itself again, which stands in for
		// the missing sticky restart.
		boolean isUsed = SliderSettings.getInstence(getApplicationContext()).getSlideSwitch();
		LogUtils.log("SwapePanel", "onDestroy----isUsed : " + isUsed);
		if (isUsed) {
			Intent intent = new Intent(getApplicationContext(), TouchService.class);
			startService(intent);
		}
		super.onDestroy();
	}

	/**
	 * Resets the shared torch flag, tears down all switch handlers and removes the torch window; a
	 * failed removal is caught so the rest of onDestroy still runs.
	 */
	private void destroySwitch() {
		sIsFlashlightOpen = false;
		SwitchHandlerFactory.getFactory().destroyAll();
		try {
			if (mFlashTorchSurface != null) {
				mFlashTorchSurface.stopFlashTorch();
				mWindowManager.removeView(mFlashTorchSurface);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting mTimer to null lets startTimer build a fresh Timer later, because a cancelled Timer
	 * cannot schedule again.
	 */
	private void stopTimer() {
		LogUtils.log("SwapePanel", "------------stopTimer", true);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Only one timer at a time; a second screen-on while it runs does nothing. The first check
	 * runs at once, then every 2000 ms.
	 */
	private void startTimer() {
		LogUtils.log("SwapePanel", "------------startTimer", true);
		if (mTimer == null) {
			mTimer = new Timer();
			LockTask task = new LockTask(this);
			mTimer.schedule(task, 0, 2000);// 每2秒检查一次顶部界面
		}
	}

	/**
	 * <br>功能简述:对监听区域显示或隐藏
	 * @param isShow 是否显示
	 * @param inSetting 是否强制（设置界面中）
	 */
	private void changeCallState(boolean isShow, boolean inSetting) {
		// In setting mode the strip shows red so its area is visible; otherwise it is transparent
		// but still catches touches.
		if (isShow) {
			if (inSetting || mInSettingActivity == DefaultValues.M_IS_INSETTING_ACTIVITY) {
				if (mCallView != null) {
					mCallView.setBackgroundColor(Color.RED);
					mCallView.setVisibility(View.VISIBLE);
				}
			} else {
				if (mCallView != null) {
					mCallView.setBackgroundColor(Color.TRANSPARENT);
					mCallView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (inSetting) {
				if (mCallView != null) {
					mCallView.setVisibility(View.GONE);
				}
			} else {
				// A plain hide is ignored while the settings screen is open, so the red preview
				// stays until settings close or a forced hide arrives.
				if (mInSettingActivity != DefaultValues.M_IS_INSETTING_ACTIVITY) {
					if (mCallView != null) {
						mCallView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void changeLight(boolean isOpen) {
		if (mFlashTorchSurface != null) {
			if (isOpen) {
				mFlashTorchSurface.startFlashTorch();
			} else {
				mFlashTorchSurface.stopFlashTorch();
			}
		}
	}

	/*******************************************************************
	 * CLASS
	 ******************************************************************/
	public class LockTask extends TimerTask {
		public static final String TAG = "LockTask";
		private String mPrePkgName = "";
		private String mPreClassName = "";
		private ActivityManager mActivityManager;

		public LockTask(Context context) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}

		@Override
		public boolean cancel() {
			mPrePkgName = "";
			mPreClassName = "";
			return super.cancel();
		}

		@Override
		public void run() {
			if (mActivityManager != null) {
				List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
				// Only the topmost task is asked for; its top activity decides the locker state.
				// With none listed this check is skipped.
				if (tasks.isEmpty()) {
					return;
				}
				ComponentName activie = tasks.get(0).topActivity;
				String pkgName = activie.getPackageName();
				String className = activie.getClassName();
				LogUtils.log("SwapePanel", "LockTask running!!! mPrePkgName : " + mPrePkgName
						+ "  mPreClassName : " + mPreClassName + " className : " + className);
				if (!className.equals(mPreClassName)) {
					mPrePkgName = pkgName;
					mPreClassName = className;
					// The two locker activities count as in-locker; the plugin main activity sends
					// nothing, and any other class sends OUT.
					if (!className.equals(LOCKER_ACTIV_NAME) && !className.equals(LOCKER_ACTIV_NAME_2)) {
						if (!className.equals(LOCK_SCREEN_ACTIV_NAME) && mHandler != null) {
							mHandler.sendEmptyMessage(OUT_LOCKER_ACTIVITY);
						}
					} else {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(IN_LOCKER_ACTIVITY);
						}
					}

				}
			}

		}

	}


	/**
	 * Bound to the thread that ran onCreate, so the strip and panel are changed on that thread
	 * rather than the timer's.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case IN_LOCKER_ACTIVITY: {
					LogUtils.log("SwapePanel", "MyHandler : IN_LOCKER_ACTIVITY");
					changeCallState(true, false);
					if (mDisplayView != null) {
						mDisplayView.setOnLocker(true);
					}
					break;
				}
				case OUT_LOCKER_ACTIVITY: {
					LogUtils.log("SwapePanel", "MyHandler : OUT_LOCKER_ACTIVITY");
					changeCallState(mIsOnOther ? false : true, false);
					if (mDisplayView != null) {
						mDisplayView.setOnLocker(false);
					}
					// Polling stops once an unlock broadcast has come and a non-locker screen is
					// confirmed on top.
					if (mIsSendUnlock) {
						stopTimer();
					}
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


}
