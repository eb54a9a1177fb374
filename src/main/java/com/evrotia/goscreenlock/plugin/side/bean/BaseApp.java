/*
 * Common base for slider entries. It holds a type code from SwipeTypes, a position, a string ID
 * and an optional icon bitmap. Subclasses define compare and can use compareStr, which treats null
 * and empty strings alike.
 */
package com.evrotia.goscreenlock.plugin.side.bean;

import android.graphics.Bitmap;

public abstract class BaseApp {

	public static final int DEFAULT_POSITION = -1;
	protected int mBaseType = SwipeTypes.ILLEGLE_TYPE;
	protected int mPosition = DEFAULT_POSITION;
	protected String mID;
	public Bitmap mIcon = null;
	public int getmBaseType() {
		return mBaseType;
	}

	public void setmBaseType(int mBaseType) {
		this.mBaseType = mBaseType;
	}

	public BaseApp() {
		
	}
	
	public String getID() {
		return mID;
	}

	/**
	 * The int is kept as its decimal string, so 7 becomes "7". This is the form the database
	 * handler passes as an "_id=?" argument.
	 */
	public void setID(int iD) {
		mID = String.valueOf(iD);
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public Bitmap getIcon() {
		return mIcon;
	}

	public void setIcon(Bitmap icon) {
		this.mIcon = icon;
	}
	
	public String toString(){
		return new StringBuffer()
		.append("BaseType is :").append(mBaseType).append("; ")
		.append("the postion is：").append(mPosition)
		.toString();
	}
	
	// null and empty strings count as equal
	protected boolean compareStr(String str1, String str2){
		// Worked cases: (null, "") and (null, null) give true, and (null, "a") gives false. Two
		// non-null strings reach equals, so str1 is never null at that point.
		if(((str1 == null) && (str2 == null))||((str1 == null) 
				&& ((str2 != null) &&(str2.length()==0)))||((str2 == null) 
						&&((str1 != null) && (str1.length() == 0)))){
			return true;
		}
		else{
			if(((str1 == null)&&(str2 != null)&&str2.length() > 0)||
				((str2 == null)&&(str1 != null)&&(str1.length() > 0))){
				return false;
			}else{
				return str1.equals(str2);
			}
		}
	}
	
	abstract protected boolean compare(BaseApp appBase);
	
	public void onDestroy(){
		if(mIcon != null){
			mIcon = null;
		}
	}

}
