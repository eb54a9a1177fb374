/*
 * Decides whether a version check is due, then on a new thread fetches the version file over HTTP,
 * parses its JSON into a VersionInfo and compares its code with the installed one. The result goes
 * to exactly one listener callback: an error, no new version, a forced update or an ordinary
 * update. Those callbacks run on the background thread, so a listener that touches views must move
 * to the main thread itself.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.content.Context;

import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadFileUtil;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the newest version, off the main thread, and compares it with the
 * installed one.
 */
public class VersionManager {
	/** The SliderSettings key of the version file's address. */
	public static final String VERSION_URL = "VERSION_URL";
	public static final String DEFAULT_VERSION_URL = "http://update.example/goscreenlock/plugin/side/version.json";
	public static final int ERROR_NETWORK = 1;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
	/**
	 * Ten seconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 10 * 1000;

	public interface VersionUpdateListener {
		void onVersionUpdate(Context context, VersionInfo info);

		void onVersionForceUpdate(Context context, VersionInfo info);

		void onNoNewVersion(Context context);

		void onSystemPrompt(Context context, VersionInfo info);

		void onError(Context context, int errCode, String errMsg, Object data);
	}

	/**
	 * userAsked is true for a check the user asked for; an automatic one runs at most once a day.
	 */
	public void checkVersion(final Context context, final VersionUpdateListener listener,
			boolean userAsked) {
		final SliderSettings settings = SliderSettings.getInstence(context);
		long now = System.currentTimeMillis();
		if (!userAsked) {
			long last = settings.getLongValue(SliderSettings.VERSION_UPDATE_TIME, 0);
			// Skips only when a stamp exists, is under a day old and is not in the future; a clock
			// set back before the stamp forces a check.
			if (last > 0 && now - last < CHECK_INTERVAL && now >= last) {
				return;
			}
			// The stamp is written before the request, so a failed automatic check still waits a
			// day. A check the user asked for neither reads nor moves the stamp.
			settings.setLongValue(SliderSettings.VERSION_UPDATE_TIME, now);
		}
		final String address = settings.getStringValue(VERSION_URL, DEFAULT_VERSION_URL);
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionInfo info;
				try {
					info = parse(read(address));
				} catch (Exception e) {
					listener.onError(context, ERROR_NETWORK, e.toString(), null);
					return;
				}
				// An equal code counts as no new version; the force flag matters only when the
				// server's code is higher.
				if (info.mLatestVersionCode <= Util.getCurVersionCode(context)) {
					listener.onNoNewVersion(context);
				} else if (info.mIsForceUpdate) {
					listener.onVersionForceUpdate(context, info);
				} else {
					listener.onVersionUpdate(context, info);
				}
			}
		}).start();
	}

	private static String read(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			// Any status but 200 throws, and run reports that through onError with ERROR_NETWORK.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			return DownloadFileUtil.readToString(connection.getInputStream());
		} finally {
			// Disconnects whether the read succeeded or threw.
			connection.disconnect();
		}
	}

	/**
	 * The version file is JSON: versionCode, versionName, tip, url and force.
	 */
	static VersionInfo parse(String text) throws Exception {
		JSONObject json = new JSONObject(text);
		VersionInfo info = new VersionInfo();
		// versionCode and versionName are required, so a missing one throws a JSON exception that
		// ends in onError. tip and url default to null, and force defaults to false.
		info.mLatestVersionCode = json.getInt("versionCode");
		info.mLatestVersionNumber = json.getString("versionName");
		info.mTipInfo = json.optString("tip", null);
		info.mDownloadUrl = json.optString("url", null);
		info.mIsForceUpdate = json.optBoolean("force", false);
		return info;
	}
}
