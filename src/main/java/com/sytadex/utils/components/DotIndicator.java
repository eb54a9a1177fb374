/*
 * Draws a horizontally centered row of dots: the selected bitmap at mCurrentIndex and the
 * unselected bitmap at every other position. Bitmaps come from resources in onFinishInflate, which
 * runs only after XML inflation, or from setDrawable; their sizes are cached by
 * initDrawableWidthAndHeight, and onLayout records the view size that onDraw centers within.
 * Nothing is drawn until setMaxCount sets a positive count, and setCurrentIndex hides the view for
 * an index outside the range.
 */
package com.sytadex.utils.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.R;

public class DotIndicator extends View {
    /**
     * 用来表示已经选中状态的图片
     */
    private Bitmap mSelecteBitmap;
    /**
     * 用来表示未选中状态的图片
     */
    private Bitmap mUnselectedBitmap;
    /**
     * 当前的索引
     */
    private int mCurrentIndex;
    /**
     * 最大的图片数
     */
    private int mMaxCount;
    /**
     * Dot间隔
     */
    private int mIndicatorSpacing = 10;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeight;
    private int mWidth;
    private int mSelectedBitmapWidht;
    private int mSelectedDrawableHeight;
    private int mUnselectedBitmapWidht;
    private int mUnselectedDrawableHeight;

    public DotIndicator(Context context) {
        super(context);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        try {
            // A decode failure is caught and logged, leaving the bitmaps null; onDraw then skips
            // them.
            mSelecteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_dotindicator_lightbar);
            mUnselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_dotindicator_normalbar);
            initDrawableWidthAndHeight();
        } catch (Exception e) {
            LogUtils.log("Dotindicator", e);
        }
        super.onFinishInflate();
    }

    private void initDrawableWidthAndHeight() {
        if (mSelecteBitmap != null) {
            mSelectedBitmapWidht = mSelecteBitmap.getWidth();
            mSelectedDrawableHeight = mSelecteBitmap.getHeight();
        }
        if (mUnselectedBitmap != null) {
            mUnselectedBitmapWidht = mUnselectedBitmap.getWidth();
            mUnselectedDrawableHeight = mUnselectedBitmap.getHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        mWidth = right - left;
        mHeight = bottom - top;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMaxCount > 0) {
            mPaint.setAlpha(255);
            // Centers the full row: with width 200, spacing 10, unselected width 8, selected width
            // 12 and 5 dots, startX = (200 - 18*4 - 12) >> 1 = 58.
            int startX = (mWidth - (mIndicatorSpacing + mUnselectedBitmapWidht) * (mMaxCount - 1) - mSelectedBitmapWidht) >> 1;
            canvas.save();
            // Every dot uses the selected bitmap's height for vertical centering, so a shorter
            // unselected bitmap shares the selected one's top edge.
            int startY = (mHeight - mSelectedDrawableHeight) >> 1;
            int currentX = startX;
            if (mUnselectedBitmap != null) {
                // Unselected dots before the current index, then the selected one, then the rest,
                // advancing currentX by bitmap width plus spacing.
                for (int i = 0; i < mCurrentIndex; i++) {
                    canvas.drawBitmap(mUnselectedBitmap, currentX, startY, mPaint);
                    currentX = currentX + mIndicatorSpacing + mUnselectedBitmapWidht;
                }
            }
            if (mSelecteBitmap != null) {
                canvas.drawBitmap(mSelecteBitmap, currentX, startY, mPaint);
                currentX = currentX + mIndicatorSpacing + mSelectedBitmapWidht;
                }
            if (mUnselectedBitmap != null) {
                for (int i = mCurrentIndex + 1; i < mMaxCount; i++) {
                    canvas.drawBitmap(mUnselectedBitmap, currentX, startY, mPaint);
                    currentX = currentX + mIndicatorSpacing + mUnselectedBitmapWidht;
                }
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    /**
     * 设置已经选中时图片和未选中时图片
     */
    public void setDrawable(Bitmap selecteBitmap, Bitmap unselectedBitmap) {
        // A null argument keeps the bitmap already set.
        if (selecteBitmap != null) {
            mSelecteBitmap = selecteBitmap;
        }
        if (unselectedBitmap != null) {
            mUnselectedBitmap = unselectedBitmap;
        }
        initDrawableWidthAndHeight();
        invalidate();
    }

    /**
     * 设置最大图片数
     */
    public void setMaxCount(int maxCount) {
        // Non-positive counts are ignored, so once set the count cannot drop back to 0.
        if (maxCount > 0) {
            mMaxCount = maxCount;
            invalidate();
        }
    }

    /**
     * 获取最大图片数
     */
    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * 设置当前的索引
     */
    public void setCurrentIndex(int current) {
        Log.i("doindicator", "current" + current);
        // mMaxCount starts at 0, so calling this before setMaxCount always hides the view.
        if (current >= 0 && current < mMaxCount) {
            mCurrentIndex = current;
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            invalidate();
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置间隔
     */
    public void setIndicatorSpacing(int spacing) {
        if (mIndicatorSpacing != spacing) {
            mIndicatorSpacing = spacing;
            invalidate();
        }
    }

}
