/*
 * Lists events for session check-in under two headers: one for events the current user is checked
 * into now and one for earlier check-ins. Each row widget receives the schedule, quick-meeting and
 * what's-on-now components, and a tap opens the events component's detail screen for that event.
 * Header text and header id both come from a check-in lookup for the row's position.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSessionCheckInWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.List;
import java.util.Map;

public class SessionCheckInWidgetListAdapter extends QMWidgetListAdapter<QMEvent> {

	private MySessionCheckInDAO mySessionCheckInDAO;
	private EventDAO eventDAO;
	
	public SessionCheckInWidgetListAdapter(QMQuickEvent qmEvent,
			Context context, MySessionCheckInDAO mySessionCheckInDAO, 
			EventDAO eventDAO, int resource,
			int textViewResourceId, List<QMEvent> objects,
			QMStyleSheet styleSheet) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
		this.mySessionCheckInDAO = mySessionCheckInDAO;
		this.eventDAO = eventDAO;
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMEvent object) {
		// Map.get returns null for any component key the event does not configure, so the widget
		// can receive null components.
		Map<String, QMComponent> qmComponents = mQMQuickEvent.getQMComponentsByKey();
		QMMyScheduleComponent mySchedule = (QMMyScheduleComponent) qmComponents.get(QMMyScheduleComponent.getComponentKey());
		QMQuickMeetingsComponent quickMeeting = (QMQuickMeetingsComponent) qmComponents.get(QMQuickMeetingsComponent.getComponentKey());
		QMWhatsOnNowComponent whatsOnComponent = (QMWhatsOnNowComponent) qmComponents.get(QMWhatsOnNowComponent.getComponentKey());
		
		QMSessionCheckInWidget widget = new QMSessionCheckInWidget(getContext(),mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet,
				mQMQuickEvent.getQPicContext(),
				mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
				object,
				QMEventWidget.EventWidgetViewType.SESSION_CHECK_IN_LIST,
				mySchedule,  quickMeeting, whatsOnComponent, eventDAO, mQMQuickEvent.getLocaler(),
				mQMQuickEvent.getQMUserManager());	
		
		// The mapper is set on the new widget before the base getView sets up and binds it.
		widget.setDataMapper();
		
		return widget;
	}

	@Override
	public QMWidgetAction<QMEvent> getItemClickListener(QMEvent object) {
		return new QMWidgetAction<QMEvent>(mContext, object) {
			
			@Override
			public void click(View view, QMEvent obj) throws Exception {
				QMComponent qmComponent = SessionCheckInWidgetListAdapter.this.mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
				// The detail intent comes from the events component, and the event's id is added
				// under the key "ID".
				Intent intent = qmComponent.getDetailIntent(SessionCheckInWidgetListAdapter.this.mContext,  null);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", obj.getId());
				intent.putExtras(bundle);
				SessionCheckInWidgetListAdapter.this.mContext.startActivity(intent);
			}
		};
	}
	
	@Override
	public long getHeaderId(int position) {
        // The id is the hash of the header label, so with two possible labels there are at most
        // two header ids: rows checked in now share one, and all other rows share the other.
        return getHeaderViewText(position).hashCode();
    }
	

	@Override
	public String getHeaderViewText(int position) {
		QMEvent qEvent = getItem(position);

		String headerText;
		
		// The lookup uses the user's attendee id and the event's getEventId, while the click
		// handler passes getId; the DAO is queried on every header call.
		if (mySessionCheckInDAO.hasSessionCheckedInEvent(mQMQuickEvent.getQMUserManager().getUserAttendeeId(), qEvent.getEventId())) {
			headerText = mLocaler.getString(L.LABEL_CURRENTLY_CHECKED_IN);
		} else {
			headerText = mLocaler.getString(L.LABEL_PREVIOUS_CHECKED_IN);
		}
		return headerText;
	}
	
}
