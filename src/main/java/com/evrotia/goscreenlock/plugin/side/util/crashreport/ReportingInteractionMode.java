package com.evrotia.goscreenlock.plugin.side.util.crashreport;

/**
 * 类说明 : 用户通知等级
 */
enum ReportingInteractionMode {
	
	/**
	 * Do not notify user at all.
	 */
	SILENT,
	
	NOTIFICATION,
	
	TOAST
	
}
