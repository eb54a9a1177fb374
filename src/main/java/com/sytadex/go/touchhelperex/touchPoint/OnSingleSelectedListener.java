package com.sytadex.go.touchhelperex.touchPoint;

import android.view.View;

import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;

/**
 * 应用选择单选的回调接口
 *
 */
public interface OnSingleSelectedListener {
	/**
	 * 当选择一项时
	 * @param view 条目的视图部件
	 * @param item 条目的数据模型
	 */
	public void onSelected(View view, BaseItem item);
}
