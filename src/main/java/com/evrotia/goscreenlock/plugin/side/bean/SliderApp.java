package com.evrotia.goscreenlock.plugin.side.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sytadex.go.touchhelperex.touchPoint.APPItem;

/**
 * An app row of the side panel (base type 1).
 */
public class SliderApp extends BaseApp {
	private String mPkgName;
	private String mClassName;
	private String mAppName;
	private int mAppType;
	private int mIconType;
	private boolean mIsAdd = false;

	public SliderApp() {
		mBaseType = SwipeTypes.APP_TYPE;
	}

	/**
	 * Copies the app picked in the chooser.
	 */
	public SliderApp(APPItem item) {
		this();
		mPkgName = item.mPkgName;
		mClassName = item.mMainClassName;
		mAppName = item.mAPPName;
		mPosition = item.mPosition;
		mIcon = toBitmap(item.mIcon);
	}

	private static Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public void setPkgName(String pkgName) {
		mPkgName = pkgName;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String className) {
		mClassName = className;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public int getAppType() {
		return mAppType;
	}

	public void setAppType(int appType) {
		mAppType = appType;
	}

	public void setIconType(int iconType) {
		mIconType = iconType;
	}

	public void setmIsAdd(boolean isAdd) {
		mIsAdd = isAdd;
	}

	@Override
	protected boolean compare(BaseApp appBase) {
		if (!(appBase instanceof SliderApp)) {
			return false;
		}
		SliderApp other = (SliderApp) appBase;
		return compareStr(mPkgName, other.mPkgName) && compareStr(mClassName, other.mClassName);
	}
}
