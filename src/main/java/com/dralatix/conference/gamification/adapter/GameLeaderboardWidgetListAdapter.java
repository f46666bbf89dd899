/*
 * Supplies a list adapter for leaderboard entries, where each row is a QMGameLeaderboardWidget
 * given the attendee DAO and bound to its entry. Each row's click action opens the details of the
 * matching attendee. The DAO passed in at construction serves both the widgets and the click
 * handler, so both read attendees through the same instance.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameLeaderboardWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class GameLeaderboardWidgetListAdapter extends QMWidgetListAdapter<QMLeaderboardAttendee> {

    /**
     * Passed to every row widget, and used by the click handler to load the full attendee for a
     * leaderboard entry.
     */
    protected AttendeeDAO mAttendeeDAO; 
	
	
	public GameLeaderboardWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId,
			List<QMLeaderboardAttendee> objects, QMStyleSheet styleSheet, AttendeeDAO  attendeeDAO) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
		mAttendeeDAO = attendeeDAO;
	}
	
	@Override
	public QMSmartTextBlockWidget createRowWidget(QMLeaderboardAttendee object) {
		QMGameLeaderboardWidget widget = new QMGameLeaderboardWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mAttendeeDAO);
		// The data mapper is set before the widget is handed back, in the same order initWidget
		// uses in the recycler leaderboard adapter.
		widget.setDataMapper();
		return widget;
	}


    @Override
    public QMWidgetAction<QMLeaderboardAttendee> getItemClickListener(QMLeaderboardAttendee object) {
        // The target component is looked up in the event's component map under the attendees
        // component's key, so details open in that component rather than in gamification.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        QMWidgetAction<QMLeaderboardAttendee> clickListener = new QMWidgetComponentDetailsAction<QMLeaderboardAttendee>(mContext, component,object) {
            @Override
            public void click(View view, QMLeaderboardAttendee obj) throws Exception {
                // The leaderboard entry supplies only an attendee id. The full attendee is loaded
                // through the DAO at click time, then shown with the action's bundle and
                // third-panel flag.
                QMAttendee attendee = mAttendeeDAO.init(obj.getLeaderboardAttendeeId());
                QMComponent component = getComponent();
                Bundle commParams = getBundle();
                component.showDetails(getContext(), commParams , attendee, isThirdPanel());
            }
        };
        return clickListener;
    }
}
