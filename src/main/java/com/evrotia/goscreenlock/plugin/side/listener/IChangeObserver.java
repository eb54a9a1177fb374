/*
 * Callback for objects told of a change, either by a message id or by a new list of apps.
 */
package com.evrotia.goscreenlock.plugin.side.listener;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;

import java.util.ArrayList;

public interface IChangeObserver {
	
	public void update(int msgid);
	
	public void updateList(ArrayList<BaseApp> list);

}
