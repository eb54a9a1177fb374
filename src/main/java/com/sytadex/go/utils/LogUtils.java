/*
 * Routes error logs to android Log.e behind the DEBUG constant; with DEBUG false every overload
 * returns without logging, and a null tag is replaced by "Slider".
 */
package com.sytadex.go.utils;

import android.util.Log;

public class LogUtils {
    private static final boolean DEBUG = false;

    private static final String DEFAULT_LOG_TAG = "Slider";

    public static void log(String s, String log) {
        if (DEBUG) {
            if (s == null) {
                s = DEFAULT_LOG_TAG;
            }
            Log.e(s, log);
        }
    }

    public static void log(String s, String log, boolean close) {
    }

    public static void log(String s, Exception e) {
        if (DEBUG && e != null) {
            if (s == null) {
                s = DEFAULT_LOG_TAG;
            }
            Log.e(s, "", e);
        }
    }

    public static void log(String s, Error e) {
        if (DEBUG && e != null) {
            if (s == null) {
                s = DEFAULT_LOG_TAG;
            }
            Log.e(s, "", e);
        }
    }

}
