/*
 * Focusable image view that acts as a pull handle: a horizontal drag past 60% of its width calls
 * the ICallBack with true, and back, menu or home key presses call it with false. onSizeChanged
 * keeps the width current for the drag threshold, and onTouchEvent records where each gesture
 * starts so the drag callback fires at most once per touch.
 */
package com.evrotia.goscreenlock.plugin.side;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.util.Util;

public class MyImageView extends ImageView {
    private ICallBack mCallBack;
    private boolean mIsNeedShow = false;
    private boolean mIsShake = true;
    /**
     * Raw screen x of the last ACTION_DOWN.
     */
    private int mStartX = 0;
    /**
     * Zero until the first layout; before then any movement away from the start point counts as
     * past the threshold.
     */
    private int mWidth = 0;

    public MyImageView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setCallBack(ICallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setIsShake(boolean shake) {
        this.mIsShake = shake;
    }

    /**
     * The key still goes on to the default handling, so the callback fires without the event being
     * consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_HOME) {
            if (this.mCallBack != null) {
                this.mCallBack.startAnimation(false);
            }
            LogUtils.log("Test", "keyCode = " + keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates keep the distance measured from where the finger went down, even
        // if the view itself moves.
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // All but MOVE clear the once-per-gesture flag. DOWN is consumed, so the MOVEs of
                // the gesture follow.
                this.mIsNeedShow = false;
                this.mStartX = x;
                if (this.mIsShake) {
                    Util.getvibrator(getContext());
                    return true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mIsNeedShow = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Trigger once per gesture after dragging more than 60% of the view width
                if (Math.abs(x - this.mStartX) <= this.mWidth * 0.6f || this.mIsNeedShow) {
                    return false;
                }
                this.mIsNeedShow = true;
                if (this.mCallBack != null) {
                    this.mCallBack.startAnimation(true);
                    return false;
                }
                return false;
            default:
                return false;
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.mWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
