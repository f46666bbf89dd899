package com.dralatix.qmactivity.detailwidget.widget.list;

/**
 * Marks the widgets that show a list of rows inside a detail screen.
 */
public interface QMBaseListWidgetInterface {
}
