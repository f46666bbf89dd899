/*
 * Lists the attendee links of a quick meeting, giving each row an attendee widget built with the
 * attendee DAO and a meeting object. Rows get no click action of their own.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMQuickMeetingAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class QuickMeetingAttendeesWidgetListAdapter extends QMWidgetListAdapter<QMAttendeeMeetingsLink> {

	protected AttendeeDAO mAttendeeDAO;
	protected QMAttendee attendee;
	protected QMMeeting mMeeting;

	public QuickMeetingAttendeesWidgetListAdapter(QMQuickEvent qmEvent, Context context,
			int resource, int textViewResourceId, List<QMAttendeeMeetingsLink> objects,
			QMStyleSheet styleSheet, AttendeeDAO attendeeDAO, MeetingDAO meetingDAO) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
		
		this.mAttendeeDAO = attendeeDAO;
		// The meeting is initialised once here, and the same instance is handed to every row
		// widget.
		mMeeting = meetingDAO.init();
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMAttendeeMeetingsLink object) {
		QMQuickMeetingAttendeeWidget widget = new QMQuickMeetingAttendeeWidget(mContext,
				mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), 
				object, mAttendeeDAO, mMeeting);
		return widget;
	}

	@Override
	public QMWidgetAction<QMAttendeeMeetingsLink> getItemClickListener(QMAttendeeMeetingsLink object) {
		// Returning null means the base getView passes null to each widget's setItemClick.
		return null;
	}

}
