/*
 * Cycles the system screen-off timeout through a fixed list of durations and reports the current
 * step by broadcast. The constructor registers a content observer on the SCREEN_OFF_TIMEOUT
 * setting, and each change posts a message to a handler that calls broadCastState. broadCastState
 * re-reads the setting into mIndex, so switchState steps from whatever index was last stored.
 * cleanUp unregisters the observer.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

class ToggleScreenTimeoutHandler implements ISwitcherable {

    private Context mContext;
    private ContentResolver mResolver;
    private String mTimeout;
    private ToggleScreenObserver mObserver;
    private int mIndex;
    private Handler mHandler;
    private static final String TAG = "ToggleScreenTimeoutHandler";

    /**
     * Timeouts in milliseconds, indexed by mIndex; the last entry, index 5, holds -1.
     */
    private final int[] mTimePiont = {15000, 30000, 60000, 300000, 600000, -1};

    @SuppressWarnings("deprecation")
    public ToggleScreenTimeoutHandler(Context context) {
        mContext = context;
        initHandler();
        mResolver = context.getContentResolver();

        // mTimeout holds the settings key name, not a duration, and is used for both reads and
        // writes.
        mTimeout = Settings.System.SCREEN_OFF_TIMEOUT;

        mObserver = new ToggleScreenObserver(mHandler);
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
        // Passing true also reports changes to URIs below this setting's URI.
        context.getContentResolver().registerContentObserver(uri, true, mObserver);

    }

    private void initHandler() {
        // Handler bound to the constructing thread's looper; every message, whatever its content,
        // triggers broadCastState.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                broadCastState();
            }
        };
    }

    /**
     * 
     * <br>类描述: 监听屏幕超时时间变化
     */
    private class ToggleScreenObserver extends ContentObserver {

        private final Handler mHandler;

        public ToggleScreenObserver(Handler handler) {
            super(handler);
            mHandler = handler;

        }

        @Override
        public void onChange(boolean selfChange) {
            // The empty message carries no data; the handler uses it only as a signal.
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Maps a timeout to the smallest step not below it, e.g. 45000 ms gives index 2 (60000), and
     * anything above 300000 gives 4. A value of 0, values below -1, or a missing setting leave
     * mIndex unchanged.
     */
    private void updateTimeOut() {
        try {
            int ts = Settings.System.getInt(mResolver, mTimeout);
            if (ts <= 15000 && ts > 0) {
                mIndex = 0;
            } else if (ts > 15000 && ts <= 30000) {
                mIndex = 1;
            } else if (ts > 30000 && ts <= 60000) {
                mIndex = 2;
            } else if (ts > 60000 && ts <= 300000) {
                mIndex = 3;
            } else if (ts > 300000) {
                mIndex = 4;
            } else if (ts == -1) {
                mIndex = 5;

            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    @Override
    public void switchState() {
        // After index 5 the cycle wraps to 0; e.g. index 4 (600000) advances to 5 and writes -1.
        if (mIndex >= 5) {
            mIndex = 0;
        } else {
            mIndex++;
        }
        // Writing the setting fires the registered observer, which leads to a broadcast carrying
        // the new index.
        Settings.System.putInt(mResolver, mTimeout, mTimePiont[mIndex]);
    }

    @Override
    public void cleanUp() {
        // Nulling mObserver turns a second cleanUp call into a no-op.
        if (mObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public void broadCastState() {
        Intent intent = new Intent("goslider_switch_timeout_change");
        // The extra carries the step index 0–5, not milliseconds, refreshed from the setting just
        // before sending.
        updateTimeOut();
        intent.putExtra("STATUS1", mIndex);
        mContext.sendBroadcast(intent);
    }

    @Override
    public int getSwitchType() {
        return 2;
    }
}
