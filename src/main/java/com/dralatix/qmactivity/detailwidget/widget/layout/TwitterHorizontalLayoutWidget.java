/*
 * The same horizontal row of child widgets, only inflated from the twitter_horizontal_widget
 * layout; that layout must still contain a view with the horizontalListLayout id, since the
 * inherited setup looks the container up by it.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class TwitterHorizontalLayoutWidget extends QMHorizontalLayoutWidget {

    public TwitterHorizontalLayoutWidget(Context ctx, QMContext qmContext, QMStyleSheet qpStyleSheet) {
        super(ctx, qmContext, qpStyleSheet);
    }

    @Override
    protected int getLayout() {
        return R.layout.twitter_horizontal_widget;
    }

}
