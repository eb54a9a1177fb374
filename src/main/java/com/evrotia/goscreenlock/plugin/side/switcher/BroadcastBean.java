/*
 * Holds the broadcast action strings for quick-settings switches and maps integer switch codes to
 * display names, change actions, failure and clickable actions, and icon resources. The same codes
 * run through every lookup, for example 21 for Wi-Fi, 20 for GPRS, 15 for Bluetooth and 5 for the
 * ringer. Each lookup returns null or 0 for a code it does not map, and some of them log the miss
 * under the tag broadcastBean.
 */
package com.evrotia.goscreenlock.plugin.side.switcher;

import android.content.Context;
import android.util.Log;

import com.evrotia.goscreenlock.plugin.side.R;

/**
 * 广播常量
 */
public class BroadcastBean {

	// =====================================广播=================================
	public static final String WIFI_CHANGE = "goslider_switch_wifi_change";
	public static final String GPRS_CHANGE = "goslider_switch_gprs_change";
	public static final String GPS_CHANGE = "goslider_switch_gps_change";
	public static final String BLUE_TOOTH_CHANGE = "goslider_switch_blue_tooth_change";
	public static final String AIRPLANE_CHANGE = "goslider_switch_airplane_change";
	public static final String AUTO_ROTATE_CHANGE = "goslider_switch_auto_rotate_change";
	public static final String AUTO_SYNC_CHANGE = "goslider_switch_auto_sync_change";
	public static final String BRIGHTNESS_CHANGE = "goslider_switch_brightness_change";
	public static final String RINGER_CHANGE = "goslider_switch_ringer_change";
	public static final String VIBRATE_CHANGE = "goslider_switch_vibrate_change";
	public static final String TIMEOUT_CHANGE = "goslider_switch_timeout_change";
	public static final String LOCK_SCREEN_CHANGE = "goslider_switch_lock_screen_change";
	public static final String BATTERY_CHANGE = "goslider_switch_battery_change";
	public static final String SD_MOUNT_CHANGE = "goslider_switch_sd_mount_change";
	public static final String SD_VOLUME_MOUNT_CHANGE = "goslider_switch_sd_volume_mount_change";
	public static final String WIFI_AP_CHANGE = "goslider_switch_wifi_ap_change";
	public static final String REBOOT = "goslider_switch_reboot_change";
	public static final String HAPTIC_FEEDBACK_CHANGE = "goslider_haptic_feedback_change"; //震动反馈键
	public static final String FLASH_LIGHT = "goslider_flash_light_change";
	public static final String MOBILE_NET_4G = "goslider_mobile_net_4g_change";


	/**
	 * CLICKABLE_ and FAILED_ actions exist only for Bluetooth, ringer, Wi-Fi and APN, matching the
	 * four codes that getClickable and getFailed handle.
	 */
	public static final String CLICKABLE_BLUTH = "goslider_failed_bluth_clickable";
	public static final String CLICKABLE_RING = "goslider_failed_ring_clickable";
	public static final String CLICKABLE_WIFI = "goslider_failed_wifi_clickable";
	public static final String CLICKABLE_APN = "goslider_failed_apn_clickable";
	
	//=======请求标识======
	public static final int REQUEST_FIRST = 0;
	public static final int REQUEST_OTHER = 1;

	public static final String FAILED_BLUTH = "goslider_failed_bluth_change";
	public static final String FAILED_RING = "goslider_failed_ring_change";
	public static final String FAILED_WIFI = "goslider_failed_wifi_change";
	public static final String FAILED_APN = "goslider_failed_apn_change";
	

	
	public static final String STATUS1 = "STATUS1";
	public static final String STATUS2 = "STATUS2";
	
	/**
	 * Holds 18 change actions. REBOOT, MOBILE_NET_4G and the FAILED_ and CLICKABLE_ actions are
	 * left out.
	 */
	public static final String[] BROADCASTS = { WIFI_CHANGE, GPRS_CHANGE,
			GPS_CHANGE, BLUE_TOOTH_CHANGE, AIRPLANE_CHANGE,
			AUTO_ROTATE_CHANGE, AUTO_SYNC_CHANGE, BRIGHTNESS_CHANGE,
			RINGER_CHANGE, VIBRATE_CHANGE, TIMEOUT_CHANGE, LOCK_SCREEN_CHANGE,
			BATTERY_CHANGE,
			SD_MOUNT_CHANGE,SD_VOLUME_MOUNT_CHANGE, WIFI_AP_CHANGE,HAPTIC_FEEDBACK_CHANGE, FLASH_LIGHT  };

	public static final String SWITCH_STATE = "switch_state";
	public static final String SWITCH_TYPE = "switch_type";
	
	public static final String SWITCH_NOTIFY_ACTION = "com.evrotia.goscreenlock.plugin.side.switch";

	public static final String EXTRA_HAPTICFEEDBACK_STATE = "EXTRA_HAPTICFEEDBACK_STATE";
	
