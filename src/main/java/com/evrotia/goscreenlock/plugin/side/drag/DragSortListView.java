package com.evrotia.goscreenlock.plugin.side.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place and removed. While a drag runs, a floating
 * copy of the row follows the finger; the drop reports the row's old and new list positions.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/** Makes the floating copy of a dragged row. */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private FloatViewManager mFloatViewManager;
	private View mFloatView;
	private int mDragFrom = INVALID_POSITION;
	private int mFloatY;
	private int mTouchOffset;
	private boolean mEditing = false;
	private int mRemoveId;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public boolean isDragging() {
		return mFloatView != null;
	}

	/** Number of rows that are items, the footer left out. */
	int getItemCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/**
	 * Starts dragging the row at the list position, touched at y.
	 */
	boolean startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (mFloatViewManager == null || row == null || position >= getItemCount()) {
			return false;
		}
		mFloatView = mFloatViewManager.onCreateFloatView(position);
		if (mFloatView == null) {
			return false;
		}
		mFloatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		mFloatView.layout(0, 0, row.getWidth(), row.getHeight());
		mDragFrom = position;
		mTouchOffset = y - row.getTop();
		mFloatY = row.getTop();
		row.setVisibility(View.INVISIBLE);
		invalidate();
		return true;
	}

	/**
	 * Moves the floating row with the finger; the lift drops it where it is.
	 */
	boolean onDragTouch(MotionEvent ev) {
		if (!isDragging()) {
			return false;
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mFloatY = y - mTouchOffset;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			stopDrag((int) ev.getX(), y);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(-1, -1);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Ends the drag; the row drops at the lift point (x, y), or goes back for a cancel (-1, -1).
	 */
	private void stopDrag(int x, int y) {
		int from = mDragFrom;
		mFloatViewManager.onDestroyFloatView(mFloatView);
		mFloatView = null;
		mDragFrom = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		int to = from;
		if (x >= 0) {
			to = pointToPosition(x, y);
			if (to == INVALID_POSITION || to >= getItemCount()) {
				to = y < 0 ? 0 : getItemCount() - 1;
			}
		}
		if (mDropListener != null && from != to) {
			mDropListener.drop(from, to);
		}
		invalidate();
	}

	/** Removes the row at the list position through the remove listener. */
	void removeItem(int position) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(position - getHeaderViewsCount());
		}
	}

	/**
	 * In edit mode every item row shows its delete mark (the view removeId) and jiggles.
	 */
	void setEditing(boolean editing, int removeId) {
		mEditing = editing;
		mRemoveId = removeId;
		applyEditing();
	}

	private void applyEditing() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			boolean edit = mEditing && getFirstVisiblePosition() + i < getItemCount();
			View mark = row.findViewById(mRemoveId);
			if (mark != null) {
				mark.setVisibility(edit ? View.VISIBLE : View.GONE);
			}
			if (edit && row.getAnimation() == null) {
				RotateAnimation shake = new RotateAnimation(-2f, 2f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				shake.setDuration(100);
				shake.setRepeatMode(Animation.REVERSE);
				shake.setRepeatCount(Animation.INFINITE);
				row.startAnimation(shake);
			} else if (!edit) {
				row.clearAnimation();
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		applyEditing();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			canvas.save();
			canvas.translate(0, mFloatY);
			mFloatView.draw(canvas);
			canvas.restore();
		}
	}
}
