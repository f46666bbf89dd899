/*
 * Pairs a widget with an object id for context menu creation, both kept as public mutable fields.
 */
package com.dralatix.qmactivity.events;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

public class QMCreateContextMenuEvent {

    public QMWidget widget;
    public String objectId;

    public QMCreateContextMenuEvent(QMWidget widget, String objectId) {
        this.widget = widget;
        this.objectId = objectId;
    }
}
