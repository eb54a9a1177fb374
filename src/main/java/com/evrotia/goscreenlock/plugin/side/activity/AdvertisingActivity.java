/*
 * Shows a one-page pager that holds a GuidePageView and plays an opening animation on it, with a
 * back image and two payment buttons. Clicks are routed by view id either to finish() or to the
 * matching PaymentManager call. Activity results go to PaymentManager first, and the superclass
 * sees them only when PaymentManager returns true. The guide page calls back through touch(),
 * which turns swiping on the pager on or off.
 */
package com.evrotia.goscreenlock.plugin.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.activity.guide.GuidePageAdapter;
import com.evrotia.goscreenlock.plugin.side.activity.guide.GuidePageView;
import com.evrotia.goscreenlock.plugin.side.activity.guide.MyViewPager;
import com.evrotia.goscreenlock.plugin.side.pay.PaymentManager;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener, GuidePageView.ToucheListener, ViewPager.OnPageChangeListener {
    /**
     * Backing list for the pager adapter; onCreate puts exactly one view in it, the guide page.
     */
    private List<View> mTotalListViews;
    private LinearLayout mGuideViewLayout = null;
    private GuidePageAdapter mTotalPageAdapter;
    private MyViewPager mTotalViewPager;
    private boolean mIsGoLockerExist;
    private PaymentManager mPaymentManager;
    private boolean mIsNeddGuide = false;
    private boolean mIsNeddFinish = false;
    private boolean mIsScaneGo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertising_layout);
        mTotalViewPager = (MyViewPager) findViewById(R.id.advertising_viewpager);
        Animation anim = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.anim_open_enter);
        mTotalViewPager.startAnimation(anim);
        mTotalListViews = new ArrayList<View>();
        // The activity is passed as the page's ToucheListener, so the page can call touch() later
        // to change whether the pager reacts to touch.
        mGuideViewLayout = new GuidePageView(getApplicationContext(), this);
        mTotalListViews.add(mGuideViewLayout);
        mTotalPageAdapter = new GuidePageAdapter(mTotalListViews);
        mTotalViewPager.setAdapter(mTotalPageAdapter);
        mTotalViewPager.setOnPageChangeListener(this);
        ImageView mBackTextView = (ImageView) findViewById(R.id.advertising_title);
        mBackTextView.setOnClickListener(this);
        TextView mPayTextView = (TextView) findViewById(R.id.advertising_pay);
        mPayTextView.setOnClickListener(this);
        TextView mGetjarTextView = (TextView) findViewById(R.id.advertising_getjar);
        mGetjarTextView.setOnClickListener(this);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.button);
        // INVISIBLE rather than GONE hides the payment row for paid users but keeps its space, so
        // the rest of the layout does not shift.
        if (SliderSettings.getInstence(getApplicationContext()).getIsPaidUser()) {
            buttonLayout.setVisibility(View.INVISIBLE);
        }
        // onClick and onActivityResult both dereference this manager, and neither can run before
        // onCreate has returned.
        mPaymentManager = new PaymentManager(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Log.i("advertisingActivity", "onClick" + v.getId());
        // Back closes the screen; the two payment ids each start a different PaymentManager route;
        // any other id does nothing.
        switch (v.getId()) {
            case R.id.advertising_title:
                finish();
                break;
            case R.id.advertising_pay:
                mPaymentManager.goToAppInBilling();
                break;
            case R.id.advertising_getjar:
                mPaymentManager.goToGetjar();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a true result from PaymentManager lets the superclass handle the result as well.
        if (mPaymentManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void touch(boolean flag) {
        // Passes the guide page's flag straight to MyViewPager.setTouchAble; how the flag is used
        // is decided inside MyViewPager.
        mTotalViewPager.setTouchAble(flag);
    }
}
