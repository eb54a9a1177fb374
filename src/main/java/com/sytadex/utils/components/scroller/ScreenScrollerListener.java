package com.sytadex.utils.components.scroller;

/**
 * The view that a ScreenScroller pages; it must be a View.
 */
public interface ScreenScrollerListener {
	ScreenScroller getScreenScroller();

	void setScreenScroller(ScreenScroller scroller);

	void onFlingStart();

	void onFlingIntercepted();

	void onScrollStart();

	void onScrollChanged(int newPixelOffset, int newPercentageOffset);

	void onScrollFinish(int currentIndex);

	void onScreenChanged(int newScreen, int oldScreen);
}
