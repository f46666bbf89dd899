/*
 * Adapter over a given List of attendees, each row being a QMLeadGenerationAttendeeWidget built
 * from the attendee. Its action view is always visible. A click opens the attendees component's
 * detail screen with the attendee id, without a login check. Rows are grouped under headers by the
 * first letter of the last name.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLeadGenerationAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.List;

/**
 * List adapter that shows each QMAttendee with a QMLeadGenerationAttendeeWidget.
 *
 */
public class LeadGenerationWidgetListAdapter extends QMWidgetListAdapter<QMAttendee>{

    public LeadGenerationWidgetListAdapter(QMQuickEvent qmEvent, Context context, 
            int resource, int textViewResourceId,
            List<QMAttendee> objects, QMStyleSheet styleSheet) {
        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
    }
    
    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendee aObject) {
        QMLeadGenerationAttendeeWidget aWidget = new QMLeadGenerationAttendeeWidget(getContext(), mQMQuickEvent.getQMContext(), 
                mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), aObject);
        // The no-argument setDataMapper is called on each new widget before it is returned.
        aWidget.setDataMapper();
        return aWidget;
    }

    @Override
    public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee attendee) {
        return new QMWidgetAction<QMAttendee>( mContext, attendee ) {
            @Override
            public void click(View theView, QMAttendee obj) throws Exception {
                // The detail intent receives the attendee only as a long extra under "ID".
                QMComponent attendeeComponent = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                Intent jIntent = attendeeComponent.getDetailIntent( mContext, null );
                Bundle b = new Bundle();
                b.putLong( "ID", obj.getId());
                jIntent.putExtras( b );
                mContext.startActivity( jIntent );
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing the header letter before hashing groups "s" and "S" under one id.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    public String getHeaderViewText(int position) {
      QMAttendee attendee =  getItem(position);
      // A null attendee gives a null last name, which takes the empty-header branch below.
      String lastName = attendee != null ? attendee.getLastName() : null;
      // Accents are removed only from the first character after it is cut out. "Smith" gives "S",
      // and an empty or null name gives "".
      return TextUtils.isEmpty(lastName) ? "" : TextUtility.removeAccents(lastName.substring(0, 1));
    }
    
    @Override
    public boolean isActionViewVisible() {
        // The action view is visible for every row, with no condition.
        return true;
    }
}