	/**
	 * Looks up a localized label through the context's resources. Codes 3 and 4 have a case but no
	 * string, so they return null without logging, while an unmapped code logs and returns null.
	 * Example: getName(ctx, 14) returns the switch_brightness string.
	 */
	public static final String	getName(Context context, int type) {
		String result = null;
		switch (type) {
			case 21: // wifi
				result = context.getResources().getString(R.string.switch_wifi);
				break;
				
			case 20: // gprs
				result = context.getResources().getString(R.string.switch_gprs);
				break;
				
			case 11: // gps
				result = context.getResources().getString(R.string.switch_gps);
				break;
				
			case 15: // 蓝牙
				result = context.getResources().getString(R.string.switch_bluetooth);
				break;
				
			case 19: // 飞行模式
				result = context.getResources().getString(R.string.switch_airplane_mode);
				break;
				
			case 18: // 自动旋转
				result = context.getResources().getString(R.string.switch_auto_rotate);
				break;
				
			case 17: // 自动同步
				result = context.getResources().getString(R.string.switch_auto_sync);
				break;
				
			case 14: // 亮度
				result = context.getResources().getString(R.string.switch_brightness);
				break;
				
			case 5: // 铃声
				result = context.getResources().getString(R.string.switch_sound);
				break;
				
			case 2: // 屏幕超时
				result = context.getResources().getString(R.string.switch_screen_timeout);
				break;
				
			case 16: // 电池
				result = context.getResources().getString(R.string.switch_battery);
				break;
				
			case 6: // 震动
				result = context.getResources().getString(R.string.switch_vibrate);
				break;
				
			case 3: // sd挂载
				break;
				
			case 4: // sd卷挂载
				break;
				
			case 1: // wifi热点
				result = context.getResources().getString(R.string.switch_wifi_ap);
				break;
				
			case 10: // 震动反馈
				result = context.getResources().getString(R.string.switch_hapticfb);
				break;
				
			case 13: // 手电筒
				result = context.getResources().getString(R.string.switch_flashlight);
				break;
				
			default:
				Log.i("broadcastBean", "null is " + type);
				break;
		}
		return result;
	}
	
	/**
	 * Maps a switch code to its *_CHANGE action. Code 13 has a label and icons but no case here,
	 * so getChange(13) logs and returns null. No code returns FLASH_LIGHT, LOCK_SCREEN_CHANGE,
	 * REBOOT or MOBILE_NET_4G.
	 */
	public static final String getChange(int type) {
		String result = null;
		switch (type) {
			case 21:
				result = WIFI_CHANGE;
				break;

			case 20:
				result = GPRS_CHANGE;
				break;

			case 11:
				result = GPS_CHANGE;
				break;

			case 15:
				result = BLUE_TOOTH_CHANGE;
				break;

			case 19:
				result = AIRPLANE_CHANGE;
				break;

			case 18:
				result = AUTO_ROTATE_CHANGE;
				break;

			case 17:
				result = AUTO_SYNC_CHANGE;
				break;

			case 14:
				result = BRIGHTNESS_CHANGE;
				break;

			case 5:
				result = RINGER_CHANGE;
				break;

			case 2:
				result = TIMEOUT_CHANGE;
				break;

			case 16:
				result = BATTERY_CHANGE;
				break;

			case 6:
				result = VIBRATE_CHANGE;
				break;
				
			// Unlike in getName, codes 3 and 4 do map here, to the two SD mount actions.
			case 3:
				result = SD_MOUNT_CHANGE;
				break;
				
			case 4:
				result = SD_VOLUME_MOUNT_CHANGE;
				break;
				
			case 1:
				result = WIFI_AP_CHANGE;
				break;
				
			case 10:
				result = HAPTIC_FEEDBACK_CHANGE;
				break;
				
			default:
				Log.i("broadcastBean", "null is " + type);
				break;
		}
		return result;
	}

	/**
	 * Only codes 15, 5, 21 and 20 give a value, each a FAILED_ action. Every other code returns
	 * null.
	 */
	public static final String getFailed(int type) {
		String result = null;
		switch (type) {
			case 15: // 蓝牙
				result = FAILED_BLUTH;
				break;
	
			case 5: // 铃声
				result = FAILED_RING;
				break;
				
			case 21: // wifi
				result = FAILED_WIFI;
				break;
				
			case 20: // gprs
				result = FAILED_APN;
				break;
				
			default:
				break;
		}
		return result;
	}
	
	/**
	 * Only codes 15, 5, 21 and 20 give a value, each a CLICKABLE_ action. Other codes return
	 * null.
	 */
	public static final String getClickable(int type) {
		String result = null;
		switch (type) {
			case 15: // 蓝牙
				result = CLICKABLE_BLUTH;
				break;
	
			case 5: // 铃声
				result = CLICKABLE_RING;
				break;
				
			case 21: // wifi
				result = CLICKABLE_WIFI;
				break;
				
			case 20: // gprs
				result = CLICKABLE_APN;
				break;
				
			default:
				break;
		}
		return result;
	}
	
