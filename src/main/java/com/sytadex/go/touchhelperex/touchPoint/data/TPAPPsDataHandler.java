/*
 * Keeps the launcher apps chosen for the touch point in a database reached through IDBHelper,
 * using a SharedPreferences flag ("point_apps_is_modified_key") to record that the list has been
 * written at least once. getShowAPPS returns null until that flag is set, then reads the rows back
 * and resolves each icon through PackageManager. The write paths all set the flag: addApp replaces
 * the row at one index, updateAPPs rewrites the whole table, and getDefaultAPPs imports items
 * built by getAPPsFromPkg. A null context leaves every field null, and the methods that check
 * those fields then do nothing.
 */
package com.sytadex.go.touchhelperex.touchPoint.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.data.DbUtils;
import com.sytadex.go.touchhelperex.data.IDBHelper;
import com.sytadex.go.touchhelperex.touchPoint.APPItem;
import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.R;

import java.util.ArrayList;
import java.util.List;

public class TPAPPsDataHandler {
	private static final String TAG = "SLAPPDataHandler";
	/**
	 * Used as the label when the launcher activity's label string is null.
	 */
	private static final String DEFAULT_APP_NAME = "  ";

	private Context mContext;
	private IDBHelper mDbHelper;
	private SharedPreferences mPreferences;

