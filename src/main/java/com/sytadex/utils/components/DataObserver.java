/*
 * Callback invoked by DataChanger.notifyDataChange with the new list.
 */
package com.sytadex.utils.components;

import java.util.List;

public interface DataObserver<T> {
    public void onDataChange(List<T> list);
}
