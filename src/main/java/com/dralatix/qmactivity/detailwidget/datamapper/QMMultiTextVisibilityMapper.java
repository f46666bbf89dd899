/*
 * Stores one visibility flag per slot key. getVisibility checks the boxed value for null, so an
 * unknown key reads as false rather than failing.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import java.util.Hashtable;

/**
 * Which text slots ("Text1", "Text2", ...) of a multi-text widget are shown. A slot never set is
 * hidden.
 */
public class QMMultiTextVisibilityMapper {

    private final Hashtable<String, Boolean> mVisibility = new Hashtable<>();

    public void setVisibility(String key, boolean visible) {
        // Hashtable rejects null keys, so key must not be null.
        mVisibility.put(key, visible);
    }

    public boolean getVisibility(String key) {
        Boolean visible = mVisibility.get(key);
        return visible != null && visible;
    }
}
