/*
 * Adapter over a given List of QMAttendee objects. Each row is a QMAttendeeWidget that is built
 * from the attendee and then has setDataMapper() called on it. Rows are grouped under headers by
 * the first letter of the accent-stripped last name. A click opens the attendees component's
 * detail screen with the attendee id, and no login check is made.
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
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class ContactExchangeWidgetListAdapter extends QMWidgetListAdapter<QMAttendee>{

    public ContactExchangeWidgetListAdapter(QMQuickEvent qmEvent, Context context, 
            int resource, int textViewResourceId,
            List<QMAttendee> objects, QMStyleSheet styleSheet) {

        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendee aObject) {
        
        QMAttendeeWidget aWidget = new QMAttendeeWidget(getContext(), mQMQuickEvent.getQMContext(), 
                mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), aObject);
        // The no-argument setDataMapper is called before the widget is handed back, so the row is
        // configured before the list uses it.
        aWidget.setDataMapper();
        return aWidget;
        
    }

    @Override
    public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee Attendee) {
        return new QMWidgetAction<QMAttendee>( mContext, Attendee ) {
            @Override
            public void click(View theView, QMAttendee obj) throws Exception {
                final QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                // The detail screen gets the attendee only as a long extra named "ID".
                Intent jIntent = detailComponent.getDetailIntent( mContext, null );
                Bundle b = new Bundle();
                b.putLong( "ID", obj.getId());
                jIntent.putExtras( b );
                mContext.startActivity( jIntent );
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing before hashing makes "n" and "N" the same header id.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    public String getHeaderViewText(int position) {
      QMAttendee attendee =  getItem(position);
      // A null attendee or an empty last name gives a single space as the header text, not an
      // empty string. "Nguyen" gives "N".
      String lastName = attendee != null ? TextUtility.removeAccents(attendee.getLastName()) : "";
      return TextUtils.isEmpty(lastName) ?  " " : lastName.substring(0, 1);
    }


}
