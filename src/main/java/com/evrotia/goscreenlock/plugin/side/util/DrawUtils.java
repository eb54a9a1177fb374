/*
 * Caches display metrics in static fields so drawing code can read them without a Context.
 * resetDensity must run before these fields, or dip2px, hold real values.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * The screen's size and density, read once from the display.
 */
public class DrawUtils {
	/**
	 * Starts at 1.0, so dip2px returns plain dp values until resetDensity runs.
	 */
	public static float sDensity = 1.0f;
	public static int sWidthPixels;
	public static int sHeightPixels;
	public static int sTopStatusHeight;
	public static int sTouchSlop;

	public static void resetDensity(Context context) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		sDensity = metrics.density;
		sWidthPixels = metrics.widthPixels;
		sHeightPixels = metrics.heightPixels;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// Uses the system's status_bar_height dimen when it exists, otherwise 25dp.
		sTopStatusHeight = id > 0 ? res.getDimensionPixelSize(id) : dip2px(25f);
		sTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public static int dip2px(float dipValue) {
		// Adds 0.5 before truncating to round to the nearest pixel: 9dp at density 1.5 is 13.5,
		// which gives 14.
		return (int) (dipValue * sDensity + 0.5f);
	}
}
