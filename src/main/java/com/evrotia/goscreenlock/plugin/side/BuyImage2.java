/*
 * Animated upgrade button: a diamond image with a glow overlay that bobs and pulses without end,
 * hidden for paid users and otherwise opening AdvertisingActivity on tap. init reads the paid flag
 * at construction, builds an inner FrameLayout holding the diamond and, drawn on top of it, the
 * light image, then attaches two looping animations: the inner layout moves up and back while the
 * light fades in and out. Both use SPEED with reverse repeats, so the bob and the glow stay in
 * step.
 */
package com.evrotia.goscreenlock.plugin.side;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

public class BuyImage2 extends FrameLayout implements View.OnClickListener {
    /**
     * Half-cycle length in milliseconds shared by both animations; changing it for one alone would
     * let the glow drift out of step with the bob.
     */
    private static final int SPEED = 500;
    private TranslateAnimation mBaseAnimation;
    private ImageView mImage;
    private FrameLayout mLayout;
    private ImageView mLight;
    private AlphaAnimation mLightAnimation;

    public BuyImage2(Context context) {
        super(context);
        init();
    }

    public BuyImage2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuyImage2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The paid flag is read only here, in construction, so a later change affects only views
        // built afterwards.
        boolean isPaid = SliderSettings.getInstence(getContext()).getIsPaidUser();
        if (isPaid) {
            // GONE removes the button from layout, and no click listener is set for paid users.
            setVisibility(8);
        } else {
            setOnClickListener(this);
            setVisibility(0);
        }
        // The images sit in an inner layout so the translate animation moves both together while
        // the outer frame, with its selector background, stays still.
        this.mLayout = new FrameLayout(getContext());
        addView(this.mLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        this.mImage = new ImageView(getContext());
        this.mImage.setImageResource(R.drawable.slider_diamond);
        this.mLayout.addView(this.mImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        this.mLight = new ImageView(getContext());
        this.mLight.setImageResource(R.drawable.slider_diamond_light);
        this.mLayout.addView(this.mLight, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.drawable.tab_button_selector);
        initAnimation();
        // setAnimation attaches the animations rather than starting them at once; they begin when
        // the views are first drawn.
        this.mLayout.setAnimation(this.mBaseAnimation);
        this.mLight.setAnimation(this.mLightAnimation);
    }

    private void initAnimation() {
        // X stays put while Y rises by 10% of the layout's own height.
        this.mBaseAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f);
        this.mBaseAnimation.setDuration(SPEED);
        this.mBaseAnimation.setInterpolator(new DecelerateInterpolator());
        // The diamond bobs up and back at SPEED ms each way.
        this.mBaseAnimation.setRepeatCount(Animation.INFINITE);
        this.mBaseAnimation.setRepeatMode(Animation.REVERSE);
        this.mLightAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.mLightAnimation.setInterpolator(new DecelerateInterpolator());
        this.mLightAnimation.setDuration(SPEED);
        this.mLightAnimation.setRepeatCount(Animation.INFINITE);
        this.mLightAnimation.setRepeatMode(Animation.REVERSE);
    }

    public void onClick(View view) {
        Intent intent = new Intent(getContext(), AdvertisingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
