/*
 * Adapter that turns a list of BaseApp entries into slider rows, each showing an IconImage and an
 * optional label. getView recycles rows through a ViewHolder tag and chooses how to fill a row by
 * the entry's base type: app entries get a masked icon, switch entries get a status icon and, for
 * the battery switch, the four charge drawables loaded once in the constructor. setHide switches
 * every row between a labelled height and a compact label-free height and redraws the list;
 * setInit supplies the mask bitmap and paint that app icons receive.
 */
package com.evrotia.goscreenlock.plugin.side;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.bean.SwipeTypes;
import com.evrotia.goscreenlock.plugin.side.view.IconImage;

import java.util.List;

public class ListAdapter extends ArrayAdapter<BaseApp> {
    /**
     * When true, rows drop their label and shrink to mItemHeightHide; changed only through
     * setHide, which triggers a redraw.
     */
    private boolean mHide = false;
    private int mItemHeightHide = 0;
    private int mItemHeight = 0;
    private LayoutInflater mInflater;
    private Bitmap mMaskBitmap;
    private Paint mPaint;
    private Drawable[] mChargeBitmaps;

    class ViewHolder {
        IconImage mImageView;
        RelativeLayout mRelativeLayout;
        TextView mTextView;
    }

    public ListAdapter(Context context, int id, List<BaseApp> list) {
        super(context, R.id.display_item_label, R.layout.slide_item, list);
        this.mInflater = LayoutInflater.from(context);
        this.mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.display_item_height);
        // The compact row height is read from the display_item_width dimension resource.
        this.mItemHeightHide = context.getResources().getDimensionPixelSize(R.dimen.display_item_width);
        this.mChargeBitmaps = new Drawable[4];
        BitmapManager bitmanager = BitmapManager.getInstance(context);
        Resources res = context.getResources();
        // The order is fixed: base, high, middle, low. The whole array is handed to the battery
        // switch's icon.
        this.mChargeBitmaps[0] = bitmanager.getDrawable(res, R.drawable.switch_battery);
        this.mChargeBitmaps[1] = bitmanager.getDrawable(res, R.drawable.switch_battery_high);
        this.mChargeBitmaps[2] = bitmanager.getDrawable(res, R.drawable.switch_battery_middle);
        this.mChargeBitmaps[3] = bitmanager.getDrawable(res, R.drawable.switch_battery_low);
    }

    public void setHide(boolean hide) {
        this.mHide = hide;
        notifyDataSetChanged();
    }

    /**
     * Stores the mask and paint that getView passes to each app icon; until this is called both
     * are passed as null when app rows are drawn.
     */
    public void setInit(Bitmap maskBitmap, Paint paint) {
        this.mMaskBitmap = maskBitmap;
        this.mPaint = paint;
    }

    /**
     * The position serves as the id, so ids are not stable across changes to the list.
     */
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        super.clear();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BaseApp app = getItem(position);
        int type = app.getmBaseType();
        // Only a null convertView inflates a new row; a recycled row keeps its holder in its tag,
        // so its child views are looked up only once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.slide_item, null);
            holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.display_item_on);
            holder.mImageView = (IconImage) convertView.findViewById(R.id.display_item_icon);
            holder.mTextView = (TextView) convertView.findViewById(R.id.display_item_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row is filled only when the base type and the entry's class agree; otherwise a
        // recycled row keeps whatever it last showed.
        switch (type) {
            case SwipeTypes.APP_TYPE:
                if (app instanceof SliderApp) {
                    SliderApp slider = (SliderApp) app;
                    holder.mTextView.setText(String.valueOf(slider.getAppName()));
                    FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) holder.mRelativeLayout.getLayoutParams();
                    // The DEFAULT_ADD entry is always compact and unlabelled, even when mHide is
                    // false.
                    if (this.mHide || slider.getPkgName().equals("DEFAULT_ADD")) {
                        holder.mTextView.setVisibility(View.GONE);
                        lParam.height = this.mItemHeightHide;
                    } else {
                        holder.mTextView.setVisibility(View.VISIBLE);
                        lParam.height = this.mItemHeight;
                    }
                    // Reassigning the modified params requests a new layout, so the height change
                    // applies to a recycled row too.
                    holder.mRelativeLayout.setLayoutParams(lParam);
                    holder.mImageView.setType(IconImage.TYPE_APP);
                    // setBitmap is called twice through its overloads: first with the mask and
                    // paint, then with the app's own icon.
                    holder.mImageView.setBitmap(this.mMaskBitmap, this.mPaint);
                    holder.mImageView.setBitmap(slider.getIcon());
                    break;
                }
                break;
            case SwipeTypes.SWITCH_TYPE:
                if (app instanceof SliderSwitch) {
                    SliderSwitch sliderSwitch = (SliderSwitch) app;
                    holder.mTextView.setText(String.valueOf(sliderSwitch.getmSwitchName()));
                    FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) holder.mRelativeLayout.getLayoutParams();
                    if (this.mHide) {
                        holder.mTextView.setVisibility(View.GONE);
                        lParam.height = this.mItemHeightHide;
                    } else {
                        holder.mTextView.setVisibility(View.VISIBLE);
                        lParam.height = this.mItemHeight;
                    }
                    holder.mRelativeLayout.setLayoutParams(lParam);
                    holder.mImageView.setType(IconImage.TYPE_SWITCH);
                    // Switch rows get the id, status and remark; only the battery switch, matched
                    // by IconImage.TYPE_BATTERY, also receives the charge drawables.
                    holder.mImageView.setStatus(sliderSwitch.getmSwitchId(), sliderSwitch.getmSwitchStatus(), sliderSwitch.getmSwitchRemark());
                    if (sliderSwitch.getmSwitchId() == IconImage.TYPE_BATTERY) {
                        holder.mImageView.setChargeBitmap(this.mChargeBitmaps);
                        break;
                    }
                }
                break;
        }
        return convertView;
    }
}
