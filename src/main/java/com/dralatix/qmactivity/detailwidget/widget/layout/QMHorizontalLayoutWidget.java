/*
 * Lays out child widgets side by side by pointing the shared layout logic at the
 * horizontalListLayout container of the horizontal_widget layout. Both setup paths assign
 * mLayoutView before handing off to QMLayoutWidget, which needs it to add and wire the child
 * views.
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

public class QMHorizontalLayoutWidget extends QMLayoutWidget {

    public QMHorizontalLayoutWidget(Context ctx, QMContext qmContext, QMStyleSheet qpStyleSheet) {
        super(ctx, qmContext, qpStyleSheet);
    }

    @Override
    protected int getLayout() {
        return R.layout.horizontal_widget;
    }

    @Override
    public void setupView(View view){
        // The tag is the ViewHolder returned by createWidgetViewHolder; mLayoutView must be taken
        // from it before super.setupView walks the container's children.
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        if (viewHolder != null) {
            mLayoutView = (LinearLayout)(viewHolder.get(R.id.horizontalListLayout));
        } else {
            QL.with(qmContext, this).e( "ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
        super.setupView(view);
    }
 
    @Override
    public ViewHolder createWidgetViewHolder(){
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.horizontalListLayout);
        // Must be set before the super call, which sets the weight sum on mLayoutView and adds
        // each child's view to it; that call returns null, so this method returns the holder built
        // here.
        mLayoutView = (LinearLayout) mView.findViewById(R.id.horizontalListLayout);
        super.createWidgetViewHolder();
        return viewHolder;
    }
    
}
