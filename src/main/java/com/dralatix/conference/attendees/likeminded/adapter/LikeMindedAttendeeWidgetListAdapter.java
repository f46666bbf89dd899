/*
 * Turns a list of like-mindedness scores into attendee row widgets grouped under percentage
 * headers. Each row and each click loads the attendee by id through the supplied DAO, and clicks
 * open the detail screen of the component registered under the like-minded attendees component
 * key. Header ids come from the truncated score and header text from the rounded score.
 */
package com.dralatix.conference.attendees.likeminded.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class LikeMindedAttendeeWidgetListAdapter extends
        QMWidgetListAdapter<QMAttendeeLikeMindedness> {
    protected AttendeeDAO mAttendeeDAO;

    public LikeMindedAttendeeWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource,
                                               int textViewResourceId, List<QMAttendeeLikeMindedness> objects,
                                               QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {

        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendeeLikeMindedness object) {
        // The row widget needs the full attendee, so it is loaded from the DAO by the id held in
        // the score object.
        QMAttendee attendee = mAttendeeDAO.init(object.getAttendeeId());
        QMAttendeeWidget widget = new QMAttendeeWidget(
                mContext,
                mQMQuickEvent.getQMContext(),
                mQMQuickEvent,
                mStyleSheet,
                mQMQuickEvent.getQPicContext(), attendee
        );
        widget.setDataMapper();
        return widget;
    }

    @Override
    public QMWidgetAction<QMAttendeeLikeMindedness> getItemClickListener(
            QMAttendeeLikeMindedness object) {
        return new QMWidgetAction<QMAttendeeLikeMindedness>(mContext, object) {
            @Override
            public void click(View view, QMAttendeeLikeMindedness obj) throws Exception {
                // The detail intent comes from the component found by key in the event's component
                // map, not from the adapter.
                QMComponent detailComponent = mQMQuickEvent
                        .getQMComponentsByKey().get(QMLikeMindedAttendeesComponent.getComponentKey());
                Intent detailIntent = detailComponent.getDetailIntent(mContext, null);
                final QMAttendeeLikeMindedness myLikeMinded = obj;

                QMAttendee attendee = mAttendeeDAO.init(myLikeMinded.getAttendeeId());
                // Only the attendee id is passed, as the ID extra, and the loaded attendee is
                // invalidated once the activity has been started.
                detailIntent.putExtra("ID", attendee.getId());
                mContext.startActivity(detailIntent);
                attendee.invalidate();
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        QMAttendeeLikeMindedness myLikeMindedAttendee = getItem(position);

        double value = myLikeMindedAttendee.getLikeMindedness();

        // The cast truncates toward zero, so scores 72.0 and 72.9 both give header id 72 and fall
        // in one section.
        return (long) value;
    }

    @Override
    public String getHeaderViewText(int position) {
        QMAttendeeLikeMindedness myLikeMindedAttendee = getItem(position);

        double value = myLikeMindedAttendee.getLikeMindedness();

        // Math.round on a double returns a long, which matches %d, and %% emits a literal percent
        // sign, so 72.5 shows as "73%".
        String displayValue = String.format("%d%%",Math.round(value));

        return displayValue;
    }

}
