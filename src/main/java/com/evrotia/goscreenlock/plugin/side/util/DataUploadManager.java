/*
 * Sends basic statistics at most once per 8-hour window and schedules a repeating alarm that
 * broadcasts ACTION_AUTO_UPLOAD on the same interval. upLoadInfo runs on its own thread, checks
 * connectivity, compares the current time with the last time stored in shared preferences, and
 * records the new time after sending. The stored time is the only state shared between calls.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sytadex.go.gostaticsdk.StatisticsManager;

/**
 * 数据上传类
 * 
 */
public class  DataUploadManager {
	/**
	 * 数据上传的时间间隔
	 */
	private static final int UPDATE_INTERVAL = 8 * 60 * 60 * 1000; // 8h
	/**
	 * 自动上传的action
	 */
	public static final String ACTION_AUTO_UPLOAD = "golock.intent.action.AUTO_UPLOAD";
	private static final String SHAREDPREFERENCES_UPLOAD = "upload";
	private static final String SHAREDPREFERENCES_UPLOAD_TIME = "upload_time";

	/**
	 * <br>功能简述: 上传信息
	 * <br>功能详述: 在后台线程中上传基础统计数据
	 */
	public static void upLoadInfo(final Context context, final boolean force) { 
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (context == null || !isNetworkOK(context)) {
					return;
				}
				long now = System.currentTimeMillis();
				long last = getLastUploadTime(context);
				// UPDATE_INTERVAL is 28,800,000 ms. With the last upload stored at 10:00, a call
				// at 17:59 is skipped and one at 18:00 uploads. last == 0 means nothing was ever
				// uploaded, and a clock set back (now - last <= 0) also triggers an upload.
				if (force || last == 0 || now - last >= UPDATE_INTERVAL
						|| now - last <= 0) {
					StatisticsManager.getInstance(context)
					.upLoadBasicInfoStaticData("28",
							Util.getUid(context), false); 
					// Reached only if the upload call returns normally, so a throw leaves the old
					// time in place.
					setLastUploadTime(context, now);
				}
			}
		}).start();
	}

	/**
	 * 计算下次数据上传的时间
	 */
	public static void scheduleNextUpload(Context context) {
		if (context != null) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			long tiggertTime = System.currentTimeMillis() + UPDATE_INTERVAL;
			Intent updateIntent = new Intent(
					DataUploadManager.ACTION_AUTO_UPLOAD);
			// Request code 0 and flags 0 give an equal PendingIntent on each call, so a new
			// setRepeating replaces the earlier alarm instead of adding one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, updateIntent, 0);
			am.setRepeating(AlarmManager.RTC_WAKEUP, tiggertTime,
					UPDATE_INTERVAL, pendingIntent);

		}
	}

	/** 判断網絡是否可用
	 * 
	 * @param ctx
	 * @return
	 */
	private static boolean isNetworkOK(Context ctx) {
		if (ctx == null) {
			return false;
		}

		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;
		}

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo == null) {
			return false;
		}

		boolean ret = networkInfo.isConnected();
		return ret;
	}

	/**
	 * 获得最后一次成功上传的时间
	 * 
	 * @param context
	 * @return
	 */
	private static long getLastUploadTime(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHAREDPREFERENCES_UPLOAD, Context.MODE_PRIVATE);
		long lastTime = 0;
		if (null != sharedPreferences) {
			// A missing key defaults to 0, which upLoadInfo treats as never uploaded.
			lastTime = sharedPreferences.getLong(SHAREDPREFERENCES_UPLOAD_TIME,
					0);
		}
		return lastTime;
	}

	/**
	 * 设置成功的上传时间
	 * 
	 * @param context
	 * @param checkedTime
	 */
	private static void setLastUploadTime(Context context, long checkedTime) {
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(SHAREDPREFERENCES_UPLOAD,
							Context.MODE_PRIVATE);
			if (null != sharedPreferences) {
				sharedPreferences.edit()
						.putLong(SHAREDPREFERENCES_UPLOAD_TIME, checkedTime)
						.commit();
			}
		}
	}
}
