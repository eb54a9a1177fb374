/*
 * Declares an empty public class that holds no state or behaviour.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

public class MtkGprs {
}
