/*
 * Renders every row of the adapter into the inherited pseudo-list layout, with no expander button
 * and no short or long toggle. bindView hides the button, rebuilds all rows through draw, then
 * sets the layout's content description; setViewAdapter only swaps the adapter.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMSurveysListWidget<T> extends QMBaseListWidget {
    public QMSurveysListWidget(Context context, QMContext qmContext,
                               BaseAdapter dataAdapter, QMStyleSheet styleSheet,
                               Localer localer) {
        super(context, qmContext, dataAdapter, styleSheet, localer);
    }

    @Override
    public void bindView(View v) {
        //hide the button
        TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);
        draw();
        bindContentDescriptor();
    }

    @Override
    public void bindContentDescriptor() {
        mPseudoListLayout.setContentDescription(getContentDescriptor());
    }

    public void draw() {
        // A null layout means nothing is drawn and the adapter is not read.
        if (mPseudoListLayout != null) {
            //how many entries are there in the adapter
            int count = mViewAdapter.getCount();
            //clear out all the views if there are any
            if (mPseudoListLayout.getChildCount() > 0) {
                // Every existing child is removed first so a redraw does not append to old rows;
                // without this, redrawing 4 rows would leave 8.
                mPseudoListLayout.removeViews(0, mPseudoListLayout.getChildCount());
            }
            for (int i = 0; i < count; i++) {
                // A null convertView builds a fresh row view each time, since the old ones were
                // just removed.
                View view = mViewAdapter.getView(i, null, mPseudoListLayout);
                mPseudoListLayout.addView(view);
            }
        }
    }


    /**
     * Does not redraw; the new adapter's rows appear on the next draw or bindView.
     */
    public void setViewAdapter(BaseAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
    }
}
