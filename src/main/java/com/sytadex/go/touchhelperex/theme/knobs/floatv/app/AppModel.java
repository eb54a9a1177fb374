/*
 * Keeps one process-wide cache of app items keyed by each item's mIndex, loaded from a data
 * handler and written through to it. Callers get the instance from getModel and must finish
 * loadInfos before persistent takes effect. cleanUp drops only the cache, while clearInstance also
 * drops the handler and the singleton, so the next getModel builds a new one.
 */
package com.sytadex.go.touchhelperex.theme.knobs.floatv.app;

import android.content.Context;
import android.util.SparseArray;

import com.sytadex.go.touchhelperex.touchPoint.APPItem;
import com.sytadex.go.touchhelperex.touchPoint.data.TPAPPsDataHandler;
import com.sytadex.utils.components.DataChanger;

import java.util.List;

public class AppModel extends DataChanger<APPItem> {

	private static AppModel sModel = null;
	private static final String LOAD_APP_THREAD = "load_app_thread";

	private TPAPPsDataHandler mDataHandler;
	private SparseArray<APPItem> mAPPItems; 
	private AppModel(Context con) {
		mDataHandler = new TPAPPsDataHandler(con);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppModel getModel(Context con) {
		if (sModel == null) {
			sModel = new AppModel(con);
		}
		return sModel;
	}
	
	//加载app，可选异步加载
	public SparseArray<APPItem> loadInfos(boolean asyn, final OnDataHandleListener<APPItem> listener) {
	
		// In async mode the returned map is the one a previous load left, or null before any load,
		// and the new map arrives only through onLoadFinish on the worker thread. With no handler
		// nothing runs and the listener is never called.
		if(asyn) {
			if(mDataHandler != null) {
				new Thread(LOAD_APP_THREAD) {
					@Override
					public void run() {
						super.run();
						loadAndPost(listener);
					}
				}.start();
			}
		} else {
			loadAndPost(listener);
		}
		
		return mAPPItems;
	}
	
	public void deleteApp(APPItem item) {
		if(item != null) {
			if(mAPPItems != null) {
				mAPPItems.remove(item.mIndex);
			}
			if(mDataHandler != null) {
				mDataHandler.delApp(item);
			}
		}
	}
	
	public void persistent(APPItem info, final OnDataHandleListener<APPItem> listener) {
		// Until a load has set mAPPItems this call does nothing, and the listener is not told.
		if(info != null && mAPPItems != null && mDataHandler != null) {
			mAPPItems.put(info.mIndex, info);
			mDataHandler.addApp(info);
			if(listener != null) {
				listener.onPersistent(info);
			}
		}
	}
	
	private void loadAndPost(OnDataHandleListener<APPItem> listener) {
		// clearInstance may have dropped the handler since the load started; nothing is read then.
		TPAPPsDataHandler dataHandler = mDataHandler;
		List<APPItem> infos = dataHandler != null ? dataHandler.getShowAPPS() : null;
		mAPPItems = converteToSparse(infos);
		if(listener != null) {
			listener.onLoadFinish(mAPPItems);	
		}
	}
	
	private SparseArray<APPItem> converteToSparse(List<APPItem> items) {
		SparseArray<APPItem> array = new SparseArray<APPItem>();
		if(items != null) {
			for (APPItem item : items) {
				// If two items share an mIndex, the later one in the list replaces the earlier.
				array.put(item.mIndex, item);
			}
		}
		return array;
	}
	
	public void cleanUp() {
		if(mAPPItems != null) {
			mAPPItems.clear();
			mAPPItems = null;
		}
	}
	
	public void clearInstance() {
		mDataHandler = null;
		sModel = null;
	}
}
