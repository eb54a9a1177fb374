/*
 * Toggles the system auto-rotate setting (ACCELEROMETER_ROTATION) between "1" and "0" and
 * broadcasts its current value. The constructor registers a content observer on that setting, so
 * each change, whether made by switchState or elsewhere, leads to broadCastState. isOn is the
 * single read that both paths use, and cleanUp unregisters the observer.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class AutoRotateHandler implements ISwitcherable {

    private Context mContext;
    private AutoRotateObserver mObserver;

    private Handler mHandler;

    public AutoRotateHandler(Context context) {
        mContext = context;
        // A Handler created with no arguments binds to the calling thread's Looper, so the
        // constructor must run on a thread that has one, and observer callbacks are delivered
        // there.
        mHandler = new Handler();
        mObserver = new AutoRotateObserver(mHandler);
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        context.getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    private boolean isOn() {
        String state = Settings.System.getString(
                mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION);
        // Only the exact string "1" counts as on; a missing (null) or any other value counts as
        // off, so switchState then writes "1".
        if (state != null && state.equals("1")) {
            return true;
        }
        return false;
    }

    @Override
    public void switchState() {
        if (isOn()) {
            Settings.System.putString(
                    mContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, "0");
        } else {
            Settings.System.putString(
                    mContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, "1");
        }

    }

    @Override
    public void broadCastState() {
        Intent intents = new Intent("goslider_switch_auto_rotate_change");
        if (isOn()) {
            intents.putExtra("STATUS1", 1);
        } else {
            intents.putExtra("STATUS1", 0);
        }
        mContext.sendBroadcast(intents);
    }

    @Override
    public void cleanUp() {
        // The null check makes repeated calls a no-op.
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public int getSwitchType() {
        return 18;
    }

    private class AutoRotateObserver extends ContentObserver {

        public AutoRotateObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Fires for any change of the setting, including the one switchState itself writes, so
            // a toggle is always followed by a fresh broadcast.
            broadCastState();
        }

    }
}
