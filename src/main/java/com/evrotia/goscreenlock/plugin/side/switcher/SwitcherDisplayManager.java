/*
 * Keeps the on/off state of system switches shown in a slider list or a toast list in step with
 * broadcasts from the switch handlers, and reacts to failure broadcasts by opening system
 * settings. The constructor registers two receivers on the given context at once, so
 * unregistReceivers must be called later to remove them. initSlider or initToast binds a list and
 * its adapter. requesAllSwitchState asks every handler to broadcast its state. Those broadcasts
 * come back through doStateChange into changeAppState, which updates the bound list and refreshes
 * its adapter. setOnLocker decides how doFailed opens the settings screen.
 */
package com.evrotia.goscreenlock.plugin.side.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.evrotia.goscreenlock.plugin.side.ListAdapter;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.switcher.handler.ISwitcherable;
import com.evrotia.goscreenlock.plugin.side.switcher.handler.SwitchHandlerFactory;
import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;
import com.evrotia.goscreenlock.plugin.side.switcher.view.SwitchItem;
import com.evrotia.goscreenlock.plugin.side.util.Util;

import java.util.List;

public class SwitcherDisplayManager {
	private static final String SYSTEM_SETTING_PKG = "com.android.settings"; // 系统设置的包名
	/**
	 * Holds a full activity class name inside the settings package; doFailed pairs it with
	 * SYSTEM_SETTING_PKG in setClassName, as it does the Bluetooth constant below.
	 */
	private static final String SYSTEM_WIFI_PKG = "com.android.settings.wifi.WifiSettings"; // 系统无限设置包名
	private static final String SYSTEM_BLOOTH_PKG = "com.android.settings.bluetooth.BluetoothSettings"; // 系统蓝牙设置页面

	private List<BaseItem> mToastItems; // toast 显示的item
	private BaseAdapter mToastAdapter; // 需要同步的adaper

	private List<BaseApp> mSLiderApps; // slider的选项
	private ListAdapter mSliderAdapter; // slider的adapter

	private int mSwitchType = -1; // 现在操作的类型
	private Context mContext;
	/**
	 * One Intent is reused for every failure, and doFailed edits it in place before each launch.
	 */
	private Intent mIntent;
	private BroadcastReceiver mStateChangeReceiver; // 开关状态的前端接收者
	private BroadcastReceiver mClickableReceiver; // 单击时候的接收者
	private BroadcastReceiver mFailedChangeReceiver; // 错误时候的接收者
	/**
	 * These are the same ten type codes that doStateChange maps the state actions to, so every
	 * switch that can report a change is asked for its state.
	 */
	private int[] mRegistType = new int[] { 21, 20, 14, 5, 15, 19, 11, 16,
			17, 6, };
	/**
	 * Set through setOnLocker; doFailed reads it to choose between the unlock helper and a direct
	 * startActivity.
	 */
	private boolean mIsOnLocker = false;

	public SwitcherDisplayManager(Context context) {
		mContext = context;
		mIntent = new Intent();
		registNomalReceiver();
		registerFailReceiver();
	}

	/**
	 * The list is kept by reference; changeAppState edits its items in place and then notifies the
	 * adapter.
	 */
	public void initToast(List<BaseItem> baseapps, BaseAdapter aadapter) {
		mToastItems = baseapps;
		mToastAdapter = aadapter;
	}

	public void initSlider(List<BaseApp> baseapps, ListAdapter aadapter) {
		mSLiderApps = baseapps;
		mSliderAdapter = aadapter;
	}

