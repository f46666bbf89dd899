/*
 * Lists schedule entries from a cursor that can point at either conference events or quick
 * meetings, grouped under headers showing each entry's date. Each row is read into a QMMySchedule
 * and drawn by a MyScheduleAndMeetingWidget that gets the events, what's-on-now and quick-meetings
 * components plus the meeting DAO. On a tap, the entry's object type decides whether an event or a
 * meeting is loaded by its id and opened.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MyScheduleAndMeetingWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class MyScheduleAndMeetingWidgetCursorAdapter extends
        QMWidgetCursorAdapter<QMMySchedule> {

    protected MyScheduleDAO mMyScheduleDAO;
    protected QMEventsComponent mEventsComponent;
    protected EventDAO mEventDAO;
    protected MeetingDAO mMeetingDAO;

    public MyScheduleAndMeetingWidgetCursorAdapter(
            Context context,
            Cursor data,
            QMQuickEvent qmEvent,
            QMStyleSheet styleSheet,
            MyScheduleDAO myScheduleDAO,
            QMEventsComponent eventsComponent,
            MeetingDAO meetingDAO) {
        super(context, data, qmEvent, styleSheet);
        this.mMyScheduleDAO = myScheduleDAO;
        this.mEventsComponent = eventsComponent;
        // eventsComponent must be non-null here; its event DAO is kept so clicks can compare
        // object types and load events.
        this.mEventDAO = mEventsComponent.getEventDAO();
        this.mMeetingDAO = meetingDAO;
    }

    @Override
    protected QMMySchedule getCursorData(Cursor cursor) {
        return mMyScheduleDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMMySchedule object) {
        // Both components are fetched from the event's component map each time a widget is
        // created; a key missing from the map yields null.
        QMWhatsOnNowComponent whatsOnComponent = ((QMWhatsOnNowComponent) mQMQuickEvent.getQMComponentsByKey().get(QMWhatsOnNowComponent.getComponentKey()));
        QMQuickMeetingsComponent quickMeetingsComponent = ((QMQuickMeetingsComponent)mQMQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey()));

        QMWidget widget =
                new MyScheduleAndMeetingWidget(
                        mContext,
                        mQMQuickEvent.getQMContext(),
                        mStyleSheet,
                        mQMQuickEvent.getQPicContext(),
                        object,
                        mEventsComponent,
                        mMeetingDAO,
                        whatsOnComponent,
                        quickMeetingsComponent,
                        mQMQuickEvent.getLocaler());

        return widget;
    }

    @Override
    public QMWidgetAction<QMMySchedule> getItemClickListener(QMMySchedule object) {
        return new QMWidgetAction<QMMySchedule>(mContext, object) {
            @Override
            public void click(View v, QMMySchedule obj) throws Exception {
                // Dispatch compares the entry's object type with each DAO's type name: event
                // entries go to the events component, meeting entries to the quick-meetings
                // component, and a null entry or any other type does nothing.
                if (obj != null && mEventDAO.getObjectTypeName().equals(obj.getObjectType())) {
                    QMComponent c = mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                    // Without an events component, no event is loaded and the tap has no effect.
                    if(c != null) {
                        QMEvent event = mEventDAO.init(obj.getMyScheduleObjectId());
                        c.showDetails(mContext, event);
                        // The event is built just for this call and invalidated once showDetails
                        // returns; the meeting branch does the same.
                        event.invalidate();
                    }
                }
                else if (obj != null && mMeetingDAO.getObjectTypeName().equals(obj.getObjectType())) {
                    QMMeeting test = mMeetingDAO.init(obj.getMyScheduleObjectId());
                    QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent)mQMQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
                    meetingComp.showDetails(mContext, test);
                    test.invalidate();
                }
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Rows on the same date give the same upper-cased text and so the same header id, which
        // groups a day's events and meetings together.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMMySchedule mySchedule = mMyScheduleDAO.init(getCursor(), position);
        String date = mySchedule.getDate();
        date = DateTimeExtensions.formatLocaleDate(date, DateTimeExtensions.FORMAT_FULL, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        // TextUtils.isEmpty is true for null as well as an empty string, so the header text is
        // never null.
        if (TextUtils.isEmpty(date)) {
            date = "";
        }
        return date;
    }

}
