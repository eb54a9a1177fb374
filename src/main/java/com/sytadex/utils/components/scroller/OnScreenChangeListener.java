package com.sytadex.utils.components.scroller;

/**
 * 当拖动屏幕发生变化时的监听器
 */
public interface OnScreenChangeListener {

	/**
	 * 当拖动屏幕发生变化，屏幕的总个数发生变化时的回调函数
	 * @param newScreenCount 改变后的屏幕总个数
	 * @param oldScreenCount	改变前的屏幕总个数
	 */
	public void onScreenCountChange(int newScreenCount, int oldScreenCount);
	
	/**
	 * 当发生屏幕切换时的回调函数
	 * @param newScreen	当前被选择的屏幕
	 * @param oldScreen 原来选择的屏幕
	 */
	public void onCurrentScreenChange(int newScreen, int oldScreen);
}
