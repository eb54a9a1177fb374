/*
 * Integer codes for the kind of slider entry; -1 is the unset value that BaseApp starts with.
 */
package com.evrotia.goscreenlock.plugin.side.bean;

public class SwipeTypes {
    public static final int ILLEGLE_TYPE = -1;
    public static final int ADD_TYPE = 0;
    public static final int APP_TYPE = 1;
    public static final int SWITCH_TYPE = 2;
}
