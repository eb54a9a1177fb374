/*
 * Stores app settings as rows of a two-column SQLite table keyed by an integer id, with every
 * value kept as TEXT. Reads select the row by id and either parse it as an int or return the raw
 * string, turning a missing row or any error into 0 or an empty string. Writes replace a row by
 * deleting the id and inserting it again. The static CLIENT creates the table when SQLiteManager
 * first builds the database.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytadex.go.touchhelperex.data.SQLiteManager.SQLiteClient;
import com.sytadex.go.utils.LogUtils;

/**
 * 静态配置的数据库表
 * 
 * 
 */
public class ConfigDao {
	private static final String TAG = "ConfigDao";
	private Context mContext;
	// 表名
	private static final String CONFIG_TABLE_NAME = "config_table";
	// id
	private static final String CONFIG_ID = "id";
	// State
	private static final String CONFIG_STATE = "config_state";
	/**
	 * Registered in SQLiteManager's client set; its getDB throws unless that registration has
	 * happened.
	 */
	static final SQLiteClient CLIENT = new SQLiteClient() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			String theSql = "create table if not exists " + CONFIG_TABLE_NAME + " ("
					+ CONFIG_ID + " INTEGER primary key," + 
					CONFIG_STATE + " TEXT)";
			db.execSQL(theSql);
		}
	};

	public ConfigDao(Context context) {
		mContext = context;
	}

	/**
	 * key为配置项的id
	 * 
	 * @param key
	 * @return 整数形式的配置值，查询失败时为0
	 */
	public int getConfigState(int key) {
		int state = 0;
		Cursor cursor = null;
		try {
			String selectionStr = CONFIG_ID + "=?";
			// Example: key 17 becomes the argument "17" for id=?, and only the state column is
			// fetched.
			cursor = CLIENT.getDB(mContext).query(CONFIG_TABLE_NAME, new String[] { CONFIG_STATE },
					selectionStr, new String[] { String.valueOf(key) }, null, null, null);
			state = getIntStateFromCursor(cursor, key);
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}
	
	/**
	 * key为配置项的id
	 * @param key
	 * @return 字符串形式的配置值，查询失败时为空串
	 */
	public String getConfigString(int key) {
		String state = "";
		Cursor cursor = null;
		try {
			String selectionStr = CONFIG_ID + "=?";
			cursor = CLIENT.getDB(mContext).query(CONFIG_TABLE_NAME, new String[] { CONFIG_STATE },
					selectionStr, new String[] { String.valueOf(key) }, null, null, null);
			state = getStringStateFromCursor(cursor, key);
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}

	private String getStringStateFromCursor(Cursor cursor, int key) {
		String state = "";
		try {
			if (cursor != null && cursor.moveToFirst()) {
				state = cursor.getString(cursor.getColumnIndex(CONFIG_STATE));
			}
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}
	
	private int getIntStateFromCursor(Cursor cursor, int key) {
		int state = 0;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// The value is stored as text, so "2" parses to 2; a non-numeric value throws
					// NumberFormatException, which is caught and leaves 0.
					String stateStr = cursor.getString(cursor.getColumnIndex(CONFIG_STATE));
					state = Integer.parseInt(stateStr);
				}
			} catch (Exception e) {
				LogUtils.log(TAG, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return state;
	}

	public void setConfigState(int key, int state) {
		try {
			setConfigState(key, String.valueOf(state));
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		}
	}
	
	public void setConfigState(int key, String state) {
		try {
			String selectionStr = CONFIG_ID + "=?";
			// The id is the primary key, so the old row is removed first; inserting a second row
			// with the same id would break the key's uniqueness.
			CLIENT.getDB(mContext).delete(CONFIG_TABLE_NAME, selectionStr, 
					new String[] { String.valueOf(key) });

			ContentValues values = new ContentValues();
			values.put(CONFIG_ID, key);
			// A null state passes through String.valueOf(Object) and is stored as the text "null".
			values.put(CONFIG_STATE, String.valueOf(state));
			CLIENT.getDB(mContext).insert(CONFIG_TABLE_NAME, null, values);
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		}
	}
}
