/*
 * Draws event rows from a cursor by reusing the events cursor adapter and overriding only how each
 * row's QMEventWidget is built. The constructor hands the event DAO, view type and a fixed true
 * flag to the parent. initWidget looks up the events, my-schedule, quick-meetings and
 * what's-on-now components in the event's component map. It passes them to the widget together
 * with the selected language, localer, user manager and another true flag.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

public class MyScheduleWidgetCursorAdapter extends EventsWidgetCursorAdapter {

    public MyScheduleWidgetCursorAdapter(
            Context context,
            Cursor data,
            QMQuickEvent qmEvent,
            QMStyleSheet styleSheet,
            EventDAO eventDAO,
            QMEventWidget.EventWidgetViewType viewType) {
        // The trailing true is fixed for this subclass, so callers cannot choose it.
        super(context, data, qmEvent, styleSheet, eventDAO, viewType, true);
    }


    @Override
    protected QMWidget initWidget(QMEvent object) {
        QMEventWidget widget;
        // The map is fetched once and used for all four lookups; a component missing from it
        // reaches the widget as null.
        Map<String, QMComponent> components = mQMQuickEvent.getQMComponentsByKey();
        QMEventsComponent eventsComponent = ((QMEventsComponent) components.get(QMEventsComponent.getComponentKey()));
        QMMyScheduleComponent myScheduleComponent = ((QMMyScheduleComponent) components.get(QMMyScheduleComponent.getComponentKey()));
        QMQuickMeetingsComponent quickMeetingsComponent = ((QMQuickMeetingsComponent)components.get(QMQuickMeetingsComponent.getComponentKey()));
        QMWhatsOnNowComponent whatsOnComponent = ((QMWhatsOnNowComponent) components.get(QMWhatsOnNowComponent.getComponentKey()));
        widget = new QMEventWidget(
                getContext(),
                mQMQuickEvent.getQMContext(),
                mStyleSheet,
                mQMQuickEvent.getQPicContext(),
                mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
                object,
                mViewType,
                myScheduleComponent,
                quickMeetingsComponent,
                eventsComponent,
                whatsOnComponent,
                mEventDAO,
                mQMQuickEvent.getLocaler(),
                mQMQuickEvent.getQMUserManager(),
                true);


        return widget;
    }

}