	// 更改app的状态
	private void changeAppState(int type, int state1, int state2) {
		// A bound slider list takes precedence, so once initSlider has set a list, the toast items
		// are never updated here.
		if (mSLiderApps != null) {
			for (BaseApp app : mSLiderApps) {
				if (app instanceof SliderSwitch) {
					SliderSwitch sliderSwitch = (SliderSwitch) app;
					if (sliderSwitch.getmSwitchId() == type) {
						sliderSwitch.setmSwitchStatus(state1);
						// Only the first slider switch with the matching id is updated.
						break;
					}
				}
			}
			if (mSliderAdapter != null) {
				mSliderAdapter.notifyDataSetChanged();
			}
		} else if (mToastItems != null) {
			// There is no break here, so every toast item with the matching type is updated.
			for (BaseItem baseapp : mToastItems) {
				if (baseapp instanceof SwitchItem) {
					SwitchItem app = (SwitchItem) baseapp;
					if (app.mSwitchType == type) {
						// On/off items keep only a boolean. For example, state1 = 1 turns the item
						// on, while 0 or 2 turns it off; other items keep both raw states.
						if (app.mIsOnOff) {
							app.mIsOn = state1 == 1 ? true : false;
						} else {
							app.mState1 = state1;
							app.mState2 = state2;
						}
					}
				}
			}
			if (mToastAdapter != null) {
				mToastAdapter.notifyDataSetChanged();
			}
		}
	}

