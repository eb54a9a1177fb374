/*
 * Stand-in for the statistics SDK: it builds the basic-info record that the SDK uploads and logs
 * it. No server is contacted.
 */
package com.sytadex.go.gostaticsdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class StatisticsManager {
	private static final String TAG = "StatisticsManager";
	private static StatisticsManager sInstance;
	private final Context mContext;

	private StatisticsManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized StatisticsManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StatisticsManager(context);
		}
		return sInstance;
	}

	/** Builds the record of product, channel uid, package, device and locale, and logs it. */
	public String upLoadBasicInfoStaticData(String productId, String uid, boolean isNew) {
		String record = productId + "||" + uid + "||" + mContext.getPackageName() + "||"
				+ Build.MODEL + "||" + Build.VERSION.SDK_INT + "||" + Locale.getDefault() + "||" + isNew;
		Log.i(TAG, "basic info: " + record);
		return record;
	}
}
