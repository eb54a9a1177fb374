/*
 * Orders APPItems ascending by mIndex, so index 2 sorts before 5; if either item is null the pair
 * compares as equal.
 */
package com.sytadex.go.utils;

import com.sytadex.go.touchhelperex.touchPoint.APPItem;

import java.util.Comparator;

public class APPIndexComparator implements Comparator<APPItem> {

    @Override
    public int compare(APPItem lhs, APPItem rhs) {
        int c = 0;
        if (lhs != null && rhs != null) {
            if (lhs.mIndex > rhs.mIndex) {
                c = 1;
            } else if (lhs.mIndex < rhs.mIndex) {
                c = -1;
            }
        }
        return c;
    }

}
