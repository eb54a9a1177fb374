/*
 * Stores slider entries in two SQLite tables, tb_app_list for apps and tb_switch_list for
 * switches, through one shared handler. Writes turn each BaseApp into ContentValues and pick the
 * table by type. Reads run a query ordered by position and rebuild SliderApp or SliderSwitch
 * objects from the cursor. Each method that opens the database closes it in a finally block and
 * prints any exception it catches. In that case it returns null, zero or a partial result instead
 * of throwing.
 */
package com.evrotia.goscreenlock.plugin.side.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.bean.SwipeTypes;

import java.util.ArrayList;
import java.util.List;

public class SliderDBHandler {

	private SliderDBHelper mHelper;
	private static SliderDBHandler sHandler = null;

	private SliderDBHandler(Context context) {
		mHelper = new SliderDBHelper(context);
	}
	
	/**
	 * The context from the first call builds the helper; later calls return the same handler and
	 * ignore their argument.
	 */
	public static SliderDBHandler getInstance(Context context){
		if(sHandler == null){
			synchronized (SliderDBHandler.class) {
				if(sHandler == null){
					sHandler = new SliderDBHandler(context);
				}
			}
		}
		return sHandler;
	}
	
	/**
	 * Replaces everything stored. Both tables are emptied first, then each non-null entry goes
	 * into the table for its base type, so entries of other types are dropped. Entry IDs are not
	 * written, so the rows get new _id values. If the loop throws, only the rows written so far
	 * remain.
	 */
	public void insertWithPosition(List<BaseApp> baseAppList){
		if(baseAppList != null){
			SQLiteDatabase db = null;
			
			this.deleteApp(SwipeTypes.APP_TYPE, null, null);
			this.deleteApp(SwipeTypes.SWITCH_TYPE, null, null);
			try{
				db = mHelper.getWritableDatabase();
				for (BaseApp baseApp : baseAppList) {
					if(null != baseApp){
						ContentValues cv = this.getValuesFromBaseApp(baseApp);
						if(null != cv){
							switch (baseApp.getmBaseType()) {
							case SwipeTypes.APP_TYPE:
								db.insert("tb_app_list", null,
										cv);
								break;
							case SwipeTypes.SWITCH_TYPE:
								db.insert("tb_switch_list", null,
										cv);
								break;
							default:
								break;
							}
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
	}
	
	/**
	 * Numbers the entries in list order starting from initPosition, so a start of 3 with three
	 * entries gives 3, 4 and 5. It then stores them through insertWithPosition. A null or empty
	 * list, or a negative start, does nothing.
	 */
	private void inserUnmarkPosition(List<BaseApp> baseAppList, int initPosition){
		if(baseAppList != null && baseAppList.size() > 0 && initPosition >= 0){
			int startPosition = initPosition;
			for (BaseApp baseApp : baseAppList) {
				baseApp.setPosition(startPosition++);
			}
			this.insertWithPosition(baseAppList);
		}
	}
	
	/**
	 * For each entry, updates the row whose _id equals the entry's ID, choosing the table by the
	 * entry's runtime class. Returns the total number of rows changed. Null entries and entries of
	 * other classes add nothing. An exception stops the loop and returns the count reached so far.
	 */
	public int updateSliders(List<BaseApp> baseApps){
		int count = 0;
		if(baseApps != null){
			SQLiteDatabase db = null;
			try{
				db = mHelper.getWritableDatabase();
				for (BaseApp baseApp : baseApps) {
					ContentValues cv = this.getValuesFromBaseApp(baseApp);
					if(cv != null){
						if(baseApp instanceof SliderApp){
							count += db.update("tb_app_list", cv, "_id=?", new String[]{baseApp.getID()});
						}else if(baseApp instanceof SliderSwitch){
							count += db.update("tb_switch_list", cv, "_id=?", new String[]{baseApp.getID()});
						}
					}
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null && db.isOpen()){
					db.close();
				}
			}
		}
		return count;
	}
	
	/**
	 * Removes the row matching the entry's ID from the table for its base type. A null entry,
	 * another type or a caught exception returns 0.
	 */
	public int deleteThisApp(BaseApp thisApp) {
		int delActCount = 0;
		if (thisApp == null) {
			Log.e("SliderDBHandler", "Delete this app is null!");
		} else {
			SQLiteDatabase db = null;
			try {
				db = mHelper.getWritableDatabase();
				switch (thisApp.getmBaseType()) {
				case SwipeTypes.APP_TYPE:
					delActCount = db.delete("tb_app_list", "_id=?",
							new String[] { thisApp.getID() });
					break;
				case SwipeTypes.SWITCH_TYPE:
					delActCount = db.delete("tb_switch_list",
							"_id=?", new String[] { thisApp.getID() });
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return delActCount;
	}
	
	/**
	 * A null selection removes every row of the chosen table, which insertWithPosition relies on.
	 * Returns the number of rows deleted, or 0 for an unknown type or on failure.
	 */
	public int deleteApp(int baseType, String selection, String[] selectionArgs){
		int delActCount = 0;
		SQLiteDatabase db = null;
		try{
			db = mHelper.getWritableDatabase();
			switch (baseType) {
			case SwipeTypes.APP_TYPE:
				delActCount = db.delete("tb_app_list", selection, selectionArgs);
				break;
			case SwipeTypes.SWITCH_TYPE:
				delActCount = db.delete("tb_switch_list", selection, selectionArgs);
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null && db.isOpen()){
				db.close();
			}
		}
		return delActCount;
	}
	
	/**
	 * App entries come first, then switches, each group in ascending position. If the app query
	 * gives null, the switch list is returned alone, and it may itself be null.
	 */
	public List<BaseApp> queryAll(){
		List<BaseApp> allApps = null;
		List<BaseApp> tempApps = null;
		try{
			allApps = this.querySliders(SwipeTypes.APP_TYPE);
			tempApps = this.querySliders(SwipeTypes.SWITCH_TYPE);
			if(allApps == null){
				allApps = tempApps;
			}else if(tempApps != null){
				allApps.addAll(tempApps);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return allApps;
	}

	/**
	 * Rows are converted before the finally block closes the cursor. An unknown type leaves the
	 * cursor null, so the result is null, the same as when the query fails.
	 */
	public List<BaseApp> querySliders(int baseType) {
		List<BaseApp> baseApps = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mHelper.getWritableDatabase();
			switch (baseType) {
			case SwipeTypes.APP_TYPE:
				cursor = db.query("tb_app_list", null, null, null, null, null,
						"position asc");
				break;
			case SwipeTypes.SWITCH_TYPE:
				cursor = db.query("tb_switch_list", null, null, null, null, null,
						"position asc");
			    break;
			default:
				break;
			}
			baseApps = getSlidersFromCursor(baseType, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return baseApps;
	}
	
	/**
	 * The names follow the order of position. The cast holds because querySliders with APP_TYPE
	 * builds only SliderApp objects. A null result from that query is returned as null.
	 */
	public List<String> queryAppPkgName(){
		List<BaseApp> baseAppList = this.querySliders(SwipeTypes.APP_TYPE);
		if(baseAppList == null){
			return null;
		}else{
			List<String> stringList = new ArrayList<String>();
			for (BaseApp baseApp : baseAppList) {
				SliderApp app = (SliderApp) baseApp;
				stringList.add(app.getPkgName());
			}
			return stringList;
		}
	}
	
	public List<String> queryAppClassName(){
		List<BaseApp> baseAppList = this.querySliders(SwipeTypes.APP_TYPE);
		if(baseAppList == null){
			return null;
		}else{
			List<String> stringList = new ArrayList<String>();
			for (BaseApp baseApp : baseAppList) {
				SliderApp app = (SliderApp) baseApp;
				stringList.add(app.getClassName());
			}
			return stringList;
		}
	}
	
	/**
	 * Fetches only the _id column because just the row count is needed. Returns 0 for an unknown
	 * type or on failure.
	 */
	public int querySliderSize(int baseType){
		int size = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = mHelper.getWritableDatabase();
			switch (baseType) {
			case SwipeTypes.APP_TYPE:
				cursor = db.query("tb_app_list", new String[]{"_id"}, null, null, null, null,
						null, null);
				break;
			case SwipeTypes.SWITCH_TYPE:
				cursor = db.query("tb_switch_list", new String[]{"_id"}, null, null, null, null,
						null, null);
				break;

			default:
				break;
			}
			if(cursor != null){
				size = cursor.getCount();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null && db.isOpen()){
				db.close();
			}
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return size;
	}
	
	/**
	 * Reads each remaining row into a SliderApp or a SliderSwitch; icons are not read. A null
	 * cursor gives null and an unknown type gives an empty list. An error part way through keeps
	 * the rows already read.
	 */
	private List<BaseApp> getSlidersFromCursor(int baseType, Cursor cursor){
		if(cursor == null){
			return null;
		}
		List<BaseApp> appList = new ArrayList<BaseApp>();
		switch (baseType) {
		case SwipeTypes.APP_TYPE:
			try{
				while(cursor.moveToNext()){
					SliderApp app = new SliderApp();
					app.setmBaseType(SwipeTypes.APP_TYPE);
					app.setID(cursor.getInt(cursor.getColumnIndex("_id")));
					String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
					app.setPkgName(pkgName);
					app.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
					app.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
					app.setAppType(cursor.getInt(cursor.getColumnIndex("type")));
					appList.add(app);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SwipeTypes.SWITCH_TYPE:
			try{
				while(cursor.moveToNext()){
					SliderSwitch sliderSwitch = new SliderSwitch();
					sliderSwitch.setmBaseType(SwipeTypes.SWITCH_TYPE);
					sliderSwitch.setID(cursor.getInt(cursor.getColumnIndex("_id")));
					sliderSwitch.setmSwitchId(cursor.getInt(cursor.getColumnIndex("switch_id")));
					sliderSwitch.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
					appList.add(sliderSwitch);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return appList;
	}
	
	/**
	 * No _id column is written, so inserts get fresh ids and updates keep the row's id. A null
	 * entry gives null, and a subclass other than these two gives an empty set.
	 */
	private ContentValues getValuesFromBaseApp(BaseApp baseApp){
		ContentValues cv = null;
		if(baseApp == null){
			return null;
		}
		cv = new ContentValues();
		if(baseApp instanceof SliderApp){
			SliderApp app = (SliderApp) baseApp;
			cv.put("pkg_name", app.getPkgName());
			cv.put("class_name", app.getClassName());
			cv.put("position", app.getPosition());
			cv.put("type", app.getAppType());
		}else if(baseApp instanceof SliderSwitch){
			SliderSwitch sliderSwitch = (SliderSwitch) baseApp;
			cv.put("switch_id", sliderSwitch.getmSwitchId());
			cv.put("position", sliderSwitch.getPosition());
		}
		return cv;
	}
}
