/*
 * Shared integer and string constants for brightness levels, ringer modes, switch on/off status,
 * the on-screen switch limit, and Intent extra keys.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

public class SwitchConstants {
    //亮度常量
    public static final int LIGHT_AUTO = 0;
    public static final int LIGHT_LOW = 1;
    public static final int LIGHT_MIDDLE = 2;
    public static final int LIGHT_HIGHT = 3;

    //响铃类型
    public static final int RINGER_SILENT = 0;
    public static final int RINGER_NORMAL = 1;

    /**
     * LOCK_SCREEN has the same value 0 as LIGHT_AUTO and RINGER_SILENT, so a value only has
     * meaning within its own group.
     */
    public static final int LOCK_SCREEN = 0;

    //蓝牙状态
    public static final int BLUETOOTH_FALSE = 2;

    //wifiAP状态
    public static final int WIFI_AP_FALSE = 2;

    //SD卡状态
    public static final int SD_FALSE = 2;

    //开关状态：开启
    public static final int STATUS_ON = 1;
    //开关状态：关闭
    public static final int STATUS_OFF = 0;

    //最大显示开关数量
    public final static int MAX_SHOW_SWITCH_COUNT = 8;

    //判断是否是平板的key
    public static final String GOWIDGET_IS_TABLET = "gowidget_is_tablet";

    //判断是否来自super widget的key
    public static final String FROM_SUPER_WIDGET_KEY = "from_super_widget_key";

    //widgetID和switchID的key
    public static final String EXTRA_WISGETID_KEY = "widgetId";
    public static final String EXTRA_WIDGETIDS_KEY = "switchIds";

    //拖拽开关的request code
    public static final int SWITCH_FOR_DRAG_REQUEST_CODE = 0x10;

    /**
     * This key's string equals the constant's own name, unlike EXTRA_WISGETID_KEY, which uses
     * "widgetId".
     */
    public static final String WIDGET_ID = "WIDGET_ID";
}
