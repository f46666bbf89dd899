/*
 * Holds a field id fixed at construction and a boolean that can change through setValue, so the
 * toggle's current state is read back with the same id.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * An on/off value with the id of the field it belongs to, as shown by a toggle widget.
 */
public class QMBooleanDataMapper extends QMWidgetDataMapper {

    private final String mId;
    private boolean mValue;

    public QMBooleanDataMapper(String id, boolean value) {
        mId = id;
        mValue = value;
    }

    public String getId() {
        return mId;
    }

    public boolean getValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        mValue = value;
    }
}
