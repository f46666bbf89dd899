/*
 * List widget whose constructors forward to the recycler-view base list, passing showEntireList on
 * when it is given. Its one addition is the click handler for the show-more control.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

public class QMBaseListWidget<T> extends QMRecyclerViewBaseListWidget
        implements QMBaseListWidgetInterface {

    public QMBaseListWidget(Context context, QMContext qmContext,
            BaseAdapter dataAdapter, QMStyleSheet styleSheet, Localer localer) {
        super(context, qmContext, dataAdapter, styleSheet, localer);
    }

    public QMBaseListWidget(Context context, QMContext qmContext,
            BaseAdapter dataAdapter, QMStyleSheet styleSheet, Localer localer,
            boolean showEntireList) {
        super(context, qmContext, dataAdapter, styleSheet, localer,
                showEntireList);
    }

    @Override
    public View.OnClickListener getShowMoreOnClickListener() {
        // Each tap flips the show-more state and rebinds, so the list is redrawn with the other
        // amount of rows; two taps return to the starting state.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setShowMore(!isShowMore());
                bindView(null);
            }
        };
    }
}
