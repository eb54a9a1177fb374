/*
 * Keeps the slider's user settings in the private SharedPreferences file "slider_settings",
 * exposed through one shared instance from getInstence. Construction loads most values into cached
 * fields, and each typed setter writes through to storage and then updates its field. A few values
 * (update tip, the 72 notice, first start time) are read from storage on every call instead. The
 * constructor also detects the locker app, queries its plugin version, migrates the only-on-locker
 * flag, decrypts the paid flag and stamps the first start time. Registered observers receive state
 * codes and app lists pushed through stateChange and updateList.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.ViewResponAreaInfo;
import com.evrotia.goscreenlock.plugin.side.listener.IChangeObserver;
import com.evrotia.goscreenlock.plugin.side.listener.IChangeSubject;
import com.evrotia.goscreenlock.plugin.side.pay.CryptTool;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 设置信息类
 *
 */
public class SliderSettings implements IChangeSubject {
	
	public final static String VERSION_UPDATE_NAME = "VERSION_UPDATE_NAME";
	public final static String VERSION_UPDATE_URL = "VERSION_UPDATE_URL";
	public final static String VERSION_UPDATE_TIP = "VERSION_UPDATE_TIP";
	public final static String VERSION_UPDATE_TAG = "VERSION_UPDATE_TAG";
	public final static String VERSION_UPDATE_TIME = "VERSION_UPDATE_TIME";

    private static final String HAS_SHOW_NOTIFICATION_72 = "HAS_SHOW_NOTIFICATION_72";
	private static final String SLIDER_SETTINGS = "slider_settings";
	private static final String SLIDER_SWITCH = "SLIDER_SWITCH";
	public static final String PAINT_ALPHA = "PAINT_ALPHA";
	public static final String ANIM_SPEED = "ANIM_SPEED";
	private static final String HIDE_APP_NAME = "HIDE_APP_NAME";
	private static final String TOUCH_FEEDBACK = "TOUCH_FEEDBACK";
	private static final String IS_LOCKER_EXIST = "IS_LOCKER_EXIST";
	private static final String IS_NEED_GUIDE = "IS_NEED_GUIDE";
	private static final String HAS_SHOW_TUTORIAL = "HAS_SHOW_TUTORIAL";
	private static final String IS_SUPER_USER = "IS_SUPER_USER";
	public static final String FIRST_LAUNCH = "first_launch";
	private static final String IS_LOCKER_NEW = "IS_LOCKER_NEW";
	private static final String IS_NEED_SHOW_UPDATE_TIP = "IS_NEED_SHOW_UPDATE_TIP";
	private static final String CURRENT_VERSION_CODE = "CURRENT_VERSION_CODE";
	private static final String CURRENT_ENGIN_CODE = "CURRENT_ENGIN_CODE";
	private static final String FIRST_START_TIME = "FIRST_START_TIME";
	
	/**
	 * Lazily created by getInstence; every caller shares these cached fields and the single editor
	 * below.
	 */
	private static SliderSettings sSettings = null;

	private SharedPreferences mSharedPreferences = null;
	private Editor mEditor = null;
	private Vector<IChangeObserver> mObservers = null;
	
	public final static int DEFAULT_ALPHA = 0;
	public final static int DEFAULT_SPEED = 60;
	public final static boolean DEFAULT_FEEDBAK = true;
	public final static boolean DEFAULT_ON_LOCKER = false;
	public final static boolean DEFAULT_SWITCH = true;//玩小应用开关默认开启
	public final static boolean DEFAULT_HIDE = false;
	/**
	 * Written to CURRENT_ENGIN_CODE on every init. A stored value of 1 or less marks data left by
	 * the older interface, which changes the default chosen for the only-on-locker flag.
	 */
	private static final int ENGIN_CODE = 2;	//接口版本[1:上次接口版本,>1:最新接口版本]
	
	public ViewResponAreaInfo mViewResponAreaInfo = null;
	private boolean mSliderSwitch = false;
	private boolean mHideAppName = false;
	private boolean mTouchFeedback = false;
	private int mPaintAlpha = 0;
	private int mAnimSpeed = 0;
	private boolean mIsLockerExist = false;
	private boolean mIsNeedGuide = true;
	private boolean mIsPaidUser = false;
	private boolean mHasShowTutorial = false;
	private int mCurVersionCode = 1;
	
	/**
	 * Set only by initLockerNew, so it stays false when the locker app is not found.
	 */
	private boolean mIsGOlockerCall = false;
	private boolean mIsOnlyOnLocker = false;
	
