/*
 * Keeps one text and its style for a text widget. The content descriptor is fixed at construction,
 * while the text and the style can change later. getId and getTextViewContentDescription return
 * that same value, so the two meanings cannot differ.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

/**
 * One text with an optional style. The content descriptor given first also serves as the id of
 * the field the text belongs to.
 */
public class QMTextDataMapper extends QMWidgetDataMapper {

    private final String mContentDescriptor;
    private String mText;
    private QMWidgetStyle mTextStyle;

    public QMTextDataMapper(String contentDescriptor, String text) {
        mContentDescriptor = contentDescriptor;
        mText = text;
    }

    public String getId() {
        return mContentDescriptor;
    }

    public String getTextViewContentDescription() {
        return mContentDescriptor;
    }

    public String getText() {
        return mText;
    }

    /**
     * Replaces only the text; the id stays the same, so the field is still identified after an
     * edit.
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * Null until set, so the widget applies its default style.
     */
    public QMWidgetStyle getTextStyle() {
        return mTextStyle;
    }

    public void setTextStyle(QMWidgetStyle textStyle) {
        mTextStyle = textStyle;
    }
}