	// 切换状态
	public void changeSwitchState(Context context, int type) {
		try {
			// The handler changes the real setting; the list is only updated later, when its state
			// broadcast arrives at mStateChangeReceiver.
			SwitchHandlerFactory.getFactory().getSwicher(context, type)
					.switchState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求所有的状态
	public void requesAllSwitchState() {
		// Each request is sent in the array's order; the replies arrive later through the state
		// receiver.
		for (int type : mRegistType) {
			requestState(mContext, type);
		}
	}

	// 请求某个状态
	public void requestState(Context context, int type) {
		try {
			ISwitcherable swichable = SwitchHandlerFactory.getFactory()
					.getSwicher(context, type);
			if (swichable != null) {
				// The handler answers by broadcast, which reaches doStateChange, not a return
				// value.
				swichable.broadCastState();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 开关状态改变后的接收
	private void doStateChange(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String action = intent.getAction();
			if (bundle != null && action != null) {
				// Bundle.getInt gives 0 for a missing key, so an intent without these extras
				// reports state 0.
				int status1 = bundle.getInt("STATUS1");
				int status2 = bundle.getInt("STATUS2");

				try {
					// The flashlight action and any unmatched action leave type at -1, yet
					// changeAppState still runs and refreshes the bound adapter.
					int type = -1;
					if (action.equals("goslider_switch_wifi_change")) {
						type = 21;
					} else if (action.equals("goslider_switch_gprs_change")) {
						type = 20;

					} else if (action.equals("goslider_switch_brightness_change")) {
						type = 14;

					} else if (action.equals("goslider_switch_ringer_change")) {
						type = 5;

					} else if (action.equals("goslider_switch_blue_tooth_change")) {
						type = 15;

					} else if (action.equals("goslider_switch_airplane_change")) {
						type = 19;

					} else if (action.equals("goslider_switch_gps_change")) {
						type = 11;
					} else if (action.equals("goslider_switch_battery_change")) {
						type = 16;
					} else if (action.equals("goslider_switch_auto_sync_change")) {
						type = 17;
					} else if (action.equals("goslider_flash_light_change")) {
						// 手电筒是查询状态
					} else if (action.equals("goslider_switch_vibrate_change")) {
						type = 6;
					}
					changeAppState(type, status1, status2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 错误时候的接收
	private void doFailed(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				try {
					// A component set by an earlier failure is cleared, so each failure opens its
					// own screen.
					mIntent.setComponent(null);
					// Only the four actions in failfilter reach here; each sets a target, or keeps
					// what earlier calls left, before the launch below.
					if (intent.getAction().equals("goslider_failed_wifi_change")) {
						// A missing screen (no name) makes the code fall back to opening the settings
						// package instead of the specific screen.
						if (Util.getAppName(mContext, SYSTEM_SETTING_PKG,
								SYSTEM_WIFI_PKG) != null) {
							mIntent.setClassName(SYSTEM_SETTING_PKG,
									SYSTEM_WIFI_PKG);
						} else {
							mIntent.setPackage(SYSTEM_SETTING_PKG);
						}

						// NEW_TASK is needed to start an activity from a non-activity context.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else if (intent.getAction().equals("goslider_failed_apn_change")) {
						// No specific screen is chosen for the APN failure, so the settings
						// package is opened.
						mIntent.setPackage(SYSTEM_SETTING_PKG);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else if (intent.getAction().equals("goslider_failed_bluth_change")) {
						if (Util.getAppName(mContext, SYSTEM_SETTING_PKG,
								SYSTEM_BLOOTH_PKG) != null) {
							mIntent.setClassName(SYSTEM_SETTING_PKG,
									SYSTEM_BLOOTH_PKG);
						} else {
							mIntent.setPackage(SYSTEM_SETTING_PKG);
						}
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else if (intent.getAction().equals("goslider_failed_ring_change")) {
						// The ringer failure also opens the settings package, with no specific
						// screen chosen.
						mIntent.setPackage(SYSTEM_SETTING_PKG);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					// mIntent is shared between calls, so a package set by an earlier failure is
					// still present here.
					if (mIsOnLocker) {
						// On the lock screen, the intent is handed to the unlock helper with the
						// other arguments null, instead of being started at once.
						Util.sendUnlockWithIntent(mContext, null, null, null,
								mIntent);
					} else {
						// Off the lock screen, mContext starts the activity directly, which relies
						// on the NEW_TASK flag set above.
						mContext.startActivity(mIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 普通的接收者
	private void registNomalReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("goslider_switch_wifi_change");
		filter.addAction("goslider_switch_gprs_change");
		filter.addAction("goslider_switch_brightness_change");
		filter.addAction("goslider_switch_ringer_change");
		filter.addAction("goslider_switch_blue_tooth_change");
		filter.addAction("goslider_switch_airplane_change");
		filter.addAction("goslider_switch_gps_change");
		filter.addAction("goslider_switch_battery_change");
		filter.addAction("goslider_switch_auto_sync_change");
		filter.addAction("goslider_flash_light_change");
		filter.addAction("goslider_switch_vibrate_change");
		mStateChangeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 更新 状态
				doStateChange(intent);
			}
		};
		// The receiver is registered on mContext for the life of this object, until
		// unregistReceivers runs.
		mContext.registerReceiver(mStateChangeReceiver, filter);
	}

	// 错误时候的接收者
	private void registerFailReceiver() {
		IntentFilter failfilter = new IntentFilter();
		failfilter.addAction("goslider_failed_wifi_change");
		failfilter.addAction("goslider_failed_apn_change");
		failfilter.addAction("goslider_failed_bluth_change");
		failfilter.addAction("goslider_failed_ring_change");
		mFailedChangeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 处理错误机制
				doFailed(intent);
			}
		};
		// Failure broadcasts are registered on the same context and are removed together with the
		// state receiver in unregistReceivers.
		mContext.registerReceiver(mFailedChangeReceiver, failfilter);
	}

	@SuppressWarnings("unused")
	private void registClickableReceiver() {
		IntentFilter cfilter = new IntentFilter();
		cfilter.addAction("goslider_failed_wifi_clickable");
		cfilter.addAction("goslider_failed_apn_clickable");
		cfilter.addAction("goslider_failed_bluth_clickable");
		cfilter.addAction("goslider_failed_ring_clickable");
		mClickableReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 处理可以点击的机制
				intent.getAction().equals(BroadcastBean.getClickable(mSwitchType));
			}
		};
		// Storing the receiver in mClickableReceiver lets unregistReceivers remove it; while this
		// method has not run, the field stays null and is skipped there.
		mContext.registerReceiver(mClickableReceiver, cfilter);
	}

	/**
	 * Call this before a failure broadcast arrives, because doFailed reads the flag only at that
	 * moment.
	 */
	public void setOnLocker(boolean res) {
		mIsOnLocker = res;
	}

	/**
	 * Each receiver is null-checked, so this works whether or not the clickable receiver was ever
	 * registered.
	 */
	public void unregistReceivers() {
		if (mContext != null) {
			try {
				if (mStateChangeReceiver != null) {
					mContext.unregisterReceiver(mStateChangeReceiver);
				}
				if (mFailedChangeReceiver != null) {
					mContext.unregisterReceiver(mFailedChangeReceiver);
				}
				if (mClickableReceiver != null) {
					mContext.unregisterReceiver(mClickableReceiver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
