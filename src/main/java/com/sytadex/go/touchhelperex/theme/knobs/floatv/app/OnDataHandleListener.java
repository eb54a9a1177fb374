/*
 * Callbacks for a finished load, with items keyed by index, and for each persisted item.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import android.util.SparseArray;

public interface OnDataHandleListener<T>{

	public void onLoadFinish(SparseArray<T> items);
	
	public void onPersistent(T item);
	
}
