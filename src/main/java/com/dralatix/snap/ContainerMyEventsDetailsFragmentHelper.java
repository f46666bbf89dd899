/*
 * Builds the detail view of the user's own events as up to three list sections, current, upcoming
 * and past, each backed by its own adapter over a database cursor. getWidgetSections first queries
 * all three categories only to see which are non-empty and closes those cursors. It then calls the
 * matching add method, which runs the query again and keeps that cursor open for its adapter. The
 * three adapters are kept in fields so that resetInProgressDownloads can reach them after the
 * sections are built.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

public class ContainerMyEventsDetailsFragmentHelper extends QMDetailViewFragmentHelper<ContainerMyQuickEventsFragment>{
    
    /**
     * mContext and mStyleSheet are set by getWidgetSections, so the add methods may only run after
     * it has stored them.
     */
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMDatabaseManager mDatabaseManager;
    /**
     * Taken from the quick event at construction and passed to every DAO this helper creates.
     */
    private final QMDatabaseManager databaseManager;
    /**
     * Each adapter stays null until a getWidgetSections call finds rows in its category.
     */
    private ContainerQuickEventAdapter currentAdapter;
    private ContainerQuickEventAdapter futureAdapter;
    private ContainerQuickEventAdapter pastAdapter;
    
    /**
     * The quick event supplies the context, localer and database manager, so it must not be null.
     */
    public ContainerMyEventsDetailsFragmentHelper(QMQuickEvent quickEvent){
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
        databaseManager = quickEvent.getDatabaseManager();
    }

    /**
     * Returns a new section list on each call, ordered current, upcoming, past, with any empty
     * category left out entirely; if all three are empty, the list is empty.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(
            Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fm) {
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<QMWidgetSectionInterface>();
        
        MyContainerQuickEventDAOImpl quickEventDAO = new MyContainerQuickEventDAOImpl(context, mQMContext, mQuickEvent.getQMEventLocaleManager(), this.databaseManager);
        String attendeeID = mQuickEvent.getQMUserManager().getUserAttendeeId();
        Cursor currentEventCursor = quickEventDAO.getCurrentEventsData(attendeeID);
        Cursor futureEventCursor = quickEventDAO.getFutureEventsData(attendeeID);
        Cursor pastEventCursor = quickEventDAO.getPastEventsData(attendeeID);
         
        // A null cursor is treated the same as an empty one.
        if(currentEventCursor != null && currentEventCursor.getCount() > 0){
            mSections.add(addCurrentEventsList());
        }
        if(futureEventCursor != null && futureEventCursor.getCount() > 0){
            mSections.add(addFutureEventsList());
        }
        if(pastEventCursor != null && pastEventCursor.getCount() > 0){
            mSections.add(addPastEventsList());
        }

        // These cursors served only for the emptiness checks; each add method opens its own cursor
        // for the adapter.
        if(currentEventCursor != null){
            currentEventCursor.close();
        }
        if(futureEventCursor != null){
            futureEventCursor.close();
        }
        if(pastEventCursor != null){
            pastEventCursor.close();
        }
        return mSections;
    }
    
    /**
     * Queries current events again and wraps the results in an adapter that shows details and a
     * list widget under a localized header. Both the adapter and the widget hold a reference to
     * each other.
     */
    private QMWidgetSectionInterface addCurrentEventsList(){
        
        MyContainerQuickEventDAOImpl mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(mContext, mQMContext, mQuickEvent.getQMEventLocaleManager(), this.databaseManager);
        ContainerQuickEventDAO mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), this.databaseManager);
        Cursor cursor = mMyQuickEventDAO.getCurrentEventsData(mQuickEvent.getQMUserManager().getUserAttendeeId());
        // The cursor goes into the inherited mCursorList instead of being closed here, because the
        // adapter reads it after this method returns.
        mCursorList.add(cursor);
        currentAdapter = new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents, mContext, cursor, mQuickEvent, mLocaler, mFragment, mFragment, mContainerQuickEventDAO, mMyQuickEventDAO, mFragment);
        currentAdapter.setShowDetails(true);
        QMWidgetSectionInterface section = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_CURRENT), mContext.getString(R.string.LABEL_SNAPEVENT_CURRENT));     
        QMContainerSectionListWidget listWidget = new QMContainerSectionListWidget(mContext,mQMContext, currentAdapter, mStyleSheet, mLocaler, mFragment);
        // The adapter needs its widget set before use; building the widget first and then linking
        // it back keeps both references in place.
        currentAdapter.setContainerSectionListWidget(listWidget);
        section.addWidget(listWidget);
        return section;
    }
    
    /**
     * Same steps as the current list, but with the future-events query, the upcoming label and
     * futureAdapter.
     */
    private QMWidgetSectionInterface addFutureEventsList(){
        
        MyContainerQuickEventDAOImpl mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(mContext, mQMContext, mQuickEvent.getQMEventLocaleManager(), this.databaseManager);
        ContainerQuickEventDAO mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), this.databaseManager);
        Cursor cursor = mMyQuickEventDAO.getFutureEventsData(mQuickEvent.getQMUserManager().getUserAttendeeId());
        // Kept open for futureAdapter, like the cursor in the current list.
        mCursorList.add(cursor);
        futureAdapter = new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents, mContext, cursor, mQuickEvent, mLocaler, mFragment, mFragment, mContainerQuickEventDAO, mMyQuickEventDAO, mFragment);
        futureAdapter.setShowDetails(true);
        QMWidgetSectionInterface section = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_UPCOMING), mContext.getString(R.string.LABEL_SNAPEVENT_FUTURE));     
        QMContainerSectionListWidget listWidget = new QMContainerSectionListWidget(mContext,mQMContext, futureAdapter, mStyleSheet, mLocaler, mFragment);
        futureAdapter.setContainerSectionListWidget(listWidget);
        section.addWidget(listWidget);
        return section;
    }
    
    /**
     * Same steps as the current list, but with the past-events query, the past label and
     * pastAdapter.
     */
    private QMWidgetSectionInterface addPastEventsList(){
        
        MyContainerQuickEventDAOImpl mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(mContext, mQMContext, mQuickEvent.getQMEventLocaleManager(), this.databaseManager);
        ContainerQuickEventDAO mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), this.databaseManager);
        Cursor cursor = mMyQuickEventDAO.getPastEventsData(mQuickEvent.getQMUserManager().getUserAttendeeId());
        // Kept open for pastAdapter, like the cursor in the current list.
        mCursorList.add(cursor);
        pastAdapter = new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents, mContext, cursor, mQuickEvent, mLocaler, mFragment, mFragment, mContainerQuickEventDAO, mMyQuickEventDAO, mFragment);
        pastAdapter.setShowDetails(true);
        QMWidgetSectionInterface section = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_PAST), mContext.getString(R.string.LABEL_SNAPEVENT_PAST));     
        QMContainerSectionListWidget listWidget = new QMContainerSectionListWidget(mContext,mQMContext, pastAdapter, mStyleSheet, mLocaler, mFragment);
        pastAdapter.setContainerSectionListWidget(listWidget);
        section.addWidget(listWidget);
        return section;
    }
    
    /**
     * Passes the reset on to each adapter that exists; before the first getWidgetSections call, or
     * when every category was empty, it does nothing.
     */
    public void resetInProgressDownloads(){
        if(currentAdapter != null){
            currentAdapter.resetInProgressDownloads();
        }
        if(futureAdapter != null){
            futureAdapter.resetInProgressDownloads();
        }
        if(pastAdapter != null){
            pastAdapter.resetInProgressDownloads();
        }
    }

}
