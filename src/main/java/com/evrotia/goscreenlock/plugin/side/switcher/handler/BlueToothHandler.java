/*
 * Reports and toggles the default Bluetooth adapter. The adapter state and, below Honeycomb, the
 * airplane-mode setting are reduced to a STATUS1 extra of 0 (off), 1 (on) or 2 (unavailable) on
 * the "goslider_switch_blue_tooth_change" broadcast. The constructor registers a receiver for
 * adapter-state and airplane-mode changes that re-sends this broadcast on each event until cleanUp
 * unregisters it. switchState uses isOn's four-way result to disable, enable, or open
 * ToastActivity with an explanatory string.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.evrotia.goscreenlock.plugin.side.R;

class BlueToothHandler implements ISwitcherable {
    private static final String TAG = "BlueToothHandler";
    /**
     * These are negative, so they cannot collide with the positive BluetoothAdapter.STATE_* codes,
     * which lets both kinds share one switch in the broadcast methods.
     */
    private static final int AIR_DISABLE = -2;
    private static final int DISABLE = -1;
    private static final int OFF = 0;
    private static final int ON = 1;
    private BluetoothAdapter mAdapter;
    private Context mContext;
    private BlueToothReceiver mReciver;

    public BlueToothHandler(Context context) {
        mContext = context;
        // This is null on devices without Bluetooth, and each method that uses the adapter checks
        // it first.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter fileFilter = new IntentFilter();
        fileFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        fileFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mReciver = new BlueToothReceiver();
        context.registerReceiver(mReciver, fileFilter);
    }

    public int isOn() {
        if (mAdapter == null) {
            return DISABLE;
        } else {
            // 通过AIRPLANE_MODE来判断飞行模式
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // The airplane check applies only before Honeycomb; on later versions the adapter
                // state alone decides.
                int airOn = Settings.System.getInt(
                        mContext.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0);
                if (airOn == 1) {
                    return AIR_DISABLE;
                }
            }

            int state = mAdapter.getState();
            // TURNING_ON counts as ON, so a tap while the radio is starting calls disable;
            // TURNING_OFF falls through to OFF and leads to enable.
            if (state == BluetoothAdapter.STATE_ON
                    || state == BluetoothAdapter.STATE_TURNING_ON) {
                return ON;
            }
            return OFF;
        }
    }

    public void sendBroacast() {

        Intent intents = new Intent("goslider_switch_blue_tooth_change");
        boolean isAirPlane = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            isAirPlane = Settings.System.getInt(mContext.
                    getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }
        int state = DISABLE;
        if (isAirPlane) {
            state = AIR_DISABLE;
        } else if (mAdapter != null) {
            state = mAdapter.getState();
        }

        // Transitional states such as turning on or off reach the default branch and send nothing;
        // the receiver broadcasts again when the next state change arrives.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                intents.putExtra("STATUS1", 0);
                mContext.sendBroadcast(intents);
                break;
            case BluetoothAdapter.STATE_ON:
                intents.putExtra("STATUS1", 1);
                mContext.sendBroadcast(intents);
                break;
            case AIR_DISABLE:
            case DISABLE:
                intents.putExtra("STATUS1", 2);
                mContext.sendBroadcast(intents);
                break;

            default:
                break;
        }
    }

    @Override
    public void switchState() {
        // With no adapter a tap does nothing, not even the click broadcast below.
        if (mAdapter != null) {
            Intent i = new Intent("goslider_failed_bluth_clickable");
            mContext.sendBroadcast(i);
            int state = isOn();
            if (state == ON) {
                try {
                    mAdapter.disable();
                } catch (SecurityException ex) {
                    try {
                        Intent intent =
                                new Intent("goslider_failed_bluth_change");
                        mContext.sendBroadcast(intent);
                    } catch (ActivityNotFoundException e1) {
                    }
                }
            } else if (state == OFF) {
                mAdapter.enable();
            } else if (state == AIR_DISABLE) {
                // Listeners first get status 2, then ToastActivity shows the
                // bluetooth_airplane_on_tips string.
                sendBroacast();
                Intent intent = new Intent(mContext, ToastActivity.class);
                // NEW_TASK is needed because mContext need not be an Activity, and starting an
                // activity from a non-Activity context requires it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("stringId", R.string.bluetooth_airplane_on_tips);
                mContext.startActivity(intent);

            } else {
                sendBroacast();
                Intent intent = new Intent(mContext, ToastActivity.class);
                intent.putExtra("stringId", R.string.bluetooth_no_adapter);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void broadCastState() {
        Intent intents = new Intent("goslider_switch_blue_tooth_change");
        boolean isAirPlane = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            isAirPlane = Settings.System.getInt(mContext.
                    getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }
        int state = DISABLE;
        if (isAirPlane) {
            state = AIR_DISABLE;
        } else if (mAdapter != null) {
            state = mAdapter.getState();
        }

        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                intents.putExtra("STATUS1", 0);
                mContext.sendBroadcast(intents);
                break;
            case BluetoothAdapter.STATE_ON:
                intents.putExtra("STATUS1", 1);
                mContext.sendBroadcast(intents);
                break;
            case AIR_DISABLE:
            case DISABLE:
                intents.putExtra("STATUS1", 2);
                mContext.sendBroadcast(intents);
                break;

            default:
                break;
        }
    }

    @Override
    public void cleanUp() {
        if (mReciver != null) {
            mContext.unregisterReceiver(mReciver);
            mReciver = null;
        }
    }

    @Override
    public int getSwitchType() {
        // This fixed type code identifies the handler to callers of ISwitcherable.
        return 15;
    }

    class BlueToothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The incoming intent is ignored and the state is read afresh, so both action types
            // produce the same broadcast.
            broadCastState();
        }
    }
}
