/*
 * The constant names are lower case, so name() and valueOf use exactly these spellings.
 */
package com.dralatix.qmactivity.detailwidget.widget;

/**
 * Which corners of a widget's background are rounded: none, the top ones (first row of a section),
 * the bottom ones (last row) or all (a section of one row).
 */
public enum WidgetBackgroundRoundedType {
    none,
    top,
    bottom,
    all
}
