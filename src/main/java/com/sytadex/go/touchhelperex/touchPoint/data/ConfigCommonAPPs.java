/*
 * Holds the common-apps configuration: a version code and package names in a SparseArray whose key
 * order sets default order. APPsDataHandler calls load with the stored version, then reads both
 * fields. toString writes them out as text.
 */
package com.sytadex.go.touchhelperex.touchPoint.data;

import android.content.Context;
import android.util.SparseArray;

/**
 * 常用应用的配置信息
 */
public class ConfigCommonAPPs {
	
	public int mVersionCode;
	/**
	 * Created non-null in the constructor, so callers call size() without a null check.
	 */
	public SparseArray<String> mCommonPKGs;
	
	private Context mContext;
	
	public ConfigCommonAPPs(Context context) {
		mContext = context;
		mCommonPKGs = new SparseArray<String>();
	}
	
	
	public void load(int oldVersionCode) {
	}
	
	
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("mVersionCode: "+mVersionCode);
		int size = mCommonPKGs.size();
		for (int i = 0; i < size; i++) {
			sBuilder.append(mCommonPKGs.valueAt(i) + System.getProperty("line.separator"));
		}
		
		return sBuilder.toString();
	}

}
