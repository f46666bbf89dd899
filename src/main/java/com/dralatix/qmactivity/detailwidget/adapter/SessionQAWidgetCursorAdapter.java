/*
 * Shows session Q&A events from a cursor as list-style event widgets, grouped under headers that
 * name each event's date. Tapping a row opens the session Q&A component's dialog for that event.
 * Filtering queries events by title on a background thread and reports the new row count.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class SessionQAWidgetCursorAdapter extends QMWidgetCursorAdapter<QMEvent> {

    protected EventDAO eventDAO;

    public SessionQAWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, EventDAO eventDAO) {
        super(context, data, qmEvent, styleSheet);
        this.eventDAO = eventDAO;
    }

    @Override
    protected QMEvent getCursorData(Cursor cursor) {
        return eventDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMEvent object) {
        return new QMEventWidget(getContext(), mQMQuickEvent.getQMContext(),
                mStyleSheet, mQMQuickEvent.getQPicContext(),
                mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
                object, QMEventWidget.EventWidgetViewType.LIST, mQMQuickEvent.getLocaler(), false);
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        // Runs after super.bindContents, so mWidget is this row's widget; the cast holds because
        // initWidget only creates QMEventWidget instances.
        if(isActionViewVisible()){
            ((QMEventWidget)mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMEvent> getItemClickListener(QMEvent object) {
        return new QMWidgetAction<QMEvent>(mContext, object) {

            @Override
            public void click(View view, QMEvent obj) {
                QMSessionQAComponent sessionQAComponent = (QMSessionQAComponent) SessionQAWidgetCursorAdapter.this.mQMQuickEvent.getQMComponentsByKey().get(QMSessionQAComponent.getComponentKey());
                sessionQAComponent.showSessionQADialog(obj.getId());
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Hashing the upper-cased text matches the upper-cased label the header shows, so dates
        // that differ only in case share one header; rows with no date hash "", which gives 0.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the event at the given position from the adapter's cursor rather than from the
        // cursor's current row.
        QMEvent qEvent = eventDAO.init(getCursor(), position);
        String eventDate = qEvent.getEventDate();
        return TextUtils.isEmpty(eventDate) ? "" : DateTimeExtensions.formatLocaleDate(eventDate, DateTimeExtensions.FORMAT_FULL, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // constraint must not be null because toString is called on it; the row count is reported
        // before the cursor is returned.
        Cursor c = eventDAO.getEventsListWithSessionQAFilterByTitle(constraint.toString());
        notifyRowCountToObserver(c.getCount());
        return c;
    }
}
