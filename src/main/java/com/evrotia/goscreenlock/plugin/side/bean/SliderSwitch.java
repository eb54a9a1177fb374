package com.evrotia.goscreenlock.plugin.side.bean;

import com.evrotia.goscreenlock.plugin.side.switcher.view.SwitchItem;

/**
 * A system switch row of the side panel (base type 2).
 */
public class SliderSwitch extends BaseApp {
	private int mSwitchId;
	private int mSwitchStatus;
	private int mSwitchRemark;
	private String mSwitchName;

	public SliderSwitch() {
		mBaseType = SwipeTypes.SWITCH_TYPE;
	}

	/**
	 * Copies the switch picked in the chooser.
	 */
	public SliderSwitch(SwitchItem item) {
		this();
		mSwitchId = item.mSwitchType;
		mSwitchName = item.mSwitchName;
		mPosition = item.mPosition;
		mSwitchStatus = item.mState1;
		mSwitchRemark = item.mState2;
	}

	public int getmSwitchId() {
		return mSwitchId;
	}

	public void setmSwitchId(int switchId) {
		mSwitchId = switchId;
	}

	public int getmSwitchStatus() {
		return mSwitchStatus;
	}

	public void setmSwitchStatus(int switchStatus) {
		mSwitchStatus = switchStatus;
	}

	public int getmSwitchRemark() {
		return mSwitchRemark;
	}

	public String getmSwitchName() {
		return mSwitchName;
	}

	public void setmSwitchName(String switchName) {
		mSwitchName = switchName;
	}

	@Override
	protected boolean compare(BaseApp appBase) {
		return appBase instanceof SliderSwitch && mSwitchId == ((SliderSwitch) appBase).mSwitchId;
	}
}
