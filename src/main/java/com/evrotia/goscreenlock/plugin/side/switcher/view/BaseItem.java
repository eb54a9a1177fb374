/*
 * Common fields for list entries: kind, checked flag and list position.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.view;

public class BaseItem {
	public enum ItemType {
		APP, SWITCH
	};

	public ItemType mItemType;
	public boolean mIsChecked;
	public int mPosition;
}
