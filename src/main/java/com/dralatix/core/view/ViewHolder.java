/*
 * Caches child views in a SparseArray keyed by view id, next to an optional parent view;
 * putViewFromParent fills the cache and get reads it.
 */
package com.dralatix.core.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a row's parent view and the child views looked up in it, by view id, so a row is searched
 * once and its views are then read with get.
 */
public class ViewHolder {

    private View mParent;
    private final SparseArray<View> mViews = new SparseArray<View>();

    public void putParent(View parent) {
        mParent = parent;
    }

    public View getParent() {
        return mParent;
    }

    /**
     * Finds the view with the given id in parent and keeps it under that id; a view not found is
     * kept as null.
     */
    public void putViewFromParent(View parent, int viewId) {
        // The lookup uses the parent passed here, not the one stored by putParent; calling again
        // with the same id replaces the entry.
        mViews.put(viewId, parent.findViewById(viewId));
    }

    /**
     * @return the view kept under this id, as the type the caller assigns it to, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        // The cast is unchecked: assigning the result to the wrong View subclass throws
        // ClassCastException at the caller, and an id that was never put gives null.
        return (T) mViews.get(viewId);
    }
}
