/*
 * Holds a view type code and four rectangles, named left, right, top and bottom. Each rectangle is
 * given as x, y, width and height floats that all start at zero. Every value has a plain setter
 * and getter with no checks, so any float is accepted and a rectangle can be filled in one field
 * at a time. A private compare routine tests two instances for equality across all seventeen
 * values.
 */
package com.evrotia.goscreenlock.plugin.side.bean;

public class ViewResponAreaInfo {

	public static final int VIEW_TYPE_OF_WIDGETLAYOUT = 0;

	public ViewResponAreaInfo() {
		super();
	}

	/**
	 * Starts at VIEW_TYPE_OF_WIDGETLAYOUT, the only type code defined here; setViewType takes any
	 * int without checking it.
	 */
	private int mViewType = VIEW_TYPE_OF_WIDGETLAYOUT;
	/**
	 * Left rectangle; the right, top and Buttom groups below use the same x, y, width and height
	 * layout.
	 */
	private float mLeftAreaX = 0;
	private float mLeftAreaY = 0;
	private float mLeftAreaWidth = 0;
	private float mLeftAreaHeight = 0;

	private float mRightAreaX = 0;
	private float mRightAreaY = 0;
	private float mRightAreaWidth = 0;
	private float mRightAreaHeight = 0;

	private float mTopAreaX = 0;
	private float mTopAreaY = 0;
	private float mTopAreaWidth = 0;
	private float mTopAreaHeight = 0;

	private float mButtomAreaX = 0;
	private float mButtomAreaY = 0;
	private float mButtomAreaWidth = 0;
	private float mButtomAreaHeight = 0;

	public void setViewType(int vType) {
		mViewType = vType;
	}

	public int getViewType() {
		return mViewType;
	}

	public void setLeftAreaX(float x) {
		mLeftAreaX = x;
	}

	public float getLeftAreaX() {
		return mLeftAreaX;
	}

	public void setLeftAreaY(float y) {
		mLeftAreaY = y;
	}

	public float getLeftAreaY() {
		return mLeftAreaY;
	}

	public void setLeftAreaWidth(float LeftAreaWidth) {
		mLeftAreaWidth = LeftAreaWidth;
	}

	public float getLeftAreaWidth() {
		return mLeftAreaWidth;
	}

	public void setLeftAreaHeight(float LeftAreaHeight) {
		mLeftAreaHeight = LeftAreaHeight;
	}

	public float getLeftAreaHeight() {
		return mLeftAreaHeight;
	}

	public void setRightAreaX(float RightAreaX) {
		mRightAreaX = RightAreaX;
	}

	public float getRightAreaX() {
		return mRightAreaX;
	}

	public void setRightAreaY(float RightAreaY) {
		mRightAreaY = RightAreaY;
	}

	public float getRightAreaY() {
		return mRightAreaY;
	}

	public void setRightAreaWidth(float RightAreaWidth) {
		mRightAreaWidth = RightAreaWidth;
	}

	public float getRightAreaWidth() {
		return mRightAreaWidth;
	}

	public void setRightAreaHeight(float RightAreaHeight) {
		mRightAreaHeight = RightAreaHeight;
	}

	public float getRightAreaHeight() {
		return mRightAreaHeight;
	}

	public void setTopAreaX(float TopAreaX) {
		mTopAreaX = TopAreaX;
	}

	public float getTopAreaX() {
		return mTopAreaX;
	}

	public void setTopAreaY(float TopAreaY) {
		mTopAreaY = TopAreaY;
	}

	public float getTopAreaY() {
		return mTopAreaY;
	}

	public void setTopAreaWidth(float TopAreaWidth) {
		mTopAreaWidth = TopAreaWidth;
	}

	public float getTopAreaWidth() {
		return mTopAreaWidth;
	}

	public void setTopAreaHeight(float TopAreaHeight) {
		mTopAreaHeight = TopAreaHeight;
	}

	public float getTopAreaHeight() {
		return mTopAreaHeight;
	}

	public void setButtomAreaX(float ButtomAreaX) {
		mButtomAreaX = ButtomAreaX;
	}

	public float getButtomAreaX() {
		return mButtomAreaX;
	}

	public void setButtomAreaY(float ButtomAreaY) {
		mButtomAreaY = ButtomAreaY;
	}

	public float getButtomAreaY() {
		return mButtomAreaY;
	}

	public void setButtomAreaWidth(float ButtomAreaWidth) {
		mButtomAreaWidth = ButtomAreaWidth;
	}

	public float getButtomAreaWidth() {
		return mButtomAreaWidth;
	}

	public void setButtomAreaHeight(float ButtomAreaHeight) {
		mButtomAreaHeight = ButtomAreaHeight;
	}

	public float getButtomAreaHeight() {
		return mButtomAreaHeight;
	}

	/**
	 * Compares two instances field by field with exact float != and returns false at the first
	 * difference. The Buttom group is checked first, then left, right and top, and the view type
	 * last. Because the test is exact, 1.0f and 1.0000001f differ, and a NaN in any field makes a
	 * pair unequal even against itself. Both arguments must be non-null.
	 */
	private boolean compare(ViewResponAreaInfo a1, ViewResponAreaInfo a2) {
		if(a1.getButtomAreaHeight() != a2.getButtomAreaHeight())return false;
		if(a1.getButtomAreaWidth() != a2.getButtomAreaWidth())return false;
		if(a1.getButtomAreaX() != a2.getButtomAreaX())return false;
		if(a1.getButtomAreaY() != a2.getButtomAreaY())return false;
		
		if(a1.getLeftAreaHeight() != a2.getLeftAreaHeight())return false;
		if(a1.getLeftAreaWidth() != a2.getLeftAreaWidth())return false;
		if(a1.getLeftAreaX() != a2.getLeftAreaX())return false;
		if(a1.getLeftAreaY() != a2.getLeftAreaY())return false;
		
		if(a1.getRightAreaHeight() != a2.getRightAreaHeight())return false;
		if(a1.getRightAreaWidth() != a2.getRightAreaWidth())return false;
		if(a1.getRightAreaX() != a2.getRightAreaX())return false;
		if(a1.getRightAreaY() != a2.getRightAreaY())return false;
		
		if(a1.getTopAreaHeight() != a2.getTopAreaHeight())return false;
		if(a1.getTopAreaWidth() != a2.getTopAreaWidth())return false;
		if(a1.getTopAreaX() != a2.getTopAreaX())return false;
		if(a1.getTopAreaY() != a2.getTopAreaY())return false;
		
		// Because the view type is checked separately, two instances with identical areas but
		// different types still compare unequal.
		if(a1.getViewType() != a2.getViewType())return false;
		return true; 
	}
}
