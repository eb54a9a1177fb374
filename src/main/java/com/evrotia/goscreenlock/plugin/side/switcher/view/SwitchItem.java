/*
 * Builds a switch entry from a numeric type. The type also serves as the index, the display name
 * comes from BroadcastBean.getName, and a fixed table of types sets whether the switch has an
 * on/off state.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;

public class SwitchItem extends BaseItem {
	public int mState1;
	public int mState2;
	public String mSwitchName;
	public int mSwitchType;
	public int mIndex;
	public Drawable mIconOn;
	public Drawable mIconOff;
	public boolean mIsOnOff;
	public boolean mIsOn;

	public SwitchItem(Context context, int switchType) {
		super();
		mItemType = ItemType.SWITCH;
		mSwitchType = switchType;
		mIsChecked = false;
		mIndex = switchType;
		mSwitchName = BroadcastBean.getName(context, switchType);
		mIsOnOff = getIsOnOff(switchType);
	}

	// Whether the switch type has an on/off state
	private boolean getIsOnOff(int switchType) {
		// Cases 2, 13, 14 and 16 share the default branch. So type 10 yields true, while type 2, 7
		// or any number outside the first list yields false.
		boolean result = true;
		switch (switchType) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
		case 10:
		case 11:
		case 15:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			result = true;
			break;
		case 2:
		case 13:
		case 14:
		case 16:
		default:
			result = false;
			break;
		}
		return result;
	}
}
