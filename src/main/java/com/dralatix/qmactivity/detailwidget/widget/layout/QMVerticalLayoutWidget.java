/*
 * Stacks child widgets by pointing the shared layout logic at the verticallListLayout container of
 * the vertical_widget layout. Both setup paths assign mLayoutView before handing off to
 * QMLayoutWidget, which adds and wires the child views in that container.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMVerticalLayoutWidget extends QMLayoutWidget {

    public QMVerticalLayoutWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet   ) {
        super(ctx,qmContext, styleSheet);
    }

    @Override
    protected int getLayout() {
        return R.layout.vertical_widget;
    }

    @Override
    public void setupView(View view) {
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        if (viewHolder != null) {
            // Must be read from the holder before super.setupView, which walks mLayoutView's
            // children to set up each child widget.
            mLayoutView = ((LinearLayout)(viewHolder.get(R.id.verticallListLayout)));
        } else {
            QL.with(this.qmContext, this).e( "ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
        super.setupView(view);
    }

    @Override
    public ViewHolder createWidgetViewHolder(){
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.verticallListLayout);
        // Needed before the super call, which sets the weight sum and adds the children's views to
        // mLayoutView; that call returns null, so the holder built here is returned instead.
        mLayoutView = (LinearLayout) mView.findViewById(R.id.verticallListLayout);
        super.createWidgetViewHolder();
        return viewHolder;
    }
    
 }
