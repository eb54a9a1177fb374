/*
 * Stand-in for the analytics service client: it records that analysis started and logs the
 * install referrer it would upload. No server is contacted.
 */
package com.evrotia.goscreenlock.plugin.side.util.analytic;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public class Analyst {
	private static final String TAG = "Analyst";
	private final Application mApplication;

	public Analyst(Application application) {
		mApplication = application;
	}

	/** Counts the starts of the app. */
	public void startAnalysation() {
		SharedPreferences prefs = mApplication.getSharedPreferences("analyst", 0);
		int starts = prefs.getInt("starts", 0) + 1;
		prefs.edit().putInt("starts", starts).commit();
		Log.i(TAG, "start " + starts + " of " + mApplication.getPackageName());
	}

	public void uploadReferrerInfo() {
		String installer = mApplication.getPackageManager().getInstallerPackageName(
				mApplication.getPackageName());
		Log.i(TAG, "referrer: installed by " + installer);
	}
}
