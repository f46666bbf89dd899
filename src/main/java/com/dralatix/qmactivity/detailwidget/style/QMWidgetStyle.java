/*
 * Holds text and layout styling values for detail widgets as public fields with chainable setters.
 * Each setter stores one value and returns the same instance, so a style can be built in one
 * expression such as new QMWidgetStyle().setTextSize(14).setUnderline(). The defaults below stay
 * in force until a setter or a direct field write replaces them.
 */
package com.dralatix.qmactivity.detailwidget.style;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

public class QMWidgetStyle {

    public int textSize;
    public int textColor;
    public int textHintColor;
    public int textTypeface = Typeface.NORMAL;
    public int textAlignment = Gravity.START;
    public boolean textUnderline = false;
    public float lineSpacingMultiplier = 1;
    public int maxLines = -1;
    public boolean isTextAllCaps = false;

    /**
     * QMButtonWidget applies layoutParams to its button only when this is true, so layoutParams
     * set without this flag are ignored there.
     */
    public boolean isNarrowWidget;
    public ViewGroup.LayoutParams layoutParams;

    public QMWidgetStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public QMWidgetStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public QMWidgetStyle setTextTypeface(int typeface) {
        this.textTypeface = typeface;
        return this;
    }

    public QMWidgetStyle setTextAlignment(int alignment) {
        this.textAlignment = alignment;
        return this;
    }

    /**
     * Can only turn underline on; to clear it, write textUnderline directly.
     */
    public QMWidgetStyle setUnderline() {
        this.textUnderline = true;
        return this;
    }

    public QMWidgetStyle setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        return this;
    }

    public QMWidgetStyle setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public QMWidgetStyle setTextAllCaps(boolean isAllCaps) {
        this.isTextAllCaps = isAllCaps;
        return this;
    }

    public QMWidgetStyle setIsNarrowWidget(boolean isNarrowWidget) {
        this.isNarrowWidget = isNarrowWidget;
        return this;
    }

    public QMWidgetStyle setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }
}
