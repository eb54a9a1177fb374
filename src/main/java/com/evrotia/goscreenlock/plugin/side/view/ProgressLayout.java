/*
 * Draws a horizontal 0–100 slider from four child images: a gray track, a green fill, a resting
 * black point, and a white point shown only while dragging. Sizes are computed once the window
 * gains focus, when the children have real widths, and initPosition turns mProgress into layout
 * margins. Touches on the black point drive the rest. A press snapshots the green and white
 * bounds, a move shifts those views and reports onProgressChanged, and a release snaps the black
 * point onto the white one, reports onProgressUpdated and commits the value.
 */
package com.evrotia.goscreenlock.plugin.side.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.util.IProgressListener;

/**
 * 进度控制条Layout
 */
public class ProgressLayout extends FrameLayout implements View.OnTouchListener {

	private ImageView mProgressPoint = null; // 黑点
	private ImageView mProgressPointClick = null; // 白点
	private ImageView mProgressGreen = null; // 绿色进度
	private ImageView mProgressGray = null; // 灰色进度
	/**
	 * Base value committed at the last release or by setProgress; each drag is measured from it.
	 */
	private int mLastProgress = 0; // 最后设置的进度
	private int mProgress = 0; // 当前进度
	/**
	 * Usable track length; stays zero until window focus is first gained.
	 */
	private int mWidth = 0; // 后来设置的layout宽带
	private int mHeight = 0; // 后来设置的layout高度
	/**
	 * Press x within the black point; drag distance is measured against it.
	 */
	private float mLastX = 0.0f;
	private IProgressListener mProgressLsner = null;
	/**
	 * Green and white bounds are snapshotted on press, so each move places those views at their
	 * press position plus the total drag.
	 */
	private int mProgressGreenLeft = 0;
	private int mProgressGreenRight = 0;
	private int mProgressGreenTop = 0;
	private int mProgressGreenBottom = 0;
	private int mProgressPointClickLeft = 0;
	private int mProgressPointClickRight = 0;
	private int mProgressPointClickTop = 0;
	private int mProgressPointClickBottom = 0;
	/**
	 * How far the point may hang past either track end.
	 */
	private float mMarginSpace = 0;

	public ProgressLayout(Context context) {
		
		super(context);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// Example: a 46px point gives a margin of 20, and 23 minus 20 is 3, so a 300px layout
			// yields mWidth 300 - 6 = 294.
			mMarginSpace = mProgressPoint.getWidth() / 2.3f;
			mWidth = (int) (getWidth() - 2 * ((mProgressPoint.getWidth() / 2) - mMarginSpace));
			mHeight = getHeight();
			initPosition();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		mProgressPoint = (ImageView) findViewById(R.id.progress_point);
		mProgressPointClick = (ImageView) findViewById(R.id.progress_point_click);
		mProgressGreen = (ImageView) findViewById(R.id.progress_green);
		mProgressGray = (ImageView) findViewById(R.id.progress_gray);
		mProgressPoint.setOnTouchListener(this);
		mProgressPointClick.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化位置坐标
	 */
	private void initPosition() {
		// 初始化绿色进度
		LayoutParams lp = (LayoutParams) mProgressGreen.getLayoutParams();
		// Example: mWidth 294 at progress 50 gives 147.
		lp.width = (mWidth * mProgress) / 100;
		lp.height = mProgressGreen.getHeight();
		lp.topMargin = (mHeight - lp.height) / 2;
		// 初始化灰色条
		lp = (LayoutParams) mProgressGray.getLayoutParams();
		lp.width = mWidth;
		lp.height = mProgressGray.getHeight();
		lp.topMargin = (mHeight - mProgressGray.getLayoutParams().height) / 2;
		// 初始化灰色点
		lp = (LayoutParams) mProgressPoint.getLayoutParams();
		lp.width = mProgressPoint.getWidth();
		lp.height = mProgressPoint.getHeight();
		// The point's left edge sits mMarginSpace before the green end, e.g. 147 - 20 = 127.
		lp.leftMargin = (int) (mProgressGreen.getLayoutParams().width - mMarginSpace);
		lp.topMargin = (mHeight - mProgressPoint.getLayoutParams().height) / 2;
		// 初始化白色点击点
		lp = (LayoutParams) mProgressPointClick.getLayoutParams();
		lp.width = mProgressPointClick.getWidth();
		lp.height = mProgressPointClick.getHeight();
		lp.leftMargin = (int) (mProgressGreen.getLayoutParams().width - mMarginSpace);
		lp.topMargin = (mHeight - mProgressPointClick.getLayoutParams().height) / 2;
		// The changed margins only take effect after a new layout pass.
		requestLayout();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This x is relative to the black point, which is not relaid out until release, so x -
		// mLastX is the total drag.
		float x = event.getX(); // 获取手指的横坐标
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 手指按下
			mProgressPoint.setVisibility(View.INVISIBLE);
			mProgressPointClick.setVisibility(View.VISIBLE);
			mLastX = x;
			initProgressGreenBounds(); // 获取绿色进度的边界
			initProgressPointClickBounds(); // 获取白色点击点的边界
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mProgressPoint.setVisibility(View.VISIBLE);
			mProgressPointClick.setVisibility(View.INVISIBLE);
			// The argument is ignored; the black point takes the white point's current frame.
			movePoint(x - mLastX);
			updateProgress(x);

			if (null != mProgressLsner) {
				mProgressLsner.onProgressUpdated(mProgress);
			}

			mLastX = 0.0f;
			// This commit makes the next drag start from the released value.
			mLastProgress = mProgress;
			break;
		case MotionEvent.ACTION_MOVE: // 手指移动
			moveProgress(x - mLastX);
			updateProgress(x);
			if (null != mProgressLsner) {
				mProgressLsner.onProgressChanged(mProgress);
			}
			break;
		}
		return true;
	}

