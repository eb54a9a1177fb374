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
import com.evrotia.goscreenlock.plugin.side.view.IconImage;

import java.util.List;

/**
 * Binds apps (type 1) and switches (type 2) to recycled slide_item rows. setHide collapses every
 * row to the short height without labels.
 */
public class ListAdapter extends ArrayAdapter<BaseApp> {
    private boolean mHide = false;
    private int mItemHeightHide = 0;
    private int mItemHeight = 0;
    private LayoutInflater mInflater;
    private Bitmap mMaskBitmap;
    private Paint mPaint;
    private Drawable[] mchargeBitmaps;

    class ViewHolder {
        IconImage mImageView;
        RelativeLayout mRelativeLayout;
        TextView mTextView;

        ViewHolder() {
        }
    }

    public ListAdapter(Context context, int id, List<BaseApp> list) {
        super(context, R.id.display_item_label, R.layout.slide_item, list);
        this.mInflater = LayoutInflater.from(context);
        this.mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.display_item_height);
        // The collapsed height comes from the item width dimension.
        this.mItemHeightHide = context.getResources().getDimensionPixelSize(R.dimen.display_item_width);
        this.mchargeBitmaps = new Drawable[4];
        BitmapManager bitmanager = BitmapManager.getInstance(context);
        Resources res = context.getResources();
        // The order is fixed: base, high, middle, low. The whole array is handed to switch 16's
        // icon.
        this.mchargeBitmaps[0] = bitmanager.getDrawable(res, R.drawable.switch_battery);
        this.mchargeBitmaps[1] = bitmanager.getDrawable(res, R.drawable.switch_battery_high);
        this.mchargeBitmaps[2] = bitmanager.getDrawable(res, R.drawable.switch_battery_middle);
        this.mchargeBitmaps[3] = bitmanager.getDrawable(res, R.drawable.switch_battery_low);
    }

    public void setHide(boolean hide) {
        this.mHide = hide;
        notifyDataSetChanged();
    }

    /**
     * Call this before rows are bound. Until then each app row gets a null mask and paint.
     */
    public void setInit(Bitmap maskBitmap, Paint paint) {
        this.mMaskBitmap = maskBitmap;
        this.mPaint = paint;
    }

    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are added or removed.
        return position;
    }

    public void clear() {
        super.clear();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BaseApp app = getItem(position);
        int type = app.getmBaseType();
        // Views are reused. Every field set below must be set in both branches, or a row keeps the
        // previous row's label and height.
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
        switch (type) {
            case 1:
                // A type code that does not match the class skips binding, so the row keeps
                // whatever the view already showed.
                if (app instanceof SliderApp) {
                    SliderApp slider = (SliderApp) app;
                    // String.valueOf turns a null name into the text "null".
                    holder.mTextView.setText(new StringBuilder(String.valueOf(slider.getAppName())).toString());
                    FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) holder.mRelativeLayout.getLayoutParams();
                    // The DEFAULT_ADD entry is always collapsed and unlabeled, whatever mHide
                    // says.
                    if (this.mHide || slider.getPkgName().equals("DEFAULT_ADD")) {
                        holder.mTextView.setVisibility(8);
                        lParam.height = this.mItemHeightHide;
                    } else {
                        holder.mTextView.setVisibility(0);
                        lParam.height = this.mItemHeight;
                    }
                    holder.mRelativeLayout.setLayoutParams(lParam);
                    holder.mImageView.setType(1);
                    holder.mImageView.setBitmap(this.mMaskBitmap, this.mPaint);
                    holder.mImageView.setBitmap(slider.getIcon());
                    break;
                }
                break;
            case 2:
                if (app instanceof SliderSwitch) {
                    SliderSwitch slider2 = (SliderSwitch) app;
                    holder.mTextView.setText(new StringBuilder(String.valueOf(slider2.getmSwitchName())).toString());
                    FrameLayout.LayoutParams lParam2 = (FrameLayout.LayoutParams) holder.mRelativeLayout.getLayoutParams();
                    if (this.mHide) {
                        holder.mTextView.setVisibility(8);
                        lParam2.height = this.mItemHeightHide;
                    } else {
                        holder.mTextView.setVisibility(0);
                        lParam2.height = this.mItemHeight;
                    }
                    holder.mRelativeLayout.setLayoutParams(lParam2);
                    holder.mImageView.setType(2);
                    holder.mImageView.setStatus(slider2.getmSwitchId(), slider2.getmSwitchStatus(), slider2.getmSwitchRemark());
                    // Only switch id 16 receives the battery drawables.
                    if (slider2.getmSwitchId() == 16) {
                        holder.mImageView.setChargeBitmap(this.mchargeBitmaps);
                        break;
                    }
                }
                break;
        }
        return convertView;
    }
}
