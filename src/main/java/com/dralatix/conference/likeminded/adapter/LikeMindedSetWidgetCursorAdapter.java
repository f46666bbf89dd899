/*
 * Turns a cursor of like-minded sets into list rows for the widget-based list. The component's DAO
 * builds each row's data object, a set widget renders it, and a click opens the like-minded
 * component's details for that set. On each bind it also queries the attendee's interest entries
 * for the set, inactive ones included, and shows the row's right-hand action only when at least
 * one exists. The DAO is read from the component once, at construction.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedSetWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

@Deprecated
public class LikeMindedSetWidgetCursorAdapter extends QMWidgetCursorAdapter<QMLikeMinded> {

    protected QMLikeMindedComponent mLikeMindedComponent;

    protected LikeMindedDAO mLikeMindedDAO;

    public LikeMindedSetWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmEvent, QMStyleSheet styleSheet, QMLikeMindedComponent likeMindedComponent) {
        super(context, c, qmEvent, styleSheet);
        this.mLikeMindedComponent = likeMindedComponent;
        // The DAO is cached so every bind reuses it; a null component fails here with a
        // NullPointerException.
        this.mLikeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();
    }

    @Override
    protected QMLikeMinded getCursorData(Cursor cursor) {
        return mLikeMindedDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMLikeMinded dataObject) {
        return new QMLikeMindedSetWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), dataObject);
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, Context context, Cursor cursor) {
        super.bindContents(viewHolder, context, cursor);
        // The set is built again from the cursor row being bound, so its id matches the row on
        // screen.
        QMLikeMinded likeMinded = mLikeMindedDAO.init(cursor);
        // Inactive entries count too, so a set whose interests the attendee picked and later
        // deselected still shows the action.
        Cursor interestsCursor = mLikeMindedDAO.getMyInterestListingDataWithInactive(likeMinded.getLikeMindedId(),
                mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        View mRightActionView = viewHolder.get(R.id.rowRightAction);
        if (interestsCursor.getCount() > 0) {
            mRightActionView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space, so rows keep the same layout with
            // or without the action.
            mRightActionView.setVisibility(View.INVISIBLE);
        }
        // Only the row count is needed, and each bind opens a new cursor, so it is closed at once.
        interestsCursor.close();
    }

    @Override
    public QMWidgetAction<QMLikeMinded> getItemClickListener(QMLikeMinded dataObject) {
        // The component's configuration is looked up by its static key, so the details action
        // opens the like-minded component for this set.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMLikeMinded>(mContext, component, dataObject);
    }

}
