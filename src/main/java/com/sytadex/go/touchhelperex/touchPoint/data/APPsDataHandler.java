/*
 * Builds and saves the list of apps shown in the bottom panel. getShowAPPS reads a "modified" flag
 * from shared preferences. While the flag is unset, it resolves the configured common packages
 * through PackageManager, writes them to the APPsDBHelper table and sets the flag. Once set, it
 * reads the table, drops repeated and uninstalled packages, sorts by index and adds any configured
 * package still missing. updateAPPs overwrites the table with an edited list. getAllAppItems
 * separately lists every launcher activity after three built-in camera, SMS and phone entries,
 * marking those already placed in the given slider screens.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.data.ConfigManager;
import com.sytadex.go.touchhelperex.data.DbUtils;
import com.sytadex.go.touchhelperex.data.IDBHelper;
import com.sytadex.go.touchhelperex.touchPoint.APPItem;
import com.sytadex.go.utils.APPIndexComparator;
import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.BitmapManager;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class APPsDataHandler {
    /**
     * Stays null when the constructor got a null context; updateAPPs, importToDB and
     * getItemsFromDB then return without touching the database.
     */
    private IDBHelper mDbHelper;
    private Context mContext;
    /**
     * The private "config_file" preferences hold apps_is_modified_key, which switches getShowAPPS
     * from config defaults to the database.
     */
    private SharedPreferences mPreferences;

    /**
     * Two spaces are used as the label when loadLabel returns null in getAllAppItems, so a
     * resolved item never carries a null name from that path.
     */
    private static final String DEFAULT_APP_NAME = "  ";

    private static final String TAG = "APPDataHandler";

    /**
     * A null context leaves the context, helper and preferences all null.
     */
    public APPsDataHandler(Context context) {
        if (context != null) {
            mContext = context;
            mDbHelper = new APPsDBHelper(mContext);
            mPreferences = mContext.getSharedPreferences("config_file",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * True only when some item's main class name equals mainClassName exactly, case included; a
     * null list or name gives false.
     */
    private boolean isRepeat(List<APPItem> list, String mainClassName) {
        if (null == list || mainClassName == null) {
            return false;
        }

        for (APPItem appItem : list) {
            if (mainClassName.equals(appItem.mMainClassName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获得所有启动器应用（包括默认的相机、短信、电话），并标记已选中的应用
     */
    public List<APPItem> getAllAppItems(List<BaseApp> screens,
            boolean isGetIcon) {
        // Only SliderApp entries count as selected, keyed by class name; with screens null this
        // list stays empty, so nothing is marked and the later loops over screens are never
        // reached.
        List<String> selectedApplist = new ArrayList<String>();

        if (screens != null) {
            for (BaseApp app : screens) {
                if (app instanceof SliderApp) {
                    String className = ((SliderApp) app).getClassName();
                    selectedApplist.add(className);
                }
            }
        }

        // 所有的应用列表
        List<APPItem> allAppList = new ArrayList<APPItem>();

        // Without a context the result is empty, without even the three built-in entries.
        if (mContext != null) {
            // Package names already added, so a second launcher activity from a known package is
            // checked by isRepeat before it is kept.
            List<String> adds = new ArrayList<String>();
            PackageManager pManager = mContext.getPackageManager();
            // ACTION_MAIN plus CATEGORY_LAUNCHER matches every activity a home screen would list.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                List<ResolveInfo> list = pManager.queryIntentActivities(intent,
                        0);
                if (list != null) {
                    BitmapManager manager = BitmapManager
                            .getInstance(mContext);

                    // Each built-in entry uses one sentinel string as both package and class name.
                    // It goes into the list before any installed app and gets its icon and label
                    // whatever isGetIcon says.
                    APPItem cameraItem = new APPItem();
                    cameraItem.mAPPName = mContext.getResources().getString(
                            R.string.default_camera);
                    cameraItem.mIcon = new BitmapDrawable(manager
                            .getBitmapByResid(mContext.getResources(),
                                    R.drawable.default_camera));
                    cameraItem.mMainClassName = "DEFAULT_CAMERA";
                    cameraItem.mPkgName = "DEFAULT_CAMERA";
                    allAppList.add(cameraItem);

                    APPItem smsItem = new APPItem();
                    smsItem.mAPPName = mContext.getResources().getString(
                            R.string.default_sms);
                    smsItem.mIcon = new BitmapDrawable(manager
                            .getBitmapByResid(mContext.getResources(),
                                    R.drawable.default_sms));
                    smsItem.mMainClassName = "DEFAULT_SMS";
                    smsItem.mPkgName = "DEFAULT_SMS";
                    allAppList.add(smsItem);

                    APPItem phoneItem = new APPItem();
                    phoneItem.mAPPName = mContext.getResources().getString(
                            R.string.default_phone);
                    phoneItem.mIcon = new BitmapDrawable(manager
                            .getBitmapByResid(mContext.getResources(),
                                    R.drawable.default_phone));
                    phoneItem.mMainClassName = "DEFAULT_PHONE";
                    phoneItem.mPkgName = "DEFAULT_PHONE";
                    allAppList.add(phoneItem);

                    // The selection test is an exact match, but the position comes from the first
                    // SliderApp whose class name matches ignoring case. screens is non-null here,
                    // because the selected list is only filled from it.
                    if (selectedApplist.contains("DEFAULT_CAMERA")) {
                        cameraItem.mIsChecked = true;

                        for (BaseApp baseApp : screens) {
                            if (baseApp instanceof SliderApp) {
                                if ("DEFAULT_CAMERA".equalsIgnoreCase(((SliderApp) baseApp)
                                        .getClassName())) {
                                    cameraItem.mPosition = ((SliderApp) baseApp)
                                            .getPosition();
                                    break;
                                }
                            }
                        }
                    }

                    if (selectedApplist.contains("DEFAULT_SMS")) {
                        smsItem.mIsChecked = true;

                        for (BaseApp baseApp : screens) {
                            if (baseApp instanceof SliderApp) {
                                if ("DEFAULT_SMS".equalsIgnoreCase(((SliderApp) baseApp)
                                        .getClassName())) {
                                    smsItem.mPosition = ((SliderApp) baseApp)
                                            .getPosition();
                                    break;
                                }
                            }
                        }
                    }

                    if (selectedApplist.contains("DEFAULT_PHONE")) {
                        phoneItem.mIsChecked = true;

                        for (BaseApp baseApp : screens) {
                            if (baseApp instanceof SliderApp) {
                                if ("DEFAULT_PHONE".equalsIgnoreCase(((SliderApp) baseApp)
                                        .getClassName())) {
                                    phoneItem.mPosition = ((SliderApp) baseApp)
                                            .getPosition();
                                    break;
                                }
                            }
                        }
                    }

                    for (ResolveInfo resolveInfo : list) {
                        APPItem item = new APPItem();
                        item.mPkgName = resolveInfo.activityInfo.packageName;
                        // Only an exact repeat is skipped. For example, if package p lists
                        // activities A and B, B is still kept after A, because isRepeat looks for
                        // class B, which is not in the list yet.
                        if (adds.contains(item.mPkgName)) {
                            boolean isRepeat = isRepeat(allAppList,
                                    resolveInfo.activityInfo.name);
                            if (isRepeat) {
                                continue;
                            }
                        }

                        item.mMainClassName = resolveInfo.activityInfo.name;
                        // When isGetIcon is false, icon and label are left unset here, which keeps
                        // the scan cheap.
                        if (isGetIcon) {
                            item.mIcon = resolveInfo.loadIcon(pManager);
                            CharSequence charSequence = resolveInfo
                                    .loadLabel(pManager);
                            if (charSequence != null) {
                                item.mAPPName = charSequence.toString();
                            } else {
                                item.mAPPName = DEFAULT_APP_NAME;
                            }
                        }

                        // Same marking as for the built-in entries: checked by exact match,
                        // positioned by the first case-insensitive SliderApp match.
                        if (selectedApplist.contains(item.mMainClassName)) {
                            item.mIsChecked = true;

                            for (BaseApp baseApp : screens) {
                                if (baseApp instanceof SliderApp) {
                                    if (item.mMainClassName != null
                                            && item.mMainClassName
                                                    .equalsIgnoreCase(((SliderApp) baseApp)
                                                            .getClassName())) {
                                        item.mPosition = ((SliderApp) baseApp)
                                                .getPosition();
                                        break;
                                    }
                                }
                            }
                        }

                        adds.add(item.mPkgName);
                        allAppList.add(item);

                    }
                }
            } catch (Exception e) {
                LogUtils.log(TAG, e);
            }
        }

        return allAppList;
    }

    /**
     * Calls getShowAPPS, so on first use this also writes the default list to the database and
     * sets the modified flag.
     */
    public List<String> getShowAppPkg() {
        List<APPItem> showAppItems = getShowAPPS();
        List<String> result = new ArrayList<String>();
        for (APPItem appItem : showAppItems) {
            result.add(appItem.mPkgName);
        }

        return result;
    }

    /**
     * 获得下方显示的应用列表，由配置文件和数据库中的数据共同构成
     */
    public synchronized List<APPItem> getShowAPPS() {
        // While this stays false, the database is not read and the configured defaults are rebuilt
        // instead.
        boolean isModifyed = false;
        if (mPreferences != null) {
            isModifyed = mPreferences.getBoolean(
                    "apps_is_modified_key", false);
        }

        // The stored version code is passed to load. A newer loaded version is saved, so the next
        // call passes that newer value.
        ConfigCommonAPPs configCommonAPPs = new ConfigCommonAPPs(mContext);
        final ConfigManager configManager = ConfigManager
                .getConfig(mContext);
        int oldCommonAPPVersionCode = configManager.getCommonAPPVersionCode();
        configCommonAPPs.load(oldCommonAPPVersionCode);
        if (configCommonAPPs.mVersionCode > oldCommonAPPVersionCode) {
            configManager
                    .setCommonAPPVersionCode(configCommonAPPs.mVersionCode);
        }

        List<APPItem> list = null;
        // Example: the database holds a and b and the config lists b and c, so the result is a, b,
        // then c, with c resolved from PackageManager.
        if (isModifyed) {
            list = getItemsFromDB();

            SparseArray<String> pkgs = configCommonAPPs.mCommonPKGs;
            int size = pkgs.size();
            // With no configured packages, the sorted database list is returned as it is.
            if (size <= 0) {
                return list;
            }

            List<String> pkgStrings = new ArrayList<String>();
            for (APPItem item : list) {
                pkgStrings.add(item.mPkgName);
            }

            // Added packages keep APPItem's default index and are not written back to the
            // database, so they are resolved again on every call until updateAPPs saves them.
            for (int i = 0; i < size; i++) {
                if (!pkgStrings.contains(pkgs.valueAt(i))) {
                    APPItem appItem = getAppItem(pkgs.valueAt(i));
                    if (appItem != null) {
                        list.add(appItem);
                    }
                }
            }

        } else {
            // First run: builds the list from config, stores it and sets the flag, so later calls
            // take the database branch.
            list = getDefaultAPPs(configCommonAPPs.mCommonPKGs);
        }

        return list;
    }

    public void updateAPPs(List<APPItem> pkgs) {
        if (pkgs == null || pkgs.size() < 0 || mDbHelper == null) {
            return;
        }

        // 更新数据库
        mDbHelper.delete(null, null);
        // Clearing every row and renumbering 0..n-1 by list position makes the caller's order the
        // stored order. The caller's items get their mIndex changed. An empty list leaves an empty
        // table, and the flag is still set.
        int size = pkgs.size();
        for (int i = 0; i < size; i++) {
            pkgs.get(i).mIndex = i;
        }
        importToDB(pkgs);
        setAPPsModified();
    }

    /**
     * Returns a new list; a null context or a null or empty input gives an empty list.
     */
    public List<APPItem> getAPPsFromPkg(List<String> pkgs) {
        List<APPItem> list = new ArrayList<APPItem>();
        if (mContext == null || pkgs == null || pkgs.size() <= 0) {
            return list;
        }

        int size = pkgs.size();
        APPItem tmpItem;
        int index = 0;
        // The index counts only resolved packages, so stored indices stay contiguous; for a,
        // missing, c the indices are a=0 and c=1.
        for (int i = 0; i < size; i++) {
            tmpItem = getAppItem(pkgs.get(i));
            if (tmpItem != null) {
                tmpItem.mIndex = index;
                list.add(tmpItem);
                index++;
            }
        }

        return list;
    }

    /**
     * 根据配置中的默认包名生成应用列表，写入数据库并标记为已修改
     */
    private List<APPItem> getDefaultAPPs(SparseArray<String> pkgs) {
        // SparseArray.valueAt walks the values in ascending key order, so keys set the default
        // order; pkgs is never null here because ConfigCommonAPPs always creates it.
        List<String> list = new ArrayList<String>();
        int size = pkgs.size();
        for (int i = 0; i < size; i++) {
            list.add(pkgs.valueAt(i));
        }

        // Packages that are not installed or have no launcher activity are dropped before anything
        // is stored.
        List<APPItem> appItems = getAPPsFromPkg(list);
        importToDB(appItems);
        setAPPsModified();
        return appItems;
    }

    /**
     * 向配置文件中作出设置表示应用已经被修改了，之后走读取数据库的这部分逻辑
     */
    private void setAPPsModified() {
        // commit writes synchronously, so the flag is saved before this returns.
        if (mPreferences != null) {
            mPreferences.edit()
                    .putBoolean("apps_is_modified_key", true).commit();
        }
    }

    private void importToDB(List<APPItem> appItems) {
        if (appItems == null || appItems.size() < 0 || mDbHelper == null) {
            return;
        }

        // One row per item, in list order; icons and checked state are not stored, and icons are
        // loaded again by loadDrawable when the rows are read.
        ContentValues values;
        for (APPItem appItem : appItems) {
            values = new ContentValues();
            values.put(APPsDBHelper.PKG_NAME, appItem.mPkgName);
            values.put(APPsDBHelper.MAIN_CLASS_NAME, appItem.mMainClassName);
            values.put(APPsDBHelper.APP_NAME, appItem.mAPPName);
            values.put(APPsDBHelper.APP_INDEX, appItem.mIndex);
            mDbHelper.insert(values);
        }
    }

    /**
     * Null means the package is unknown or has no launcher activity, and callers drop such
     * packages.
     */
    private APPItem getAppItem(String pkg) {
        if (pkg != null) {
            PackageManager pManager = mContext.getPackageManager();
            try {
                PackageInfo pi = pManager.getPackageInfo(pkg, 0);
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(pi.packageName);
                // 查找LAUNCHER的Activity
                List<ResolveInfo> apps = pManager.queryIntentActivities(
                        resolveIntent, 0);
                if (apps != null && apps.size() > 0) {
                    // When a package has several launcher activities, only the first one returned
                    // is used.
                    ResolveInfo ri = apps.get(0);
                    APPItem item = new APPItem();
                    item.mPkgName = pkg;
                    // 获取启动Activity的类名
                    item.mMainClassName = ri.activityInfo.name;
                    // 获取图标
                    item.mIcon = ri.activityInfo.loadIcon(pManager);

                    // 获取应用名称
                    item.mAPPName = ri.activityInfo.loadLabel(pManager)
                            .toString();
                    if (item.mAPPName == null) {
                        item.mAPPName = DEFAULT_APP_NAME;
                    }

                    return item;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.log(TAG, e);
            } catch (Exception e) {
                LogUtils.log(TAG, e);
            }
        }

        return null;
    }

    /**
     * Returns the application-level icon, unlike getAppItem, which uses the activity icon. It
     * returns null for packages that are gone, and getItemsFromDB uses that to drop uninstalled
     * apps.
     */
    private Drawable loadDrawable(String pkg) {
        if (pkg != null) {
            PackageManager pManager = mContext.getPackageManager();
            try {
                PackageInfo pi = pManager.getPackageInfo(pkg, 0);
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(pi.packageName);
                // 查找LAUNCHER的Activity
                List<ResolveInfo> apps = pManager.queryIntentActivities(
                        resolveIntent, 0);
                if (apps != null && apps.size() > 0) {
                    ResolveInfo ri = apps.get(0);
                    Drawable drawable = ri.activityInfo.applicationInfo.loadIcon(pManager);
                    return drawable;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.log(TAG, e);
            } catch (Exception e) {
                LogUtils.log(TAG, e);
            }
        }

        return null;
    }

    // 从数据库进行读取
    private List<APPItem> getItemsFromDB() {
        // Packages already read; only the first row for each package is used, even if that row is
        // then dropped.
        List<APPItem> list = new ArrayList<APPItem>();
        List<String> adds = new ArrayList<String>();
        if (mDbHelper != null) {
            Cursor cursor = null;
            try {
                String[] prColums = new String[] { APPsDBHelper.APP_NAME,
                        APPsDBHelper.PKG_NAME, APPsDBHelper.MAIN_CLASS_NAME,
                        APPsDBHelper.APP_INDEX };
                String selection = null;
                String[] selectionArgs = null;
                cursor = mDbHelper.query(prColums, selection, selectionArgs);
                // 没有信息
                if (cursor == null || cursor.getCount() <= 0) {
                    return list;
                }

                if (cursor.moveToFirst()) {
                    do {
                        APPItem item = new APPItem();
                        item.mPkgName = cursor.getString(cursor
                                .getColumnIndex(APPsDBHelper.PKG_NAME));

                        if (!adds.contains(item.mPkgName)) {
                            item.mAPPName = cursor.getString(cursor
                                    .getColumnIndex(APPsDBHelper.APP_NAME));

                            item.mMainClassName = cursor
                                    .getString(cursor
                                            .getColumnIndex(APPsDBHelper.MAIN_CLASS_NAME));
                            item.mIcon = loadDrawable(item.mPkgName);
                            item.mIndex = cursor.getInt(cursor
                                    .getColumnIndex(APPsDBHelper.APP_INDEX));
                            // A row whose package no longer resolves to an icon is skipped but
                            // still recorded, so later rows for that package are ignored too.
                            if (item.mIcon != null) {
                                list.add(item);
                            }

                            adds.add(item.mPkgName);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.log(TAG, e);
            } finally {
                DbUtils.closeCursorSafe(cursor);
            }
        }

        // The query has no ORDER BY, so the list is sorted with APPIndexComparator after reading.
        Collections.sort(list, new APPIndexComparator());
        return list;
    }

}
