/*
 * Lays out a horizontally paged picker: the app list is cut into GridView pages of four columns by
 * four rows, and one more page holds a fixed set of switch items. Each page is a full-width child
 * placed side by side, and ScreenScroller slides between them, driven by the touch interception
 * below. Page changes are forwarded to an OnScreenChangeListener. Taps from every page come back
 * to onItemClick, which either hands the item to a single-choice listener or toggles its checked
 * flag under a selection cap. The selection getters return empty lists until setAPPItems has run,
 * and onDestory releases the switch manager and the page adapters.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.sytadex.go.touchhelperex.touchPoint.data.ItemCheckedComparator;
import com.sytadex.utils.components.scroller.OnScreenChangeListener;
import com.sytadex.utils.components.scroller.ScreenScroller;
import com.sytadex.utils.components.scroller.ScreenScrollerListener;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.bean.SwipeTypes;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.switcher.SwitcherDisplayManager;
import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;
import com.evrotia.goscreenlock.plugin.side.switcher.view.SwitchItem;
import com.evrotia.goscreenlock.plugin.side.util.DrawUtils;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可多选/单选的gridView
 */
public class SelectableGridView extends ViewGroup implements AdapterView.OnItemClickListener, ScreenScrollerListener {
	/**
	 * 一页最大列数
	 */
	public static final int MAX_COLUMN_COUNT = 4;
	/**
	 * 一页最大行数
	 */
	public static final int MAX_ROW_COUNT = 4;
	/**
	 * 单选控件
	 */
	public static final int TYPE_SINGLE_CHOICE = 0x00;
	/**
	 * 多选控件
	 */
	public static final int TYPE_MULTI_CHOICE = 0x01;
	/**
	 * 当前没有滑动
	 */
	private static final int TOUCH_STATE_REST = 0;
	/**
	 * 当前处于滑动状态
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * 滑动速度duration
	 */
	private static final int SCROLLER_DURATION = 400;
	/**
	 * 单选回调接口
	 */
	private OnSingleSelectedListener mListener;
	/**
	 * 当前滑动上一次滑动的位置x
	 */
	private float mLastMotionX;
	/**
	 * 当前滑动上一次滑动的位置y
	 */
	private float mlastMotionY;
	/**
	 * Holds TOUCH_STATE_REST or TOUCH_STATE_SCROLLING; while it is SCROLLING,
	 * onInterceptTouchEvent claims the gesture so the scroller gets the moves instead of the
	 * GridView.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * 滑动的控制器
	 */
	private ScreenScroller mScroller;

	/**
	 * 滑动改变的回调
	 */
	private OnScreenChangeListener mScreenChangeListener;
	/**
	 * The caller's list, kept by reference; each app page's adapter holds a subList view of it,
	 * and onDestory clears it.
	 */
	private List<BaseItem> mAppItems;

	/**
	 * The switch items built in setAPPItems and sorted by ItemCheckedComparator; all of them go on
	 * the last page.
	 */
	private List<BaseItem> mSwitchItems;
	/**
	 * 当前已选中文件夹子项的数量
	 */
	private int mSelectedSize;
	/**
	 * Switch records read for SWITCH_TYPE; used only to copy stored positions onto the matching
	 * switch items.
	 */
	private ArrayList<BaseApp> mExistsSwitches;
	private SliderDBHandler mSliderDBHandler;
	/**
	 * 当前控件的类型
	 */
	private int mType;
	/**
	 * A new instance is made for each switch list and holds registered receivers, so the previous
	 * one is unregistered before it is replaced and again in onDestory.
	 */
	private SwitcherDisplayManager mSwitcherManager;
	/**
	 * 一页最大子项行数
	 */
	private int mMaxRow = MAX_ROW_COUNT;

	public SelectableGridView(Context context) {
		super(context);
		init();
	}

