/*
 * Source of changes that registers and unregisters IChangeObserver instances and sends them state
 * codes or app lists.
 */
package com.evrotia.goscreenlock.plugin.side.listener;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;

import java.util.ArrayList;

public interface IChangeSubject {
	public void regist(IChangeObserver observer);
	public void unregist(IChangeObserver observer);
	public void stateChange(int i);
	public void updateList(ArrayList<BaseApp> list);
}
