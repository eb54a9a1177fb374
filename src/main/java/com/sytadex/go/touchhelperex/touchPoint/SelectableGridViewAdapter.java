/*
 * Binds BaseItem objects to cells of the folder_grid_item layout for one page of
 * SelectableGridView. Every cell shows a checkmark when its item is checked. App items show their
 * own icon and name, while switch items show an icon background and an icon chosen through
 * BroadcastBean from the switch's type and state. The four battery drawables are loaded once in
 * the constructor and handed to the SwitchImage for one switch type, and onDestroy drops the list,
 * context and drawables.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.plugin.side.BitmapManager;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;
import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;
import com.evrotia.goscreenlock.plugin.side.switcher.view.SwitchItem;
import com.evrotia.goscreenlock.plugin.side.view.SwitchImage;

import java.util.List;
import java.util.Random;

/**
 * 选择功能的数据适配器
 */
public class SelectableGridViewAdapter extends BaseAdapter {
	/**
	 * 日志标签
	 */
	@SuppressWarnings("unused")
	private static final String				TAG				= "SelectableGridViewAdapter";
	/**
	 * 当前放入的数据
	 */
	private List<BaseItem>					mItems;

	/**
	 * Used to inflate cells; set to null in onDestroy.
	 */
	private Context							mContext;
	/**
	 * 当前放入个数组需要数据的是哪一屏
	 */
	private int								mScreenIndex;
	/**
	 * 图标背景资源id
	 */
	private SparseArray<Integer>			mBgresIDArray;
	/**
	 * 随机数生成器
	 */
	private Random							mRandom;
	/**
	 * 图标背景资源id
	 */
	private static int						sBgResIDs[]		= {R.drawable.iconback_4_def3_1, R.drawable.iconback_4_def3_2, R.drawable.iconback_4_def3_3, R.drawable.iconback_4_def3_4};
	/**
	 * 电池图片
	 */
	private Drawable						mChargeBitmaps[];

	/**
	 * 构造函数
	 * @param context
	 * @param items
	 * @param screenIndex
	 */
	public SelectableGridViewAdapter(Context context, List<BaseItem> items, int screenIndex) {
		mContext = context;
		this.mItems = items;
		this.mScreenIndex = screenIndex;
		mBgresIDArray = new SparseArray<Integer>();
		mRandom = new Random(System.currentTimeMillis());
		mChargeBitmaps = new Drawable[4];
		BitmapManager manager = BitmapManager.getInstance(context);
		Resources res = context.getResources();
		// Loaded through BitmapManager in a fixed order (base, high, middle, low), which is the
		// order SwitchImage.setChargeBitmap receives.
		mChargeBitmaps[0] = manager.getDrawable(res, R.drawable.switch_battery);
		mChargeBitmaps[1] = manager.getDrawable(res, R.drawable.switch_battery_high);
		mChargeBitmaps[2] = manager.getDrawable(res, R.drawable.switch_battery_middle);
		mChargeBitmaps[3] = manager.getDrawable(res, R.drawable.switch_battery_low);

	}

	/**
	 * 当前GridViewAdapter销毁
	 */
	public void onDestroy() {
		if (mBgresIDArray != null) {
			mBgresIDArray.clear();
			mBgresIDArray = null;
		}
		if (mItems != null) {
			mItems = null;
		}
		mChargeBitmaps = null;
		mContext = null;
	}

	@Override
	public int getCount() {
		// Zero when no list was given or after onDestroy.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public BaseItem getItem(int position) {
		// A position at or past the end gives null instead of throwing, and getView then returns
		// null for it.
		return mItems != null && mItems.size() > position ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取当前适配器取的哪一屏的数据
	 * @return
	 */
	public int getScreenIndex() {
		return mScreenIndex;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItem item = getItem(position);
		if (item == null) {
			return null;
		}
		// A recycled cell is reused; a new one is inflated only when none is given, and a failed
		// inflation makes getView return null.
		if (convertView == null) {
			try {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.folder_grid_item, parent, false);
			} catch (InflateException e) {
				e.printStackTrace();
			}
		}
		if (convertView == null) {
			return null;
		}

		TextView mTitle = (TextView) convertView.findViewById(R.id.name);
		SwitchImage mImage = (SwitchImage) convertView.findViewById(R.id.icon);
		ImageView mIconBg = (ImageView) convertView.findViewById(R.id.icon_bg);
		ImageView mMaskChoose = (ImageView) convertView.findViewById(R.id.choice);
		// INVISIBLE keeps the checkmark's space, so the cell does not shift when it is toggled.
		mMaskChoose.setVisibility(item.mIsChecked ? View.VISIBLE : View.INVISIBLE);
		if (item.mItemType == BaseItem.ItemType.APP) {
			APPItem appItem = (APPItem) item;
			// App cells hide the icon background; a null icon or name leaves whatever a recycled
			// cell was showing.
			mIconBg.setVisibility(View.GONE);
			Drawable drawable = appItem.mIcon;
			String title = appItem.mAPPName;
			if (drawable != null) {
				mImage.setImageDrawable(drawable);
			}
			if (title != null) {
				mTitle.setText(title);
			}
			convertView.setTag(appItem);
		} else if (item.mItemType == BaseItem.ItemType.SWITCH) {
			SwitchItem switchItem = (SwitchItem) item;
			mIconBg.setVisibility(View.VISIBLE);
			// The state fields go to SwitchImage before the icon is chosen.
			mImage.setStatus(switchItem.mSwitchType, switchItem.mState1, switchItem.mState2);
			// Two-state switches take the on or off icon from BroadcastBean; other switches are
			// handled by type below, and unlisted types keep whatever icon the cell already had.
			if (switchItem.mIsOnOff) {
				if (switchItem.mIsOn) {
					mImage.setImageResource(BroadcastBean.getIconOn(switchItem.mSwitchType));
				} else {
					mImage.setImageResource(BroadcastBean.getIconOff(switchItem.mSwitchType));
				}
			} else {
				switch (switchItem.mSwitchType) {
					case 13 :
						mImage.setImageResource(BroadcastBean.getIconOff(13));
						break;
					case 14 :
						// This type's icon depends on mState1.
						mImage.setImageResource(BroadcastBean.getBrightNessIcon(switchItem.mState1));
						break;
					case 16 :
						mImage.setChargeBitmap(mChargeBitmaps);
						break;

					default :
						break;
				}
			}
			mTitle.setText(switchItem.mSwitchName);

			convertView.setTag(switchItem);
		}
		return convertView;
	}

}
