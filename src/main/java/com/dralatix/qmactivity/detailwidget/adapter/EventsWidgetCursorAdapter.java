/*
 * Cursor-backed adapter for event rows. The DAO turns each row into a QMEvent, which is built into
 * a QMEventWidget together with four looked-up components, the view type and the social flag.
 * Headers are the event date formatted in the selected language, so events on the same date share
 * a header. Filtering queries by title, and also by track once setTrackId has set a non-empty id.
 * Click handling is optional: with handleClickAction false, no listener is returned.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget.EventWidgetViewType;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Map;

/**
 * EventsWidgetCursorAdapter Class that is intended to be used with the
 * QMEventWidget to be put in to a QMWidgetListView.
 * 
 */
public class EventsWidgetCursorAdapter extends QMWidgetCursorAdapter<QMEvent> {

    /** The Event data access object. */
    protected EventDAO mEventDAO;
    
    /** The QM event widget view type. */
    protected EventWidgetViewType mViewType;
    
    /** The show social status. */
    private Boolean toShowSocialStatus = false;
    
    /** The track id used to filter the query by track. */
    private String mTrackId;
    
    /**
     * Set only by the constructors. The seven-argument constructor passes true.
     */
    private final boolean mHandleClickAction;
    
    /**
     * Instantiates a new events widget cursor adapter.
     * @param ctx the context
     * @param cursor the cursor
     * @param qmEvent the custom QM event
     * @param styleSheet the style sheet
     * @param eventDAO the Event data access object
     * @param viewType the QM event widget view type
     * @param showSocial the flag to show social
     */
    public EventsWidgetCursorAdapter(Context ctx, Cursor cursor, QMQuickEvent qmEvent,
            QMStyleSheet styleSheet, EventDAO eventDAO, EventWidgetViewType viewType, Boolean showSocial) {
        // Defaults click handling to on.
        this(ctx, cursor, qmEvent, styleSheet, eventDAO, viewType, showSocial, true);
    }
    
    public EventsWidgetCursorAdapter(Context ctx, Cursor cursor, QMQuickEvent qmEvent,
            QMStyleSheet styleSheet, EventDAO eventDAO, EventWidgetViewType viewType, Boolean showSocial,
            boolean handleClickAction) {
        
        super(ctx, cursor, qmEvent, styleSheet);
        mEventDAO = eventDAO;
        mViewType = viewType;
        toShowSocialStatus = showSocial;
        mHandleClickAction = handleClickAction;
    }

    /**
     * Read only in runQueryOnBackgroundThread, so a new track takes effect on the next filter
     * query. An empty or unset id means no track filter.
     */
    public void setTrackId(String trackId) {
        mTrackId = trackId;
    }
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter#getCursorData(android.database.Cursor)
     */
    @Override
    protected QMEvent getCursorData(Cursor cursor) {
        return mEventDAO.init(cursor);
    }

    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter#initWidget(java.lang.Object)
     */
    @Override
    protected QMWidget initWidget(QMEvent object) {
        // All four components are fetched from the same map for each widget. Each cast throws
        // ClassCastException if the entry under its key has another type.
        Map<String, QMComponent> components = mQMQuickEvent.getQMComponentsByKey();
        QMEventsComponent qmEventsComponent = (QMEventsComponent) components.get(QMEventsComponent.getComponentKey());
        QMMyScheduleComponent qmMyScheduleComponent = (QMMyScheduleComponent) components.get(QMMyScheduleComponent.getComponentKey());
        QMQuickMeetingsComponent qmQuickMeetingsComponent = (QMQuickMeetingsComponent) components.get(QMQuickMeetingsComponent.getComponentKey());
        QMWhatsOnNowComponent whatsOnNowComponent = (QMWhatsOnNowComponent) components.get(QMWhatsOnNowComponent.getComponentKey());
        QMEventWidget mWidget = new QMEventWidget(getContext(), mQMQuickEvent.getQMContext(),
                mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), object, mViewType, qmMyScheduleComponent, qmQuickMeetingsComponent, qmEventsComponent, whatsOnNowComponent, mEventDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager(), toShowSocialStatus);
        return mWidget;
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter#bindContents(com.dralatix.core.view.ViewHolder, android.content.Context, android.database.Cursor)
     */
    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor curs) {
        // Base binding comes first. The right view is then shown only for view types that
        // isActionViewVisible accepts, and the cast relies on initWidget having built a
        // QMEventWidget.
        super.bindContents(view, context, curs);
        //make the right view show... content is handled by the adapter.
        if (isActionViewVisible()) {
            ((QMEventWidget) mWidget).showRightView();
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter#isActionViewVisible()
     */
    @Override
    public boolean isActionViewVisible() {
        // Only LIST and EVENT_LIST show the action view. For example, any other view type keeps
        // the right view hidden in bindContents.
        return EventWidgetViewType.LIST == mViewType || EventWidgetViewType.EVENT_LIST == mViewType;
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter#getItemClickListener(java.lang.Object)
     */
    @Override
    public QMWidgetAction<QMEvent> getItemClickListener (QMEvent eventObject) {
        if (!mHandleClickAction) {
            // With click handling off, items get a null listener.
            return null;
        } else {
            return new QMWidgetAction<QMEvent>(mContext, eventObject) {
                @Override
                public void click(View theView, QMEvent eventObject) throws Exception {
                    final QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                    // When login is required, the logon screen is started with a ResultReceiver,
                    // and details are shown only from its callback.
                    if (component.isLoginRequired()) {
                        Intent i = mQMQuickEvent.getQMUserManager().getLogOnView();
                        i.putExtra("loginCallback", new ResultReceiver(null) {
    
                            @Override
                            protected void onReceiveResult(int calledBackResultCode, Bundle resultData) {
                                // The result code and data are ignored, so any callback shows the
                                // details.
                                component.showDetails(mContext, eventObject);
                            }
    
                        });
                        mContext.startActivity(i);
                    } else {
                        component.showDetails(mContext, eventObject);
                    }
                }
            };
        }
    }
    
    @Override
    public long getHeaderId( int position ) {
        // Header ids are hashes of the upper-cased date text, so rows with equal dates get equal
        // ids.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }
    
    /*
     * (non-Javadoc)
     * @see com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter#getHeaderViewText(int)
     */
    @Override
    protected String getHeaderViewText( int position ) {
        // Reads the event at the given position and formats its date with FORMAT_FULL in the
        // currently selected language.
        QMEvent event = mEventDAO.init(getCursor(), position);
        String date = DateTimeExtensions.formatLocaleDate(event.getEventDate(), DateTimeExtensions.FORMAT_FULL, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        return TextUtils.isEmpty(date) ? "" : date;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence keyword) {
        Cursor cursor;
        // The track-aware query is used only when mTrackId is non-empty. Both branches filter by
        // the keyword in the title.
        if (TextUtility.isEmpty(mTrackId)) {
            cursor = mEventDAO.getEventsListFilterByTitle(keyword.toString());
        } else {
            cursor = mEventDAO.getEventsListFilterByTitleAndTrack(keyword.toString(),mTrackId);
        }
        // The count is reported before returning, so the observer matches the cursor about to be
        // shown.
        notifyRowCountToObserver( cursor.getCount() );
        return cursor;
    }

}
