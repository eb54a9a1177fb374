/*
 * SQLite helper for the side bar's stored lists, with one table of apps (package, class name,
 * position, type) and one of switches (switch id, position). onCreate builds both tables at
 * version 3, and onUpgrade brings older databases up to that schema. The nested metadata classes
 * supply the table and column names, and _ID comes from BaseColumns.
 */
package com.evrotia.goscreenlock.plugin.side.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 *
 * <br>保存侧边栏应用列表和开关列表的数据库
 */
public class SliderDBHelper extends SQLiteOpenHelper {
	/** data base name */
	private static final String 	SLIDER_DB 						= "slider.db";

	/** 默认的版本控制号 */
	private final static int 		VERSION_DEFAULT 				= 3;
	
	public SliderDBHelper(Context context) {
		// Version 3 is compared with the stored version on open: a lower stored version runs
		// onUpgrade, and a higher one runs onDowngrade.
		super(context, SLIDER_DB, null, VERSION_DEFAULT);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + AppListMetadata.TB_APP_LIST + " ( "
				+ AppListMetadata._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ AppListMetadata.PKG_NAME + " TEXT,"
				+ AppListMetadata.CLASS_NAME + " TEXT,"
				+ AppListMetadata.POSITION + " INTEGER, "
				+ AppListMetadata.TYPE + "  INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SwitchListMetadata.TB_SWITCH_LIST + " ( "
				+ SwitchListMetadata._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ SwitchListMetadata.SWITCH_ID + " INTEGER, "
				+ SwitchListMetadata.POSITION + " INTEGER)");
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			// A version 2 database upgraded to 3 keeps tb_app_list and gains tb_switch_list, so
			// this definition must stay identical to the one in onCreate.
			if (oldVersion < 3) {
				// 版本3之前没有开关列表
				db.execSQL("CREATE TABLE IF NOT EXISTS " + SwitchListMetadata.TB_SWITCH_LIST + " ( "
						+ SwitchListMetadata._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ SwitchListMetadata.SWITCH_ID + " INTEGER, "
						+ SwitchListMetadata.POSITION + " INTEGER)");
			}
		}
	}
	
	/**
	 * Overriding keeps the default SQLiteOpenHelper behaviour, which throws on downgrade, from
	 * running, so an older app opens a newer database unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Do nothing
	}
	
	/**
	 * 
	 * <br>声明AppList中的字段
	 */
	public static final class AppListMetadata implements BaseColumns {
		public static final String TB_APP_LIST = "tb_app_list";
		
		/**　包名 */
		public static final String PKG_NAME = "pkg_name";
		/** 类名 */
		public static final String CLASS_NAME = "class_name";
		/** icon */
		public static final String ICON = "icon";
		/** 侧边栏显示位置 */
		public static final String POSITION = "position";
		/** 可分为自定义Icon和系统应用Icon两种 */
		public static final String TYPE = "type";
	}
	
	/**
	 * 
	 * <br>声明开关的字段
	 */
	public static final class SwitchListMetadata implements BaseColumns {
		public static final String TB_SWITCH_LIST = "tb_switch_list";
		
		/**　开关id */
		public static final String SWITCH_ID = "switch_id";
		/** 侧边栏显示位置 */
		public static final String POSITION = "position";
	}
	
}
