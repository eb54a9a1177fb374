/*
 * Closes a cursor if it is non-null, logging any exception that close raises instead of throwing
 * it.
 */
package com.sytadex.go.touchhelperex.data;

import android.database.Cursor;

import com.sytadex.go.utils.LogUtils;

/**
 * 数据库操作的Util
 * 
 * 
 */
public class DbUtils {
	private static final String TAG = "DbUtils";

	public static void closeCursorSafe(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		}
	}
}
