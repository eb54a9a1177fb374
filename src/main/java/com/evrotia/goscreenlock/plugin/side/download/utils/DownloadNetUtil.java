package com.evrotia.goscreenlock.plugin.side.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

/**
 * The network state the downloads depend on.
 */
public class DownloadNetUtil {
	/** Wi-Fi or a mobile network reached directly. */
	public static final int NETWORK_DIRECT = 1;
	/** A mobile network behind the carrier's proxy. */
	public static final int NETWORK_PROXY = 2;

	public static boolean isNetWorkCanUse(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static int getNetWorkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& Proxy.getDefaultHost() != null) {
			return NETWORK_PROXY;
		}
		return NETWORK_DIRECT;
	}

	public static HttpHost getProxy(Context context) {
		String host = Proxy.getDefaultHost();
		return host == null ? null : new HttpHost(host, Proxy.getDefaultPort());
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
