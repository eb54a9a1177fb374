/*
 * Equality checks for int arrays and String lists; a null on either side gives false, even when
 * both are null.
 */
package com.sytadex.go.utils;

import java.util.List;

public class ArrayComparator {
    /**
     * Element-by-element comparison, stopping at the first differing position.
     */
    public static boolean isEqual(int[] a1, int[] a2) {
        boolean b = false;
        if (a1 != null && a2 != null && a1.length == a2.length) {
            b = true;
            for (int i = 0, size = a1.length; i < size; i++) {
                if (a1[i] != a2[i]) {
                    b = false;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Compares sizes, then checks that each element of l1 is contained in l2, so order is ignored:
     * [a, b] equals [b, a].
     */
    public static boolean isEqual(List<String> l1, List<String> l2) {
        boolean b = false;
        if (l1 != null && l2 != null && l1.size() == l2.size()) {
            b = true;
            for (String s : l1) {
                if (!l2.contains(s)) {
                    b = false;
                    break;
                }
            }
        }
        return b;
    }
}
