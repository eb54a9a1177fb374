/*
 * Orders items with checked ones first, then by ascending mPosition. Two APPItems tied on both are
 * ordered by name ignoring case, with nameless apps last.
 */
package com.sytadex.go.touchhelperex.touchPoint.data;

import com.sytadex.go.touchhelperex.touchPoint.APPItem;
import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;

import java.util.Comparator;

public class ItemCheckedComparator implements Comparator<BaseItem> {

    @Override
    public int compare(BaseItem lhs, BaseItem rhs) {
        if (lhs.mIsChecked == rhs.mIsChecked) {
            if (lhs.mPosition < rhs.mPosition) {
                return -1;
            } else if (lhs.mPosition > rhs.mPosition) {
                return 1;
            } else {
                // Items that are not both APPItems and tie on check state and position compare as
                // equal.
                if (lhs instanceof APPItem && rhs instanceof APPItem) {
                    APPItem left = (APPItem) lhs;
                    APPItem right = (APPItem) rhs;
                    if (left.mAPPName != null) {
                        // 没有名称的排在后面
                        if (right.mAPPName == null) {
                            return -1;
                        }
                        // Example: "camera" and "Browser" give a positive result, so Browser comes
                        // first.
                        return left.mAPPName.compareToIgnoreCase(right.mAPPName);
                    } else if (right.mAPPName != null) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }

            return 0;
        } else {
            if (lhs.mIsChecked) {
                return -1;
            } else if (rhs.mIsChecked) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
