/*
 * Older list adapter that shows the interests of a like-minded set as tappable widget rows. Each
 * row has a right-hand marker that is visible while the current attendee has that interest active.
 * Binding and tapping both look up the attendee's saved interest through the DAO taken from the
 * component. A tap flips the saved state, stores the new record locally and updates the marker at
 * once, without rebinding the row.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedInterestWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Kept as a deprecated variant; the recycler-view adapter in this package has the same toggle
 * behaviour.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class LikeMindedInterestWidgetCursorAdapter extends QMWidgetCursorAdapter<QMInterest> {

    /**
     * Taken from the component at construction, so the component's setup must have run first.
     */
    protected LikeMindedDAO mLikeMindedDAO;
    protected QMLikeMindedComponent mLikeMindedComponent;

    public LikeMindedInterestWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qpEvent, QMStyleSheet styleSheet, QMLikeMindedComponent likeMindedComponent) {
        super(context,cursor, qpEvent,styleSheet);
        this.mLikeMindedComponent = likeMindedComponent;
        this.mLikeMindedDAO = likeMindedComponent.getLikeMindedDAO();
    }

    @Override
    public QMWidgetAction<QMInterest> getItemClickListener(final QMInterest interest) {
        return new QMWidgetAction<QMInterest>(mContext,interest) {

            @Override
            public void click(View v, QMInterest objWithData) throws Exception {
                // The toggle reads the attendee's current record and then writes its opposite. An
                // interest that does not exist yet or is inactive becomes active and its marker
                // shows; an active one becomes inactive and its marker is hidden.
                boolean shouldBeActive;
                QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(mQMQuickEvent.getQMUserManager().getUserAttendeeId(),objWithData.getInterestsId());
                if(myInterest.exists() && myInterest.isActive()){
                    shouldBeActive = false;
                }else{
                    shouldBeActive = true;
                }

                // A fresh record is built with the new state rather than editing the one just
                // read. Save failures are only logged by the component, so the marker still
                // changes.
                myInterest = mLikeMindedDAO.createMyLikeMindedInterest(objWithData.getId(),mQMQuickEvent.getQMUserManager().getUserAttendeeId(),shouldBeActive);
                mLikeMindedComponent.saveInterestLocally(myInterest);
                myInterest.invalidate();
                setMarkerVisibility(v,shouldBeActive);
            }

        };
    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its layout whether or not the marker
     * shows.
     */
    private void setMarkerVisibility(View v,boolean visibility){
        View rightForeground = v.findViewById(R.id.rowRightAction);
        rightForeground.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        rightForeground.postInvalidate();
    }


    @Override
    protected QMInterest getCursorData(Cursor cursor) {
        return mLikeMindedDAO.initInterest(cursor);
    }

    @Override
    protected QMWidget initWidget(QMInterest object) {
        return new QMLikeMindedInterestWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object);
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        // The base binding runs first, and the marker is then set from the attendee's saved record
        // for this row's interest.
        super.bindContents(view, context, cursor);
        QMInterest interest = mLikeMindedDAO.initInterest(cursor);
        String attendeeId = mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(attendeeId, interest.getInterestsId());
        ((QMLikeMindedInterestWidget) mWidget).showRightView();
        View mRightActionView = view.get(R.id.rowRightAction);
        if(myInterest.exists() && myInterest.isActive()){
            mRightActionView.setVisibility(View.VISIBLE);
        }else{
            mRightActionView.setVisibility(View.INVISIBLE);
        }
        myInterest.invalidate();
    }

}
