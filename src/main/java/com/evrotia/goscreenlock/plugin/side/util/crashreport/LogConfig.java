/*
 * Decides which log messages get written by keeping a minimum level, which the constructor sets
 * through read() from a fixed level name; isD() and isT() return two fixed flags.
 */
package com.evrotia.goscreenlock.plugin.side.util.crashreport;

import android.util.Log;

class LogConfig
{
    /**
     * 消息的级别不低于该level时，才写入日志.
     */
    private int mLogLevel;

    private final boolean mDEBUG = false;
    private final boolean mPRINTTIME = true;

    private final int mLOGCLOSE = 100;

    /**
     * True when level is at or above the threshold; with INFO (4), WARN (5) passes but DEBUG (3)
     * does not.
     */
    final boolean isWrite(int level)
    {
        return level >= mLogLevel;
    }

    LogConfig()
    {
        // 100 is above every Android level, so nothing passes isWrite unless read() matches a
        // name.
        mLogLevel = mLOGCLOSE;
        read();
    }

    /**
     * Maps the level name to its android.util.Log constant; a name that matches nothing leaves the
     * level unchanged.
     */
    private synchronized void read() {
    	String strUpper = "INFO";
        if (null != strUpper) {
            if (strUpper.equals("ASSERT")) {
                mLogLevel = Log.ASSERT;
            } else if (strUpper.equals("ERROR")) {
                mLogLevel = Log.ERROR;
            } else if (strUpper.equals("WARN")) {
                mLogLevel = Log.WARN;
            } else if (strUpper.equals("INFO")) {
                mLogLevel = Log.INFO;
            } else if (strUpper.equals("DEBUG")) {
                mLogLevel = Log.DEBUG;
            } else if (strUpper.equals("VERBOSE")) {
                mLogLevel = Log.VERBOSE;
            }
        }
    }

    final boolean isD()
    {
        return mDEBUG;
    }

    final boolean isT()
    {
        return mPRINTTIME;
    }
}