	/**
	 * Takes a brightness level rather than a switch code. Levels 0 to 3 each map to a drawable,
	 * and any other level returns 0, which is not a valid resource id.
	 */
	public static final int getBrightNessIcon(int brightness) {
		int result = 0;
		switch (brightness) {
		
			case 0: // 自动
				result = R.drawable.switch_brightness_auto;
				break;
				
			case 3: // 高
				result = R.drawable.switch_brightness_high;
				break;
				
			case 1: // 低
				result = R.drawable.switch_brightness_low;
				break;
				
			case 2: // 中
				result = R.drawable.switch_brightness_middle;
				break;
				
			default:
				break;
		}
		return result;
	}
	
	public static final int getIcon(int type) {
		// Tries the on icon first and falls back only when that gives 0. Only code 16 gains from
		// the fallback and gets switch_battery_high. Code 14 never reaches it because getIconOn
		// already returns switch_brightness_auto. Example: getIcon(18) gets 0 from getIconOn,
		// matches no fallback case and logs.
		int result = getIconOn(type);
		// 0 here means getIconOn had no drawable, either because the code is unknown or because
		// its case is empty.
		if(result == 0) {
			switch (type) {
				case 14: // 亮度
					result = R.drawable.switch_brightness_auto;
					break;
					
				case 16: // 电池
					result = R.drawable.switch_battery_high;
					break;
					
				default:
					Log.i("broadcastBean", "getIcon is null" + type);
					break;
			}
		}
		return result;
	}
	
	/**
	 * Returns the drawable for a switch in its on state. Codes 18, 2, 16, 1, 3, 4 and 10 have
	 * cases but return 0 without logging; only codes outside every case reach the log.
	 */
	public static final int getIconOn(int type) {
		int result = 0;
		switch (type) {
			case 21: // wifi
				result = R.drawable.switch_wifi_on;
				break;
				
			case 20: // gprs
				result = R.drawable.switch_gprs_on;
				break;
				
			case 11: // gps
				result = R.drawable.switch_gps_on;
				break;
				
			case 15: // 蓝牙
				result = R.drawable.switch_bluetooth_on;
				break;
				
			case 19: // 飞行模式
				result = R.drawable.switch_airplanemode_on;
				break;
				
			case 18: // 自动旋转
				break;
				
			case 17: // 自动同步
				result = R.drawable.switch_sync_on;
				break;
				
			case 14: // 亮度
				Log.i("broadcastBean", "switch_brightness_auto");
				result = R.drawable.switch_brightness_auto;
				break;
				
			case 5: // 铃声
				result = R.drawable.switch_sound_on;
				break;
				
			// Code 6 uses the same drawable here and in getIconOff, so vibrate shows no on/off
			// difference through these two lookups.
			case 6: // 震动
				result = R.drawable.switch_vibrate;
				break;
				
			case 2: // 屏幕超时
				break;
				
			case 16: // 电池
				break;
				
			case 1: // wifi热点
			case 3: // sd挂载
			case 4: // sd卷挂载
			case 10: // 震动反馈
				break;
				
			case 13: // 手电筒
				result = R.drawable.switch_flashlight_on;
				break;
				
			default:
				Log.i("broadcastBean", "getIcon On is null" + type);
				break;
		}
		return result;
	}
	
	/**
	 * Mirrors getIconOn for the off state, with one difference: code 14 returns 0 here, while
	 * getIconOn gives it the auto-brightness drawable.
	 */
	public static final int getIconOff(int type) {
		int result = 0;
		switch (type) {
			case 21: // wifi
				result = R.drawable.switch_wifi_off;
				break;
				
			case 20: // gprs
				result = R.drawable.switch_gprs_off;
				break;
				
			case 11: // gps
				result = R.drawable.switch_gps_off;
				break;
				
			case 15: // 蓝牙
				result = R.drawable.switch_bluetooth_off;
				break;
				
			case 19: // 飞行模式
				result = R.drawable.switch_airplanemode_off;
				break;
				
			case 18: // 自动旋转
				break;
				
			case 17: // 自动同步
				result = R.drawable.switch_sync_off;
				break;
				
			case 14: // 亮度
				break;
				
			case 5: // 铃声
				result = R.drawable.switch_sound_off;
				break;
				
			case 6: // 震动
				result = R.drawable.switch_vibrate;
				break;
				
			case 2: // 屏幕超时
				break;
				
			case 16: // 电池
				break;
				
			case 1: // wifi热点
			case 3: // sd挂载
			case 4: // sd卷挂载
			case 10: // 震动反馈
				break;
				
			case 13: // 手电筒
				result = R.drawable.switch_flashlight_off;
				break;
				
			default:
				Log.i("broadcastBean", "getIcon off is null" + type);
				break;
		}
		return result;
	}
}
