package com.evrotia.goscreenlock.plugin.side.util;

import android.os.Build;

/**
 * Facts about the device the plugin runs on.
 */
public class Machine {
	/** Android 4.3 (API 18) and up. */
	public static final boolean IS_JELLY_BEAN_2 = Build.VERSION.SDK_INT >= 18;

	public static boolean isSansung() {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("samsung");
	}
}