	public TPAPPsDataHandler(Context context) {
		if (context != null) {
			mContext = context;
			mDbHelper = new TPAPPsDBHelper(mContext);
			// Private preference file that holds the modified flag written by setAPPsModified.
			mPreferences = mContext.getSharedPreferences(
					"config_file", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 得到要显示的app
	 */
	public synchronized List<APPItem> getShowAPPS() {
		// Null rather than an empty list is returned while the flag is unset, so callers can tell
		// a list that was never saved from a saved empty one; after updateAPPs with an empty list
		// this returns an empty list.
		boolean isModyfied = false;
		List<APPItem> items = null;
		if (mPreferences != null) {
			isModyfied = mPreferences.getBoolean(
					"point_apps_is_modified_key", false);
		}
		if (isModyfied) {
			items = getItemsFromDB();
		}
		return items;
	}

	/**
	 * 添加应用
	 */
	public void addApp(APPItem item) {
		if (item != null && mDbHelper != null) {
			// Deleting first makes app_index act as a unique key: adding an item with mIndex 3
			// replaces any row already stored at index 3.
			delApp(item);
			ContentValues cv = new ContentValues();
			cv.put("pkg_name", item.mPkgName);
			cv.put("main_class_name", item.mMainClassName);
			cv.put("app_name", item.mAPPName);
			cv.put("app_index", item.mIndex);
			mDbHelper.insert(cv);
			setAPPsModified();
		}
	}

	/**
	 * 删除应用
	 */
	public void delApp(APPItem item) {
		if (item != null && mDbHelper != null) {
			String where = "app_index = ?";
			String[] selectionArgs = new String[] { String.valueOf(item.mIndex) };
			mDbHelper.delete(where, selectionArgs);
		}
	}

	/**
	 * 更新应用
	 */
	public void updateAPPs(List<APPItem> items) {
		if (items != null && items.size() >= 0 && mDbHelper != null) {
			// Null where and args remove every row; the items' own mIndex fields are then
			// overwritten in place with 0..size-1, so the stored order follows the list order the
			// caller passed.
			mDbHelper.delete(null, null);
			final int size = items.size();
			for (int i = 0; i < size; i++) {
				items.get(i).mIndex = i;
			}
			importToDB(items);
			setAPPsModified();
		}
	}

	/**
	 * 根据包名找到app
	 */
	public List<APPItem> getAPPsFromPkg(List<String> pkgs) {
		List<APPItem> items = new ArrayList<APPItem>();
		if (mContext != null && pkgs != null && pkgs.size() > 0) {
			// Counts only packages that resolve, so indexes stay dense: for [a, b (not installed),
			// c] the result is a=0, c=1.
			int realIndex = 0;
			for (int i = 0, size = pkgs.size(); i < size; i++) {
				APPItem item = getAppItem(pkgs.get(i));
				if (item != null) {
					item.mIndex = realIndex++;
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * Values are taken in the SparseArray's key order, resolved and appended to the table without
	 * clearing it first, then the modified flag is set.
	 */
	private List<APPItem> getDefaultAPPs(SparseArray<String> pkgs) {
		List<APPItem> items = null;
		List<String> appPKGs = new ArrayList<String>();
		for (int i = 0, size = pkgs.size(); i < size; i++) {
			appPKGs.add(pkgs.valueAt(i));
		}
		items = getAPPsFromPkg(appPKGs);
		importToDB(items);
		setAPPsModified();
		return items;
	}

	private void setAPPsModified() {
		if (mPreferences != null) {
			SharedPreferences.Editor edit = mPreferences.edit();
			edit.putBoolean("point_apps_is_modified_key", true);
			// commit writes synchronously, so the flag is on disk before the caller continues.
			edit.commit();
		}
	}

	/**
	 * 使用数据库
	 */
	private void importToDB(List<APPItem> items) {
		if (items != null && items.size() >= 0 && mDbHelper != null) {
			for (APPItem item : items) {
				ContentValues cv = new ContentValues();
				cv.put("pkg_name", item.mPkgName);
				cv.put("main_class_name", item.mMainClassName);
				cv.put("app_name", item.mAPPName);
				cv.put("app_index", item.mIndex);
				mDbHelper.insert(cv);
			}
		}
	}

	/**
	 * Builds an item from the package's first launcher activity, taking its class name, icon and
	 * label; returns null when the package is null, not installed, has no launcher activity, or
	 * any exception or OutOfMemoryError occurs, which are only logged.
	 */
	public APPItem getAppItem(String pkg) {
		APPItem item = null;
		if (pkg != null) {
			PackageManager pManager = mContext.getPackageManager();
			try {
				// Throws NameNotFoundException for a package that is not installed, which the
				// first catch below handles.
				PackageInfo pi = pManager.getPackageInfo(pkg, 0);
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(pi.packageName);
				List<ResolveInfo> apps = pManager.queryIntentActivities(intent,
						0);
				if (apps != null && apps.size() > 0) {
					ResolveInfo resolveInfo = apps.get(0);
					item = new APPItem();
					item.mPkgName = pkg;
					item.mMainClassName = resolveInfo.activityInfo.name;
					item.mIcon = resolveInfo.activityInfo.loadIcon(pManager);
					item.mAPPName = resolveInfo.activityInfo.loadLabel(
							pManager).toString();
					if (item.mAPPName == null) {
						item.mAPPName = DEFAULT_APP_NAME;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.log(TAG, e);
			} catch (Exception e) {
				LogUtils.log(TAG, e);
			} catch (OutOfMemoryError e) {
				LogUtils.log(TAG, e);
			}
		}

		return item;
	}

	/**
	 * Prefers the launcher activity whose class matches the stored main class, falling back to the
	 * first launcher activity when that class is no longer listed; null when nothing resolves or
	 * an error is caught.
	 */
	private Drawable loadDrawable(String pkgName, String mainClassName) {
		Drawable d = null;
		if (pkgName != null) {
			PackageManager pManager = mContext.getPackageManager();
			try {
				PackageInfo pi = pManager.getPackageInfo(pkgName, 0);
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(pi.packageName);
				List<ResolveInfo> apps = pManager.queryIntentActivities(intent,
						0);
				if (apps != null && apps.size() > 0) {
					for (ResolveInfo result : apps) {

						if (result.activityInfo.name
								.equals(mainClassName)) {
							d = result.activityInfo
									.loadIcon(pManager);
							return d;
						}
					}
					ResolveInfo resolveInfo = apps.get(0);

					d = resolveInfo.activityInfo.loadIcon(pManager);
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.log(TAG, e);
			} catch (Exception e) {
				LogUtils.log(TAG, e);
			} catch (OutOfMemoryError e) {
				LogUtils.log(TAG, e);
			}
		}

		return d;
	}

	/**
	 * Rows come back in the order the cursor yields, since no ordering is passed; each item's
	 * mIndex carries its saved position.
	 */
	private List<APPItem> getItemsFromDB() {
		List<APPItem> items = new ArrayList<APPItem>();
		List<String> adds = new ArrayList<String>();
		if (mDbHelper != null) {
			String[] projection = new String[] { "app_name",
					"pkg_name", "main_class_name",
					"app_index" };
			Cursor cursor = mDbHelper.query(projection, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				try {
					if (cursor.moveToFirst()) {
						do {
							APPItem item = new APPItem();
							item.mPkgName = cursor.getString(cursor
									.getColumnIndex("pkg_name"));
							item.mAPPName = cursor.getString(cursor.getColumnIndex("app_name"));
							item.mMainClassName = cursor.getString(cursor.
						    		getColumnIndex("main_class_name"));
							item.mIcon = loadDrawable(item.mPkgName, item.mMainClassName);
							item.mIndex = cursor.getInt(cursor
									.getColumnIndex("app_index"));
							// An app whose icon cannot be resolved, for example one since
							// uninstalled, is still kept, with the plugin's default icon.
							if (item.mIcon != null) {
								items.add(item);
							} else {
								item.mIcon = mContext.getResources().getDrawable(
										R.drawable.icon);
								items.add(item);
							}
							adds.add(item.mPkgName);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					LogUtils.log(TAG, e);
				} finally {
					DbUtils.closeCursorSafe(cursor);
				}
			} else {
				// Empty or null result: the cursor is closed here because the try block is
				// skipped.
				DbUtils.closeCursorSafe(cursor);
			}
		}
		return items;
	}

}