	/**
	 * 更新进度
	 * 
	 * @param x
	 *            横坐标
	 */
	private void updateProgress(float x) {
		// Example: base 50, drag 60px, mWidth 294 gives 100 * 60 / 294 = 20.4, truncated to 20, so
		// the progress is 70.
		mProgress = mLastProgress + (int) (100 * (x - mLastX) / mWidth);
		if (mProgress > 100) {
			mProgress = 100;
		} else if (mProgress < 0) {
			mProgress = 0;
		}
	}

	/**
	 * 初始化绿色进度边界
	 */
	private void initProgressGreenBounds() {
		mProgressGreenLeft = mProgressGreen.getLeft();
		mProgressGreenRight = mProgressGreen.getRight();
		mProgressGreenTop = mProgressGreen.getTop();
		mProgressGreenBottom = mProgressGreen.getBottom();
	}

	/**
	 * 初始化白色点击点边界
	 */
	private void initProgressPointClickBounds() {
		mProgressPointClickLeft = mProgressPointClick.getLeft();
		mProgressPointClickRight = mProgressPointClick.getRight();
		mProgressPointClickTop = mProgressPointClick.getTop();
		mProgressPointClickBottom = mProgressPointClick.getBottom();
	}

	/**
	 * 移动进度条
	 * 
	 * @param moveX
	 *            移动的距离
	 */
	private void moveProgress(float moveX) {
		// 如果没有超出边界
		if (!(mProgressPointClickLeft + moveX > mWidth - (mProgressPointClick.getWidth() - mMarginSpace))
				&& !(mProgressPointClickLeft + moveX < -mMarginSpace)) {
			// 重新布局各部件
			mProgressPointClick.layout((int) (mProgressPointClickLeft + moveX), mProgressPointClickTop, (int) (mProgressPointClickRight + moveX),
					mProgressPointClickBottom);
			// Only the right edge moves, so the fill grows from its fixed left end. The enclosing
			// check allows a move only while the white point's left edge stays between
			// -mMarginSpace and mWidth - (its width - mMarginSpace). Otherwise both views keep
			// their last frame while the value still updates and clamps.
			mProgressGreen.layout(mProgressGreenLeft, mProgressGreenTop, (int) (mProgressGreenRight + moveX), mProgressGreenBottom);
		}
	}

	/**
	 * 移动黑点到白色点击点的位置
	 * 
	 * @param moveX
	 *            移动的距离（未使用）
	 */
	private void movePoint(float moveX) {
		// The black point copies the white point's bounds, so it rests wherever the drag left the
		// visible point.
		mProgressPoint.layout(mProgressPointClick.getLeft(), mProgressPointClick.getTop(), mProgressPointClick.getRight(),
				mProgressPointClick.getBottom());
	}

	/**
	 * 设置进度条监听器
	 * 
	 * @param lsner
	 *            监听器
	 */
	public void setIProgressLsner(IProgressListener lsner) {
		mProgressLsner = lsner;
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 *            进度
	 */
	public void setProgress(int progress) {
		// This does not relayout. The views reflect the value the next time initPosition runs on
		// window focus gain, and the next drag starts from it.
		mProgress = progress;
		mLastProgress = progress;
	}
}
