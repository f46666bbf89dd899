/*
 * Adds edit-text settings to the generic presentation data, whose three type parameters are all
 * String. Each setting is a plain field: the hint and the content description start as null, the
 * focus request starts as false and the enabled flag starts as true.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Presentation data of the auto-complete widgets (label and text lines) plus the settings of the
 * edit text: hint, focus request, enabled state and content description.
 */
public class QMAutoCompleteTextWidgetDataMapper extends QMPresentationWidgetDataMapper<String, String, String> {

    private String mEditTextHint;
    private boolean mEditTextShouldRequestFocus;
    private boolean mEditTextIsEnabled = true;
    private String mEditTextContentDescription;

    /**
     * The style sheet goes to the presentation data base class; the edit-text settings keep their
     * initial values until they are set.
     */
    public QMAutoCompleteTextWidgetDataMapper(QMStyleSheet styleSheet) {
        super(styleSheet);
    }

    public String getEditTextHint() {
        return mEditTextHint;
    }

    public void setEditTextHint(String editTextHint) {
        mEditTextHint = editTextHint;
    }

    /**
     * False by default, so the field takes focus only when a caller asks for it through the
     * setter.
     */
    public boolean isEditTextShouldRequestFocus() {
        return mEditTextShouldRequestFocus;
    }

    public void setEditTextShouldRequestFocus(boolean editTextShouldRequestFocus) {
        mEditTextShouldRequestFocus = editTextShouldRequestFocus;
    }

    /**
     * True unless set otherwise, so the field can be typed in.
     */
    public boolean isEditTextIsEnabled() {
        return mEditTextIsEnabled;
    }

    public void setEditTextIsEnabled(boolean editTextIsEnabled) {
        mEditTextIsEnabled = editTextIsEnabled;
    }

    public String getEditTextContentDescription() {
        return mEditTextContentDescription;
    }

    public void setEditTextContentDescription(String editTextContentDescription) {
        mEditTextContentDescription = editTextContentDescription;
    }
}
