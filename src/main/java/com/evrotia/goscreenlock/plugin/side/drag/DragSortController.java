package com.evrotia.goscreenlock.plugin.side.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The touch handling of a DragSortListView: a tap on a row or the footer, a long press that
 * starts a drag and the edit mode, and a tap on a row's delete mark.
 */
public class DragSortController extends GestureDetector.SimpleOnGestureListener implements
		View.OnTouchListener, DragSortListView.FloatViewManager {

	public interface OnMyItemClickListener {
		void onItemClick(int position);

		void onFooterClick();
	}

	/** Drag init mode: a long press starts the drag. */
	public static final int ON_LONG_PRESS = 2;

	private final DragSortListView mListView;
	private final GestureDetector mDetector;
	private OnMyItemClickListener mItemClickListener;
	private int mDragHandleId;
	private int mClickRemoveId;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_LONG_PRESS;
	private int mRemoveMode;
	private boolean mEditStatus = false;
	private boolean mShake = false;

	public DragSortController(DragSortListView listView) {
		mListView = listView;
		mDetector = new GestureDetector(listView.getContext(), this);
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		mClickRemoveId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	public void setItemClickListener(OnMyItemClickListener l) {
		mItemClickListener = l;
	}

	public void setShake(boolean shake) {
		mShake = shake;
	}

	public boolean getEditStatus() {
		return mEditStatus;
	}

	/**
	 * Entering edit status vibrates once when shake is on, shows the delete marks and jiggles the
	 * rows.
	 */
	public void setEditStatus(boolean edit) {
		if (edit && !mEditStatus && mShake) {
			Vibrator vibrator = (Vibrator) mListView.getContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(50);
			}
		}
		mEditStatus = edit;
		mListView.setEditing(edit, mClickRemoveId);
	}

	/** Ends edit status. */
	public void clearShake() {
		setEditStatus(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		return mListView.onDragTouch(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int position = mListView.pointToPosition((int) e.getX(), (int) e.getY());
		if (position == DragSortListView.INVALID_POSITION || mItemClickListener == null) {
			return false;
		}
		if (position >= mListView.getItemCount()) {
			mItemClickListener.onFooterClick();
		} else if (mEditStatus && hits(position, mClickRemoveId, e)) {
			mListView.removeItem(position);
		} else {
			mItemClickListener.onItemClick(position);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int position = mListView.pointToPosition((int) e.getX(), (int) e.getY());
		if (mSortEnabled && mDragInitMode == ON_LONG_PRESS && position != DragSortListView.INVALID_POSITION
				&& position < mListView.getItemCount()) {
			setEditStatus(true);
			mListView.startDrag(position, (int) e.getY());
		}
	}

	/** Whether the touch falls on the visible view id of the row at the position. */
	private boolean hits(int position, int id, MotionEvent e) {
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		View target = row == null ? null : row.findViewById(id);
		if (target == null || target.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect();
		target.getHitRect(r);
		for (View p = (View) target.getParent(); p != row && p != null; p = (View) p.getParent()) {
			r.offset(p.getLeft(), p.getTop());
		}
		r.offset(row.getLeft(), row.getTop());
		return r.contains((int) e.getX(), (int) e.getY());
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()),
				Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		ImageView floatView = new ImageView(mListView.getContext());
		floatView.setImageBitmap(bitmap);
		return floatView;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		if (floatView instanceof ImageView) {
			((ImageView) floatView).setImageDrawable(null);
		}
	}
}
