/*
 * Shows like-minded sets in a RecyclerView. Each view holder owns one set widget, created without
 * data. onBindViewHolder builds the set from the cursor row and passes it to the holder. The
 * holder's bind then counts the attendee's interest entries for that set, active or not, and shows
 * the widget's action only when the count is above zero. Clicks open the like-minded component's
 * details, and the quick event is taken from the component.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedSetWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;

public class LikeMindedSetWidgetRecyclerViewAdapter extends QMRecyclerViewCursorAdapter<QMLikeMindedSetWidget, QMLikeMinded, LikeMindedSetWidgetRecyclerViewAdapter.ViewHolder> {

    protected QMLikeMindedComponent mLikeMindedComponent;

    protected LikeMindedDAO mLikeMindedDAO;

    public LikeMindedSetWidgetRecyclerViewAdapter(Context context, Cursor c, QMLikeMindedComponent likeMindedComponent) {
        // The event comes from the component, so no separate event or style sheet is passed in.
        super(context, c, likeMindedComponent.getQMQuickEvent());
        this.mLikeMindedComponent = likeMindedComponent;
        this.mLikeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();
    }

    @Override
    public QMWidgetAction<QMLikeMinded> getItemClickListener(QMLikeMinded dataObject) {
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMLikeMinded>(mContext, component, dataObject);
    }

    @Override
    protected QMLikeMindedSetWidget initWidget() {
        // The widget starts with no data object; each set arrives later through the holder's bind.
        return new QMLikeMindedSetWidget(mContext, mQMQuickEvent);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence charSequence) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The widget is created before the view because it inflates the view itself; each holder
        // then keeps its own widget.
        QMLikeMindedSetWidget widget = initWidget();
        View view = widget.createView(viewGroup, LayoutInflater.from(mContext));

        ViewHolder vh = new ViewHolder(view, widget);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        // The base bind runs first; the set is then built from the cursor row for this position
        // and handed to the holder.
        super.onBindViewHolder(viewHolder, cursor);
        QMLikeMinded likeMinded = mLikeMindedDAO.init(cursor);
        viewHolder.bind(likeMinded);
    }

    /**
     * An inner class, so bind can reach the adapter's DAO and component to query the attendee's
     * entries.
     */
    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMLikeMinded,QMLikeMindedSetWidget> {

        public ViewHolder(View view, QMLikeMindedSetWidget widget) {
            super(LikeMindedSetWidgetRecyclerViewAdapter.this, view, widget);
        }

        @Override
        public void bind(QMLikeMinded data) {
            super.bind(data);
            // One query runs per bind, for the attendee's entries in this set, deselected ones
            // included.
            Cursor interestsCursor = mLikeMindedDAO.getMyInterestListingDataWithInactive(data.getLikeMindedId(),
                    mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
            if (interestsCursor.getCount() > 0) {
                // Visibility is set through the widget, not through a view lookup by id.
                getWidget().setActionVisibility(View.VISIBLE);
            } else {
                getWidget().setActionVisibility(View.INVISIBLE);
            }
            // Closed right after counting, because a new cursor is opened on every bind.
            interestsCursor.close();
        }
    }
}
