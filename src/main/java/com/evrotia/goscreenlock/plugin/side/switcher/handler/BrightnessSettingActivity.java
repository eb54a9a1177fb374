/*
 * Applies the stored system brightness to this activity's window, then closes the activity about
 * 10 ms later through a Handler message.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessSettingActivity extends Activity {

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int brightness = getScreenBrightness(this);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // SCREEN_BRIGHTNESS is stored as 0–255, while the window field takes 0.0–1.0; for example,
        // 128 / 255 gives about 0.502.
        lp.screenBrightness = brightness / 255.0F;
        getWindow().setAttributes(lp);
        initHandler();
        // initHandler must run first because mHandler is null until then; any message finishes the
        // activity, since the value 1 is not checked.
        mHandler.sendEmptyMessageDelayed(1, 10);
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BrightnessSettingActivity.this.finish();
            }
        };
    }

    public int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // If the setting cannot be read, the method returns 0, which gives the window a
            // brightness of 0.0.
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

}
