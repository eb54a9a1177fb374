package com.evrotia.goscreenlock.plugin.side.switcher;

import android.content.Context;
import android.content.Intent;

/**
 * 开关广播接收器接口
 */
public interface OnSwitchReceiverListener {

	/**
	 * 广播监听接口
	 *
	 * @param context
	 * @param intent
	 */
	public void onReiceive(Context context, Intent intent);
}
