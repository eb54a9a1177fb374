/*
 * Toggles the phone between silent and vibrate, or turns vibration on and off in normal ringer
 * mode, and broadcasts whether vibration is on. The constructor registers RangerBrocast for
 * vibrate-setting changes, and each such change calls broadCastState. The broadcast value comes
 * from isVibrateOn, which reads the notification and ringer vibrate settings. switchState always
 * sets both settings to the same value, so they agree after each switch. cleanUp unregisters the
 * receiver.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

class VibrateHandler implements ISwitcherable {

    private Context mContext;
    private AudioManager mAudioManager;
    private RangerBrocast mBrocastReciver;
    private IntentFilter mFilter;

    public VibrateHandler(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mBrocastReciver = new RangerBrocast();
        mFilter = new IntentFilter();
        mFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        // This registration is undone only in cleanUp.
        context.registerReceiver(mBrocastReciver, mFilter);
    }

    class RangerBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action check ignores any other intent that reaches this receiver.
            if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(action)) {
                broadCastState();
            }
        }

    }

    /**
     * 判断是否在正常响铃模式
     */
    public boolean isRingerOn() {
        int mode = mAudioManager.getRingerMode();
        // True for normal mode and for any mode other than silent or vibrate.
        boolean normalModel = mode != AudioManager.RINGER_MODE_SILENT
                && mode != AudioManager.RINGER_MODE_VIBRATE;
        return normalModel;
    }

    @Override
    public void switchState() {
        // Cycles by ringer mode: silent becomes vibrate with both vibrate settings on, vibrate
        // becomes silent with both off, and normal mode keeps its mode and only flips the vibrate
        // settings.
        int tmpoutput = mAudioManager.getRingerMode();
        if (tmpoutput == AudioManager.RINGER_MODE_SILENT) {
            mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    AudioManager.VIBRATE_SETTING_ON);
            mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_ON);
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        } else if (tmpoutput == AudioManager.RINGER_MODE_VIBRATE) {
            mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    AudioManager.VIBRATE_SETTING_OFF);
            mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_OFF);
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            // If either setting was on, both are turned off, since isVibrateOn treats one setting
            // on as on.
            if (!isVibrateOn()) {
                mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                        AudioManager.VIBRATE_SETTING_ON);
                mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                        AudioManager.VIBRATE_SETTING_ON);
            } else {
                mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                        AudioManager.VIBRATE_SETTING_OFF);
                mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                        AudioManager.VIBRATE_SETTING_OFF);
            }
        }
    }

    /**
     * 
     * <br>描述：判断是否开启震动
     */
    private boolean isVibrateOn() {
        boolean result = false;
        //VIBRATE_TYPE_NOTIFICATION
        int notificationVibrateSetting = mAudioManager
                .getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        //VIBRATE_TYPE_RINGER
        int ringerVibrateSetting = mAudioManager
                .getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        // Either setting on counts as on; e.g. ringer ON with notification OFF gives true.
        result = notificationVibrateSetting == AudioManager.VIBRATE_SETTING_ON
                || ringerVibrateSetting == AudioManager.VIBRATE_SETTING_ON;
        return result;
    }

    /**
     * Sets the ring volume to the stream maximum minus three and shows the system volume UI; e.g.
     * a maximum of 7 gives 4. The parameters do not affect the result.
     */
    public void adjustVolume(int directer, int much) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int curvolumn = max - 3;
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, curvolumn,
                AudioManager.FLAG_SHOW_UI);

    }

    @Override
    public void broadCastState() {
        Intent intents;
        intents = new Intent("goslider_switch_vibrate_change");
        // STATUS1 is 1 or 0, the same values as STATUS_ON and STATUS_OFF.
        if (isVibrateOn()) {
            intents.putExtra("STATUS1", 1);
        } else {
            intents.putExtra("STATUS1", 0);
        }
        mContext.sendBroadcast(intents);

    }

    @Override
    public void cleanUp() {
        if (mBrocastReciver != null) {
            // Nulling the field makes repeat calls a no-op, because unregistering a receiver that
            // is not registered throws.
            mContext.unregisterReceiver(mBrocastReciver);
            mBrocastReciver = null;
        }
    }

    @Override
    public int getSwitchType() {
        return 6;
    }

}