	/**
	 * Preferences and editor must exist before init runs, because every loader and setter it calls
	 * goes through them.
	 */
	private SliderSettings(Context context) {
		mSharedPreferences = context.getSharedPreferences(SLIDER_SETTINGS, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mObservers = new Vector<IChangeObserver>();
		init(context);
	}
	
	private void init(Context context) {
		mViewResponAreaInfo = getResponAreaInfo();
		mSliderSwitch = getBooleanValue(SLIDER_SWITCH, DEFAULT_SWITCH);
		mHideAppName = getBooleanValue(HIDE_APP_NAME, DEFAULT_HIDE);
		mTouchFeedback = getBooleanValue(TOUCH_FEEDBACK, DEFAULT_FEEDBAK);
		mPaintAlpha = getIntValue(PAINT_ALPHA, DEFAULT_ALPHA);
		mAnimSpeed = getIntValue(ANIM_SPEED, DEFAULT_SPEED);
		// The version query below runs only when an app answers this intent, so mIsGOlockerCall
		// keeps its false default otherwise.
		Intent i = new Intent("com.evrotia.goscreenlock");
		mIsLockerExist = Util.isAppExist(context, i);
		if (mIsLockerExist) {
			initLockerNew(context);
		}
		mIsNeedGuide = getBooleanValue(IS_NEED_GUIDE, true);
		mHasShowTutorial = getBooleanValue(HAS_SHOW_TUTORIAL, mHasShowTutorial);
		mCurVersionCode = getIntValue(CURRENT_VERSION_CODE, 1);
		
		// A missing key defaults to ENGIN_CODE (2), so a fresh install takes the false default.
		// Data stored under engine 1 with no saved flag takes true. The value is written back and
		// the engine code updated, so later starts read the stored flag and the default no longer
		// matters.
		int preEngin = getIntValue(CURRENT_ENGIN_CODE, ENGIN_CODE);
		if (preEngin <= 1) {
			mIsOnlyOnLocker = getBooleanValue("mIsOnlyOnLocker", true);
		} else {
			mIsOnlyOnLocker = getBooleanValue("mIsOnlyOnLocker", false);
		}
		setBooleanValue("mIsOnlyOnLocker", mIsOnlyOnLocker);
		setIntValue(CURRENT_ENGIN_CODE, ENGIN_CODE);
		initIsPaid(context);
		setFirstTime();
	}
	
	/**
	 * Reads the first row's swipe_panel_version column from the provider and parses it as a float.
	 * Example: "1.2" gives 1.2 >= 1.12, so the flag is true; "1.1" gives false. A null or empty
	 * value or an empty cursor leaves the flag unchanged. A parse error or missing column is
	 * caught and also leaves it unchanged. The cursor is closed in the finally block on every
	 * path.
	 */
	public void initLockerNew(Context c){
		Cursor cursor = null;
		try{
			Uri uri = Uri.parse("content://com.evrotia.goscreenlock.plugin.notifier.version/swipe_panel_version");
			cursor = c.getContentResolver().query(
					uri,
					null,
					null,
					null, null);
			String verion = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					verion = cursor.getString(cursor
							.getColumnIndex("swipe_panel_version"));
					if (verion != null && !verion.equals("")) {
						float n = Float.parseFloat(verion);
						if (n >= 1.12f) {
							mIsGOlockerCall = true;
						} else {
							mIsGOlockerCall = false;
						}
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	public boolean getLockerInstalled() {
		return mIsLockerExist;
	}
	
	public void setLockerInstalled(boolean isExist) {
		setBooleanValue(IS_LOCKER_EXIST, isExist);
		mIsLockerExist = isExist;
	}
	
	/**
	 * The stored string is encrypted text. It is decrypted, and only the part before the first ':'
	 * is compared to "true". Example: decrypted "true:x" gives a paid user. With no stored string
	 * the result stays false.
	 */
	private void initIsPaid(Context context) {
		mIsPaidUser = false;
		String isPayStr = getStringValue(IS_SUPER_USER, "");
        if (!isPayStr.equals("")) {
        	isPayStr = CryptTool.decrypt(isPayStr, "placeholder_key0").split(":")[0];
        	mIsPaidUser = isPayStr.equals("true") ? true : false;
        }
	}
	
	public boolean getIsPaidUser() {
		return mIsPaidUser;
	}
	
	/**
	 * Stores the raw string before decoding it. An empty string is stored but leaves the cached
	 * flag at its previous value instead of resetting it.
	 */
	public void setIsPaidUser(String isPaidUser) {
		setStringValue(IS_SUPER_USER, isPaidUser);
        if (!isPaidUser.equals("")) {
        	isPaidUser = CryptTool.decrypt(isPaidUser, "placeholder_key0").split(":")[0];
        	mIsPaidUser = isPaidUser.equals("true") ? true : false;
        }
	}
	
	public void setSlideSwitch(boolean on) {
		setBooleanValue(SLIDER_SWITCH, on);
		mSliderSwitch = on;
	}
	
	public boolean getSlideSwitch() {
		return mSliderSwitch;
	}
	
	public void setSlideAlpha(int value) {
		setIntValue(PAINT_ALPHA, value);
		mPaintAlpha = value;
	}
	
	public int getAlpha() {
		return mPaintAlpha;
	}
	
	public void setHideName(boolean hide) {
		setBooleanValue(HIDE_APP_NAME, hide);
		mHideAppName = hide;
	}
	
	public boolean getHideName() {
		return mHideAppName;
	}
	
	public void setSpeed(int speed) {
		setIntValue(ANIM_SPEED, speed);
		mAnimSpeed = speed;
	}
	
	public int getSpeed() {
		return mAnimSpeed;
	}
	
	public void setFeedback(boolean feedBack) {
		setBooleanValue(TOUCH_FEEDBACK, feedBack);
		mTouchFeedback = feedBack;
	}
	
	public boolean getFeedBack() {
		return mTouchFeedback;
	}
	
	public void setNeedGuid(boolean need) {
		setBooleanValue(IS_NEED_GUIDE, need);
		mIsNeedGuide = need;
	}
	
	public boolean getNeedGuide() {
		return mIsNeedGuide;
	}
	 
	public void setShowTutorial(boolean show) {
		setBooleanValue(HAS_SHOW_TUTORIAL, show);
		mHasShowTutorial = show;
	}
	
	public boolean getHasShowTutorial() {
		return mHasShowTutorial;
	}
	
	public void setNeedUpdate(boolean update) {
		setBooleanValue(IS_NEED_SHOW_UPDATE_TIP, update);
	}
	
	/**
	 * Read from storage on each call; the default true keeps the tip showing until
	 * setNeedUpdate(false) is called.
	 */
	public boolean getNeedShowUpdateTip() {
		return getBooleanValue(IS_NEED_SHOW_UPDATE_TIP, true);
	}
	
	public void setCurrentVersionCode(int versionCode) {
		mCurVersionCode = versionCode;
		setIntValue(CURRENT_VERSION_CODE, versionCode);
	}
	
	public int getCurrentVersionCode() {
		return mCurVersionCode;
	}
	
	/**
	 * Writes the current time only while the stored value is 0. This keeps the earliest start time
	 * across every later construction.
	 */
	public void setFirstTime() {
            long time = getLongValue(FIRST_START_TIME, 0);
            if (time == 0) {
                setLongValue(FIRST_START_TIME, System.currentTimeMillis());
            }
	}

	public long getFirstTime() {
	    return getLongValue(FIRST_START_TIME, 0);
	}
	

    public void setHasShowNoti72(boolean has) {
        setBooleanValue(HAS_SHOW_NOTIFICATION_72, has);
    }
	
    /**
     * False until setHasShowNoti72(true) has been stored.
     */
    public boolean getHasShowNoti72() {
    	return getBooleanValue(HAS_SHOW_NOTIFICATION_72, false);
    }
	
	public boolean getIsGOlockerCall(){
		return mIsGOlockerCall;
	}
	
	public boolean getIsOnlyOnLocker(){
		return mIsOnlyOnLocker;
	}
	
	/**
	 * Uses the same literal key that init migrates, so a value set here survives the engine-code
	 * check on the next start.
	 */
	public void setOnlyOnLocker(boolean value){
		setBooleanValue("mIsOnlyOnLocker", value);
		mIsOnlyOnLocker = value;
	}

    /**
     * Double-checked creation under the class lock. The context is used only by the first call;
     * arguments to later calls are ignored.
     */
    public static SliderSettings getInstence(Context context) {
		if (sSettings == null) {
			synchronized (SliderSettings.class) {
				if (sSettings == null) {
					sSettings = new SliderSettings(context);
				}
			}
		}
		return sSettings;
	}
	
	public boolean getBooleanValue(String key, boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}
	
	/**
	 * Each typed setter commits synchronously through the shared editor, so the value is on disk
	 * before the cached field changes.
	 */
	public void setBooleanValue(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	/**
	 * Returns the value read back after the write. Because the key now exists, defaultValue no
	 * longer affects the result.
	 */
	public boolean toogleBooleanValue(String key, boolean defaultValue) {
		boolean state = getBooleanValue(key, defaultValue);
		setBooleanValue(key, !state);
		return getBooleanValue(key, defaultValue);		
	}
	
	public int getIntValue(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}
	
	public void setIntValue(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	public long getLongValue(String key, long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}
	
	public void setLongValue(String key, long value) {
		mEditor.putLong(key, value);
		mEditor.commit();
	}
	
	public String getStringValue(String key, String defaultValue) {
		return mSharedPreferences.getString(key, defaultValue);
	}
	
	public void setStringValue(String key, String value) {
		mEditor.putString(key, value);
		mEditor.commit();
	}

	/**
	 * Builds a fresh object from eight stored floats. The right-side defaults mirror the left:
	 * with nothing stored, left X is 0, width 0.04, Y 0.167 and height 0.334. That makes right X =
	 * 1 - 0 - 0.04 = 0.96, with the same Y, width and height. The result also replaces the cached
	 * field.
	 */
	public ViewResponAreaInfo getResponAreaInfo() {
		mViewResponAreaInfo = new ViewResponAreaInfo();
		mViewResponAreaInfo.setLeftAreaX(mSharedPreferences.getFloat("mWidgetResponAreaInfoLeftAreaX", 0.0f));
		mViewResponAreaInfo.setLeftAreaY(mSharedPreferences.getFloat("mWidgetResponAreaInfoLeftAreaY", 0.167f));
		float value = 0.04f;
		// When Machine.isSansung() returns true, the default width becomes 0.06 and the mirrored
		// right X becomes 0.94.
		if (Machine.isSansung()) {
			value += 0.02f;
		}
		mViewResponAreaInfo.setLeftAreaWidth(mSharedPreferences.getFloat("mWidgetResponAreaInfoLeftAreaWidth", value));
		mViewResponAreaInfo.setLeftAreaHeight(mSharedPreferences.getFloat("mWidgetResponAreaInfoLeftAreaHeight", 0.334f));
		mViewResponAreaInfo.setRightAreaX(mSharedPreferences.getFloat("mWidgetResponAreaInfoRightAreaX", 1 - mViewResponAreaInfo.getLeftAreaX() - mViewResponAreaInfo.getLeftAreaWidth()));
		mViewResponAreaInfo.setRightAreaY(mSharedPreferences.getFloat("mWidgetResponAreaInfoRightAreaY", mViewResponAreaInfo.getLeftAreaY()));
		mViewResponAreaInfo.setRightAreaWidth(mSharedPreferences.getFloat("mWidgetResponAreaInfoRightAreaWidth", mViewResponAreaInfo.getLeftAreaWidth()));
		mViewResponAreaInfo.setRightAreaHeight(mSharedPreferences.getFloat("mWidgetResponAreaInfoRightAreaHeight", mViewResponAreaInfo.getLeftAreaHeight()));
		return mViewResponAreaInfo;
	}
	
	/**
	 * Keeps the caller's object by reference as the cached value and writes all eight floats in
	 * one commit.
	 */
	public void setResponAreaInfo(ViewResponAreaInfo viewResponAreaInfo) {
		mViewResponAreaInfo = viewResponAreaInfo;
		mEditor.putFloat("mWidgetResponAreaInfoLeftAreaX", viewResponAreaInfo.getLeftAreaX());
		mEditor.putFloat("mWidgetResponAreaInfoLeftAreaY", viewResponAreaInfo.getLeftAreaY());
		mEditor.putFloat("mWidgetResponAreaInfoLeftAreaWidth", viewResponAreaInfo.getLeftAreaWidth());
		mEditor.putFloat("mWidgetResponAreaInfoLeftAreaHeight", viewResponAreaInfo.getLeftAreaHeight());
		mEditor.putFloat("mWidgetResponAreaInfoRightAreaX", viewResponAreaInfo.getRightAreaX());
		mEditor.putFloat("mWidgetResponAreaInfoRightAreaY", viewResponAreaInfo.getRightAreaY());
		mEditor.putFloat("mWidgetResponAreaInfoRightAreaWidth", viewResponAreaInfo.getRightAreaWidth());
		mEditor.putFloat("mWidgetResponAreaInfoRightAreaHeight", viewResponAreaInfo.getRightAreaHeight());
		mEditor.commit();
	}
	
	@Override
	public void regist(IChangeObserver observer) {
		if (mObservers != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}
	
	@Override
	public void unregist(IChangeObserver observer) {
		if (mObservers != null && mObservers.size() > 0) {
			mObservers.remove(observer);
		}
	}

	@Override
	public void stateChange(int state) {
		if (mObservers != null) {
			for (IChangeObserver observer : mObservers) {
				observer.update(state);
			}
		}
	}

	@Override
	public void updateList(ArrayList<BaseApp> list) {
		if (mObservers != null) {
			for (IChangeObserver observer : mObservers) {
				observer.updateList(list);
			}
		}
	}
}
