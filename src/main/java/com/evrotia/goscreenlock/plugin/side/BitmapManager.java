package com.evrotia.goscreenlock.plugin.side;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Decodes drawable resources once per process and hands the cached bitmaps out again.
 */
public class BitmapManager {
	private static BitmapManager sManager = null;
	private final SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();

	private BitmapManager() {
	}

	public static synchronized BitmapManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new BitmapManager();
		}
		return sManager;
	}

	public synchronized Bitmap getBitmapByResid(Resources res, int resId) {
		Bitmap bitmap = mBitmaps.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(res, resId);
			if (bitmap != null) {
				mBitmaps.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	public Drawable getDrawable(Resources res, int resId) {
		Bitmap bitmap = getBitmapByResid(res, resId);
		return bitmap == null ? res.getDrawable(resId) : new BitmapDrawable(res, bitmap);
	}

	public synchronized void recyleAllBitmap() {
		for (int i = 0; i < mBitmaps.size(); i++) {
			mBitmaps.valueAt(i).recycle();
		}
		mBitmaps.clear();
	}
}
