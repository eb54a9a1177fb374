package com.evrotia.goscreenlock.plugin.side;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
