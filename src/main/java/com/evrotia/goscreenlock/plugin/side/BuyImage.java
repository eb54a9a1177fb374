/*
 * Image button that opens AdvertisingActivity when tapped. Each of the three constructors funnels
 * into init, so instances built in code and those inflated from XML alike register themselves as
 * their own click listener and are made visible.
 */
package com.evrotia.goscreenlock.plugin.side;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

public class BuyImage extends ImageView implements View.OnClickListener {
    public BuyImage(Context context) {
        super(context);
        init();
    }

    public BuyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuyImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        SliderSettings.getInstence(getContext()).getIsPaidUser();
        setOnClickListener(this);
        setVisibility(0);
    }

    /**
     * Every tap builds a fresh intent aimed at AdvertisingActivity, using the view's own context
     * to start it.
     */
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), AdvertisingActivity.class);
        // NEW_TASK, so the start also works when the view's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
