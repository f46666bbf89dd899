/*
 * Adapts the events cursor adapter for a "what's on now" list. Rows are still read through the
 * parent and its EventDAO, but each one is drawn as a QMWhatsOnWidget. That widget gets the My
 * Schedule, Quick Meetings and What's On Now components, the selected language, the localer and
 * the user manager. Headers are flattened to id 0 with empty text, and the action view is always
 * shown.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMWhatsOnWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

public class WhatsOnWidgetCursorAdapter extends EventsWidgetCursorAdapter {


    public WhatsOnWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet qpStyleSheet, EventDAO eventDAO, QMEventWidget.EventWidgetViewType viewType) {
        super(context, cursor, qmEvent, qpStyleSheet, eventDAO, viewType, false);
    }

    @Override
    protected QMWidget initWidget(QMEvent object) {
        // The components are fetched from the map each time a widget is built; a component missing
        // from the map reaches the widget as null, because casting null succeeds.
        Map<String,QMComponent> qmComponents = mQMQuickEvent.getQMComponentsByKey();
        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent)qmComponents.get(QMMyScheduleComponent.getComponentKey());
        QMQuickMeetingsComponent quickMeetingsComponent = (QMQuickMeetingsComponent)qmComponents.get(QMQuickMeetingsComponent.getComponentKey());
        QMWhatsOnNowComponent whatsOnComponent = (QMWhatsOnNowComponent)qmComponents.get(QMWhatsOnNowComponent.getComponentKey());

        QMWhatsOnWidget widget = new QMWhatsOnWidget(getContext(),
                mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), object, mViewType, myScheduleComponent, quickMeetingsComponent, whatsOnComponent,
                mEventDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager());

        return widget;
    }

    @Override
    public long getHeaderId(int position) {
        // Every position shares id 0, so the list shows no section breaks.
        return 0;
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Empty text matches the single shared header id.
        return "";
    }

    @Override
    public boolean isActionViewVisible() {
        // Always true, so each row shows its action view.
        return true;
    }

}
