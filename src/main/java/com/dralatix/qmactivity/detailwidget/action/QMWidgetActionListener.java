/*
 * Adapter base that lets one object serve as both the click and the long-click listener of a view,
 * keeping the context passed at construction for subclasses through getContext.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

/**
 * Click and long click listener of a widget; subclasses override the callback they need. By
 * default a click does nothing and a long click is not consumed.
 */
public class QMWidgetActionListener implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;

    public QMWidgetActionListener(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so Android still delivers the ordinary
        // click when the finger lifts.
        return false;
    }

    public Context getContext() {
        return mContext;
    }
}