	public SelectableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sets up the scroller with this view as its listener, no overshoot and 400 ms page slides.
	 * Screens under 480 px high drop to three rows, which shrinks a page from 16 to 12 items.
	 */
	private void init() {
		mScroller = new ScreenScroller(getContext(), this);
		mScroller.setMaxOvershootPercent(0);
		mScroller.setDuration(SCROLLER_DURATION);
		mScroller.setBackgroundAlwaysDrawn(true);
		mScroller.setPadding(0.5f);
		if (DrawUtils.sHeightPixels < 480) {
			mMaxRow = 3;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int size = getChildCount();
		View child;
		ViewGroup.LayoutParams lp;
		for (int i = 0; i < size; i++) {
			child = getChildAt(i);
			if (child != null && (lp = child.getLayoutParams()) != null) {
				if (child.getVisibility() != View.GONE) {
					// Each visible child gets the parent's own measure specs; onLayout then gives
					// each child the full width whatever it measured.
					child.measure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int childLeft = 0;
		final int width = r - l;
		if (mScroller != null) {
			// The scroller needs the page size to map scroll offsets to screens.
			mScroller.setScreenSize(width, b - t);
		}
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {

				final int childWidth = width;
				final int childHeight = child.getMeasuredHeight();
				// Visible pages sit side by side, so page i spans i * width to (i + 1) * width;
				// with a 480 px wide view the third page covers 960 to 1440.
				child.layout(childLeft, 0, childLeft + childWidth, childHeight);
				childLeft += childWidth;
			}
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// invalidateScroll
		mScroller.invalidateScroll();
		super.dispatchDraw(canvas);
	}

	/**
	 * 设置滑动改变的回调
	 * @param listener
	 */
	public void setScreenChangeListener(OnScreenChangeListener listener) {
		this.mScreenChangeListener = listener;
	}

	/**
	 * 获取当前数据集需要的屏数
	 * @param size
	 * @return
	 */
	private int getScreenCount(int size) {
		// Pages needed for size items at MAX_COLUMN_COUNT * mMaxRow per page. Exact multiples
		// divide evenly (32 items at 16 per page gives 2); otherwise the +0.1 keeps the ceiling
		// above the quotient, so 17 items gives ceil(17.1 / 16) = 2. Zero items gives 0.
		return size % (MAX_COLUMN_COUNT * mMaxRow) == 0 ? size / (MAX_COLUMN_COUNT * mMaxRow) : (int) Math.ceil(((double) size + 0.1) / (MAX_COLUMN_COUNT * mMaxRow));
	}

	/**
	 * 设置本地应用数据
	 * @param appItems
	 */
	public void setAPPItems(List<BaseItem> appItems) {
		// removeAllViews runs before the empty check, so passing null or an empty list removes
		// every page, including the switch page.
		mAppItems = appItems;
		this.removeAllViews();
		if (mAppItems == null || mAppItems.size() <= 0) {
			return;
		}
		// Raises mMaxPosition to the largest stored position so items checked later are numbered
		// after the existing ones.
		getMaxPosition(mAppItems);
		int appSize = mAppItems.size();
		// One extra screen is reserved for the switch page that setSwitchItems appends; 20 apps at
		// 16 per page give 2 app pages and 3 screens.
		int appScreenCount = getScreenCount(appSize) + 1;
		if (mScroller != null) {
			mScroller.setScreenCount(appScreenCount);
			mScroller.setCurrentScreen(0);
			if (mScreenChangeListener != null) {
				// The listener receives the index of the last screen (screen count minus one), and
				// the view resets to screen 0.
				mScreenChangeListener.onScreenCountChange(0, appScreenCount - 1);
				mScreenChangeListener.onCurrentScreenChange(0, 0);
			}
		}
		int pageCount = mMaxRow * MAX_COLUMN_COUNT;
		GridView gridView;
		int startIndex;
		int endIndex;
		List<BaseItem> tempList;
		for (int i = 0; i < appScreenCount - 1; i++) {
			gridView = new GridView(getContext());
			startIndex = pageCount * i;
			// Each page takes one slice of the list, and the last slice is clipped to the list
			// end; with 20 items, page 1 covers indexes 16 to 19.
			endIndex = pageCount * (i + 1) > appSize ? appSize : pageCount * (i + 1);
			// subList is a view backed by mAppItems, so the page adapters and getSelectedAppItems
			// work on the same item objects.
			tempList = mAppItems.subList(startIndex, endIndex);
			gridView.setAdapter(new SelectableGridViewAdapter(getContext(), tempList, i));
			gridView.setNumColumns(MAX_COLUMN_COUNT);
			gridView.setHorizontalSpacing(0);
			gridView.setVerticalSpacing(0);
			gridView.requestLayout();
			// A transparent selector hides the press highlight; the adapter's checkmark shows the
			// selection instead.
			gridView.setSelector(android.R.color.transparent);
			gridView.setOnItemClickListener(this);
			this.addView(gridView);
		}
		List<BaseItem> switchItems = new ArrayList<BaseItem>();
		// Ten switch items with fixed type numbers, in this order until they are sorted.
		SwitchItem item = new SwitchItem(getContext(), 21);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 20);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 14);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 5);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 15);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 19);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 11);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 16);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 17);
		switchItems.add(item);
		item = new SwitchItem(getContext(), 13);
		switchItems.add(item);
		mSliderDBHandler = SliderDBHandler.getInstance(getContext());
		// Each stored switch's position is copied onto the item with the same switch type, so the
		// saved order survives; unmatched items keep the position they were built with.
		mExistsSwitches = (ArrayList<BaseApp>) mSliderDBHandler.querySliders(SwipeTypes.SWITCH_TYPE);
		if (mExistsSwitches != null) {
			for (BaseApp sliderSwitch : mExistsSwitches) {
				for (BaseItem switchItem : switchItems) {
					if (sliderSwitch instanceof SliderSwitch && switchItem instanceof SwitchItem) {
						if (((SliderSwitch) sliderSwitch).getmSwitchId() == ((SwitchItem) switchItem).mSwitchType) {
							switchItem.mPosition = sliderSwitch.getPosition();
						}
					}
				}
			}
		}
		setSwitchItems(switchItems);
	}

	/**
	 * Marks the switches already stored in the database as checked, sorts them, folds their
	 * positions into mMaxPosition and appends one GridView page holding every switch item. It is
	 * called only from setAPPItems after the non-empty check, which the mAppItems.size() call
	 * below relies on.
	 */
	private void setSwitchItems(List<BaseItem> switchItems) {
		mSwitchItems = switchItems;

		if (mSwitchItems == null || mSwitchItems.size() <= 0) {
			return;
		}
		// The database is queried again: this pass sets the checked flags, while the pass in
		// setAPPItems copied positions.
		List<BaseApp> switches = SliderDBHandler.getInstance(getContext()).querySliders(SwipeTypes.SWITCH_TYPE);
		if (switches != null) {
			for (BaseApp tempSwitch : switches) {
				if (tempSwitch instanceof SliderSwitch) {
					for (BaseItem switchItem : mSwitchItems) {
						if (switchItem instanceof SwitchItem) {
							if (((SwitchItem) switchItem).mSwitchType == ((SliderSwitch) tempSwitch).getmSwitchId()) {
								switchItem.mIsChecked = true;
							}
						}

					}
				}
			}
		}
		// Sorting happens before the adapter is built, so the page shows the sorted order.
		Collections.sort(switchItems, new ItemCheckedComparator());
		getMaxPosition(mSwitchItems);
		/**
		 * 下面添加switch模块
		 */
		int switchScreenCount = getScreenCount(mAppItems.size() + 1);
		GridView gridView = new GridView(getContext());
		SelectableGridViewAdapter selectableAdapter = new SelectableGridViewAdapter(getContext(), mSwitchItems, switchScreenCount);
		gridView.setAdapter(selectableAdapter);
		gridView.setNumColumns(MAX_COLUMN_COUNT);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.requestLayout();
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(this);
		this.addView(gridView);
		// The manager gets the switch list and this page's adapter. Its receivers are released in
		// onDestory, or here when a new list replaces it.
		if (mSwitcherManager != null) {
			mSwitcherManager.unregistReceivers();
		}
		mSwitcherManager = new SwitcherDisplayManager(getContext());
		// The manager gets the same list and the switch page's adapter, then is asked for the
		// current state of every switch.
		mSwitcherManager.initToast(switchItems, selectableAdapter);
		mSwitcherManager.requesAllSwitchState();
	}

	/**
	 * 滑到第一页
	 */
	public void toFirst() {
		mScroller.setCurrentScreen(0);
	}

	/**
	 * 滑到最后一页
	 */
	public void toLast() {
		// Once setAPPItems has run, the last screen is the switch page.
		int count = mScroller.getScreenCount();
		mScroller.setCurrentScreen(count - 1);
	}

	/**
	 * 获得已经选中的本地应用子项
	 * @return
	 */
	public List<BaseItem> getSelectedAppItems() {
		// Returns a new list, but its entries are the live items, so changing them changes what
		// the grid shows.
		List<BaseItem> selectedAppItems = new ArrayList<BaseItem>();
		if (mAppItems != null && mAppItems.size() > 0) {
			for (BaseItem item : mAppItems) {
				if (item.mIsChecked) {
					selectedAppItems.add(item);
				}
			}
		}
		return selectedAppItems;
	}

	/**
	 * 获得选中的开关子项
	 * @return
	 */
	public List<BaseItem> getSelectedSwitchItems() {
		List<BaseItem> selectedSwitchItems = new ArrayList<BaseItem>();
		if (mSwitchItems != null && mSwitchItems.size() > 0) {
			for (BaseItem item : mSwitchItems) {
				if (item.mIsChecked) {
					selectedSwitchItems.add(item);
				}
			}
		}
		return selectedSwitchItems;
	}

	/**
	 * 获取所有选上子项
	 */
	public List<BaseItem> getSelectedItems() {
		// App selections come first, then switch selections.
		List<BaseItem> selectedItems = new ArrayList<BaseItem>();
		selectedItems.addAll(getSelectedAppItems());
		selectedItems.addAll(getSelectedSwitchItems());
		return selectedItems;
	}

	/**
	 * 设置当前单选还是多选，并添加相应的回调
	 * @param type
	 * @param listener
	 */
	public void setSelectType(int type, OnSingleSelectedListener listener) {
		// mType picks the branch in onItemClick; single choice only reacts when a listener is set.
		mType = type;
		mListener = listener;
	}

	/**
	 * 找出最大的position
	 * @param appItems
	 */
	private void getMaxPosition(List<BaseItem> appItems) {
		// mMaxPosition only grows and is never reset, so a second list keeps the highest position
		// seen so far.
		for (BaseItem item : appItems) {
			mMaxPosition = Math.max(mMaxPosition, item.mPosition);
		}
	}

	/**
	 * 释放资源
	 */
	public void onDestory() {
		// Receivers are released first, then the lists are cleared, each page adapter is destroyed
		// and the children are removed.
		if (mSwitcherManager != null) {
			mSwitcherManager.unregistReceivers();
			mSwitcherManager = null;
		}
		mScreenChangeListener = null;
		mScroller = null;
		if (mAppItems != null) {
			// clear also empties the caller's list, since it is kept by reference.
			mAppItems.clear();
			mAppItems = null;
		}
		if (mSwitchItems != null) {
			mSwitchItems.clear();
			mSwitchItems = null;
		}
		if (mExistsSwitches != null) {
			mExistsSwitches.clear();
			mExistsSwitches = null;
		}
		int childSize = getChildCount();
		for (int i = 0; i < childSize; i++) {
			View view = getChildAt(i);
			if (view instanceof GridView) {
				ListAdapter adapter = ((GridView) view).getAdapter();
				((SelectableGridViewAdapter) adapter).onDestroy();
			}
		}
		this.removeAllViews();
		mSliderDBHandler = null;
	}

	/**
	 * 当前选中子项的最大位置
	 */
	private int mMaxPosition = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof GridView) {
			// The item comes from the tapped page's adapter, so it is the same object held in
			// mAppItems or mSwitchItems.
			BaseItem item = (BaseItem) parent.getItemAtPosition(position);
			if (mType == TYPE_SINGLE_CHOICE && mListener != null) {
				mListener.onSelected(view, item);
			} else if (mType == TYPE_MULTI_CHOICE) {
				// A count of zero triggers a database read of APP_TYPE rows, so the counter is
				// seeded on the first tap and read again whenever unchecking brings it back to 0;
				// taps on switch items change it as well.
				if (mSelectedSize == 0) {
					SliderDBHandler handler = SliderDBHandler.getInstance(getContext());
					mSelectedSize = handler.querySliderSize(SwipeTypes.APP_TYPE);
				}


				if (!item.mIsChecked) {
					// Users who have not paid are capped at 6: with 6 counted, a seventh check is
					// refused, the listener gets onCurrentScreenChange(0, -1) and a toast shows.
					// Unchecking is never blocked.
					if (!SliderSettings.getInstence(getContext()).getIsPaidUser() && mSelectedSize >= 6) {

						if (mScreenChangeListener != null) {
							mScreenChangeListener.onCurrentScreenChange(0, -1);
						}
						Toast.makeText(getContext(), getResources().getString(R.string.folder_max_apps), Toast.LENGTH_SHORT).show();
						return;
					}
					// 选中事件
					mSelectedSize++;
					item.mIsChecked = true;
					// Each new check takes the next position after the largest seen; a maximum of
					// 7 gives 8.
					item.mPosition = ++mMaxPosition;
				} else {
					// 取消选中事件
					mSelectedSize--;
					item.mIsChecked = false;
				}

				// Redraws the page so the checkmark follows mIsChecked.
				Adapter adapter = parent.getAdapter();
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		// Once a scroll has started, every later move is intercepted at once.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				mLastMotionX = x;
				mlastMotionY = y;
				// A touch that lands while a page slide is still running is claimed by the
				// scroller straight away.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;

			case MotionEvent.ACTION_MOVE :
				final int xDiff = (int) (x - mLastMotionX);
				final int yDiff = (int) (y - mlastMotionY);
				// A drag becomes a page swipe only when it is more horizontal than vertical and
				// longer than the touch slop; dx 30 and dy 10 against a slop of 16 qualifies.
				// Vertical or short moves stay with the GridView.
				if ((Math.abs(yDiff) < Math.abs(xDiff)) && Math.abs(xDiff) > DrawUtils.sTouchSlop) {
					mTouchState = TOUCH_STATE_SCROLLING;
					// The scroller is handed this move as a DOWN so its drag starts from the
					// current point.
					mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
				}
				break;

			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP :
				mTouchState = TOUCH_STATE_REST;
				break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScroller != null) {
			mScroller.onTouchEvent(event, event.getAction());
		}
		// Always true so this view keeps receiving the gesture's later events.
		return true;
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return mScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller screenscroller) {
		if (screenscroller != null) {
			mScroller = screenscroller;
		}
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onFlingIntercepted() {
	}

	@Override
	public void onScrollStart() {

	}

	@Override
	public void onScrollChanged(int newPixelOffset, int newPercentageOffset) {
	}

	@Override
	public void onScrollFinish(int currentIndex) {

	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		if (mScreenChangeListener != null) {
			// Page changes are forwarded as (old, new).
			mScreenChangeListener.onCurrentScreenChange(oldScreen, newScreen);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mScroller != null) {
			// Keeps the scroller's page size in step with the view's size.
			mScroller.setScreenSize(w, h);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller != null) {
			// Advances a running slide on each frame.
			mScroller.computeScrollOffset();
		}
	}
}
