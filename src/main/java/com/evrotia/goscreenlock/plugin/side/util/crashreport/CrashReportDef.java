/*
 * Holds fixed crash-reporting constants: a numeric crash ID, an application name and an array of
 * mail recipients.
 */
package com.evrotia.goscreenlock.plugin.side.util.crashreport;

/**
 * Has only static constants, so callers read them through the class name, e.g.
 * CrashReportDef.CRASH_ID.
 */
public class CrashReportDef {

    /**
     * 本apk使用的crash ID。
     */
    public static final int CRASH_ID = 10090;

    /**
     * 程序名
     */
    public static final String APP_NAME = "SwipePanel";

    /**
     * crash邮件的收件人地址（可以是多个）
     */
    public static final String[] MAIL_RECEIVER = {
    	"crashreport@mail.example"
    };
}
