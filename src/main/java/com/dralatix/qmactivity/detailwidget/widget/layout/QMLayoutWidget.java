/*
 * Base for widgets that keep a list of child widgets inside one LinearLayout that a subclass
 * supplies through mLayoutView. Children are registered with addWidget, their views are created
 * and added in list order by createWidgetViewHolder, and setupView, styleView and bindView then
 * pass each call on to every child. Subclasses must assign mLayoutView before calling these
 * overrides.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public abstract class QMLayoutWidget extends QMWidget {

    protected LayoutInflater mLayoutInflater;
    /**
     * Counts the added widgets; since each child gets weight 1, the children share the container
     * equally.
     */
    protected int weightSum = 0;
    protected Context mContext;
    protected ArrayList<QMWidget> widgets;
    protected LinearLayout mLayoutView;

    public QMLayoutWidget(Context ctx, QMContext qmContext,
            QMStyleSheet qmStyleSheet) {
        super(ctx, qmContext, qmStyleSheet);
        mContext = ctx;
        widgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void addWidget(QMWidget widget) {
        widgets.add(widget);
        weightSum++;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null) {

            // Pairs the i-th child view with the i-th widget, which holds because
            // createWidgetViewHolder added the views in list order; the container is expected to
            // hold exactly those views.
            for (int i = 0; i < mLayoutView.getChildCount(); i++) {

                View widgetView = mLayoutView.getChildAt(i);
                QMWidget widget = widgets.get(i);
                widget.setupView(widgetView);
            }
        } else {
            QL.with(this.qmContext, this)
                    .e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).styleView();
        }
    }

    @Override
    public void bindView(View v) {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).bindView(null);
        }
    }

    @Override
    public ViewHolder createWidgetViewHolder() {

        // With three added widgets the weight sum is 3, and each child's weight of 1 gives it a
        // third of the container.
        mLayoutView.setWeightSum(weightSum);

        for (int i = 0; i < widgets.size(); i++) {

            View v = widgets.get(i).createView(mLayoutView, mLayoutInflater);
            // Each child fills the container in both directions, and the weight then splits the
            // space along the layout's axis.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            v.setLayoutParams(params);

            mLayoutView.addView(v);
        }

        // Returns no holder; subclasses build their own and return it after calling this.
        return null;
    }

    @Override
    protected void showSectionContent(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden section takes no space.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        TextUtility.setViewVisibility(mLayoutView, visible);
    }
}
