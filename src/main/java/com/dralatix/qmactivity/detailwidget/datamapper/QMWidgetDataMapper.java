package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * Base of the objects that hold the data a widget shows.
 */
public class QMWidgetDataMapper {
}
