/*
 * Holds one launcher app's label, package, main class, icon and index, and marks itself as an APP
 * item when constructed.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;

/**
 * A launcher app in the chooser.
 */
public class APPItem extends BaseItem {
	public String mAPPName;
	public String mPkgName;
	public String mMainClassName;
	public Drawable mIcon;
	public int mIndex;

	public APPItem() {
		mItemType = ItemType.APP;
	}
}
