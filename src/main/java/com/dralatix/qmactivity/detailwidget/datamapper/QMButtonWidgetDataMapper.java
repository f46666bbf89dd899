/*
 * Holds a button's label text and an optional QMWidgetStyle for a button widget to read. The
 * one-argument constructor leaves the style null.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMButtonWidgetDataMapper extends QMWidgetDataMapper {

    private String mText;
    private QMWidgetStyle mWidgetStyle;


    public QMButtonWidgetDataMapper(String text) {
        this.mText = text;

    }

    public QMButtonWidgetDataMapper(String text, QMWidgetStyle widgetStyle) {
        this.mText = text;
        mWidgetStyle = widgetStyle;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public QMWidgetStyle getWidgetStyle() {
        return mWidgetStyle;
    }

    /**
     * Returns this so that a style can be chained onto a freshly built mapper.
     */
    public QMButtonWidgetDataMapper setWidgetStyle(QMWidgetStyle widgetStyle) {
        mWidgetStyle = widgetStyle;
        return this;
    }

}
