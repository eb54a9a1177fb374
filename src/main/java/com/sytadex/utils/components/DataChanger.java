/*
 * Observer registry: subclasses call notifyDataChange to pass one list instance to every
 * registered observer in registration order. addObserver does not skip duplicates, so an observer
 * added twice is called twice and remove takes out one entry.
 */
package com.sytadex.utils.components;

import java.util.ArrayList;
import java.util.List;

public abstract class DataChanger<T> {
    protected List<DataObserver<T>> mObservers;

    public DataChanger() {
        super();
        mObservers = new ArrayList<DataObserver<T>>();
    }

    public void addObserver(DataObserver<T> observer) {
        if (mObservers != null) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(DataObserver<T> observer) {
        if (mObservers != null) {
            mObservers.remove(observer);
        }
    }

    /**
     * Iterates the ArrayList directly, so an observer adding or removing observers inside
     * onDataChange makes the iterator throw ConcurrentModificationException.
     */
    public void notifyDataChange(List<T> list) {
        if (mObservers != null) {
            for (DataObserver<T> observer : mObservers) {
                observer.onDataChange(list);
            }
        }
    }

    public void clear() {
        if (mObservers != null) {
            mObservers.clear();
        }
    }
}
