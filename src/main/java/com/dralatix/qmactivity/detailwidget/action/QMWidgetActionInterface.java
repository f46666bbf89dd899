/*
 * Generic action contract in which T is the object the action works on; it is passed back
 * unchanged with the view on each click.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.view.View;

/**
 * Click and long click actions of a widget, given the clicked view and the action's object.
 */
public interface QMWidgetActionInterface<T> {

    void click(View theView, T actionObject) throws Exception;

    boolean longClick(View theView, T actionObject) throws Exception;
}
