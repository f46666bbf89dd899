/*
 * Extends the edit-text data with a label text and its style, both null until their setters are
 * called. The constructor passes its three arguments on to QMEditTextDataMapper unchanged, so the
 * label is never part of construction.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

/**
 * Edit text data with a label shown at its left.
 */
public class QMLeftLabelEditTextDataMapper extends QMEditTextDataMapper {

    private String mLabelText;
    private QMWidgetStyle mLabelTextStyle;

    public QMLeftLabelEditTextDataMapper(String contentDescriptor, String text, String textHint) {
        super(contentDescriptor, text, textHint);
    }

    public String getLabelText() {
        return mLabelText;
    }

    public void setLabelText(String labelText) {
        mLabelText = labelText;
    }

    public QMWidgetStyle getLabelTextStyle() {
        return mLabelTextStyle;
    }

    public void setLabelTextStyle(QMWidgetStyle labelTextStyle) {
        mLabelTextStyle = labelTextStyle;
    }
}
