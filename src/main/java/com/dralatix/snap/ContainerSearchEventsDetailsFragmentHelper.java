/*
 * Builds the sections of the find-events screen: one each for current, upcoming and past container
 * events, each added only when its query returns rows. The constructor creates the event DAO from
 * the quick event, and getWidgetSections stores the context and style sheet and creates the
 * my-events DAO. It then probes three cursors for row counts, closes them, and builds the
 * sections. Each section builder reruns its query, registers that cursor in mCursorList and wraps
 * a findEvents ContainerQuickEventAdapter in a list widget, with or without a header.
 * Action-button clicks go to the download listener passed to setSnapEventDownloadListener.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

public class ContainerSearchEventsDetailsFragmentHelper extends QMDetailViewFragmentHelper<ContainerSearchEventsFragment> {
    private ArrayList<QMWidgetSectionInterface> mSections;

    /**
     * Defaults to true; showSectionHeader changes it, and the change only applies to sections
     * built by a later getWidgetSections call.
     */
    private boolean mShowSectionHeader = true;

    /**
     * Stays null until setSnapEventDownloadListener is called, and the click callback dereferences
     * it directly.
     */
    private ContainerSearchEventsFragment.SnapEventDownloadListener mSnapEventDownloadListener;
    private QMDatabaseManager mDatabaseManager;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    private ContainerQuickEventDAOImpl mContainerQuickEventDAO;

    public ContainerSearchEventsDetailsFragmentHelper(QMQuickEvent quickEvent) {
        this.mQuickEvent = quickEvent;
        this.mQMContext = mQuickEvent.getQMContext();
        this.mLocaler = mQuickEvent.getLocaler();
        QMDatabaseManager databaseManager = quickEvent.getDatabaseManager();
        mDatabaseManager = databaseManager;

        // The event DAO that needs mContext is built in getWidgetSections, once mContext is set.
        mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(
                mQMContext,
                mQuickEvent.getQMEventLocaleManager(),
                databaseManager);
    }

    /**
     * Calls on one instance run one at a time, since each call overwrites mContext, mStyleSheet,
     * mSections and mMyQuickEventDAO.
     */
    @Override
    public synchronized ArrayList<QMWidgetSectionInterface> getWidgetSections(
            Context context,
            QMStyleSheet styleSheet,
            QMObject quickEvent,
            FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<>();

        // Rebuilt on every call, so it always uses the context passed in this time.
        mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(
                mContext,
                mQMContext,
                mQuickEvent.getQMEventLocaleManager(),
                mDatabaseManager);

        // These three cursors only decide which sections exist and are closed below. For example,
        // 0 current, 3 future and 5 past rows give two sections, upcoming then past. A null cursor
        // is treated the same as an empty one.
        Cursor currentCursor = mContainerQuickEventDAO.getCurrentEventsData();
        Cursor futureCursor = mContainerQuickEventDAO.getFutureEventsData();
        Cursor pastCursor = mContainerQuickEventDAO.getPastEventsData();

        if (currentCursor != null && currentCursor.getCount() > 0) {
            mSections.add(addCurrentEventsList());
        }

        if (futureCursor != null && futureCursor.getCount() > 0) {
            mSections.add(addFutureEventsList());
        }

        if (pastCursor != null && pastCursor.getCount() > 0) {
            mSections.add(addPastEventsList());
        }

        if (currentCursor != null) {
            currentCursor.close();
        }
        if (futureCursor != null) {
            futureCursor.close();
        }
        if (pastCursor != null) {
            pastCursor.close();
        }

        return mSections;
    }

    private QMWidgetSectionInterface addCurrentEventsList() {
        Cursor cursor = mContainerQuickEventDAO.getCurrentEventsData();
        // This cursor is not closed here, because the adapter reads from it; it is kept in
        // mCursorList instead.
        mCursorList.add(cursor);

        // Each adapter gets its own new action callback from getSnapActionClickCallback, plus both
        // DAOs and the fragment.
        ContainerQuickEventAdapter currentEventsListAdapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents,
                mContext, cursor, mQuickEvent, mLocaler, getSnapActionClickCallback(), null,
                mContainerQuickEventDAO, mMyQuickEventDAO, mFragment);

        currentEventsListAdapter.setShowDetails(true);

        QMWidgetSectionInterface currentSection;
        // The header shows a localized title along with a string resource text; without headers a
        // plain section is used.
        if (this.mShowSectionHeader) {
            currentSection = new QMContainerWidgetSectionWithBuiltInHeader(
                    mContext,
                    mStyleSheet,
                    mLocaler.getString(L.LABEL_CURRENT),
                    mContext.getString(R.string.LABEL_SNAPEVENT_CURRENT));
        } else {
            currentSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget currentEventsList = new QMContainerSectionListWidget(
                mContext,
                mQMContext,
                currentEventsListAdapter,
                mStyleSheet,
                mLocaler,
                mFragment);

        // The adapter is given a reference to the widget that displays it.
        currentEventsListAdapter.setContainerSectionListWidget(currentEventsList);

        currentSection.addWidget(currentEventsList);

        return currentSection;
    }

    private QMWidgetSectionInterface addFutureEventsList() {
        Cursor cursor = mContainerQuickEventDAO.getFutureEventsData();
        mCursorList.add(cursor);

        ContainerQuickEventAdapter futureEventsListAdapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents,
                mContext, cursor, mQuickEvent, mLocaler, getSnapActionClickCallback(), null,
                mContainerQuickEventDAO, mMyQuickEventDAO, mFragment);

        futureEventsListAdapter.setShowDetails(true);


        QMWidgetSectionInterface futureSection;
        if (this.mShowSectionHeader) {
            futureSection = new QMContainerWidgetSectionWithBuiltInHeader(
                    mContext,
                    mStyleSheet,
                    mLocaler.getString(L.LABEL_UPCOMING),
                    mContext.getString(R.string.LABEL_SNAPEVENT_FUTURE));
        } else {
            futureSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget futureList = new QMContainerSectionListWidget(
                mContext,
                mQMContext,
                futureEventsListAdapter,
                mStyleSheet,
                mLocaler,
                mFragment);

        futureEventsListAdapter.setContainerSectionListWidget(futureList);

        // The upcoming section is built the same way as the current one, differing only in its
        // query and labels.
        futureSection.addWidget(futureList);

        return futureSection;
    }

    private QMWidgetSectionInterface addPastEventsList() {
        Cursor cursor = mContainerQuickEventDAO.getPastEventsData();
        mCursorList.add(cursor);

        ContainerQuickEventAdapter pastEventsListAdapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents,
                mContext, cursor, mQuickEvent, mLocaler, getSnapActionClickCallback(), null,
                mContainerQuickEventDAO, mMyQuickEventDAO, mFragment);

        pastEventsListAdapter.setShowDetails(true);

        QMWidgetSectionInterface pastSection;
        if (this.mShowSectionHeader) {
            pastSection = new QMContainerWidgetSectionWithBuiltInHeader(
                    mContext,
                    mStyleSheet,
                    mLocaler.getString(L.LABEL_PAST),
                    mContext.getString(R.string.LABEL_SNAPEVENT_PAST));
        } else {
            pastSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget pastList = new QMContainerSectionListWidget(
                mContext,
                mQMContext,
                pastEventsListAdapter,
                mStyleSheet,
                mLocaler,
                mFragment);

        pastEventsListAdapter.setContainerSectionListWidget(pastList);

        // The past section follows the same pattern, with the past query and labels.
        pastSection.addWidget(pastList);

        return pastSection;
    }

    public ContainerQuickEventAdapter.SnapActionClickCallback getSnapActionClickCallback() {
        return new ContainerQuickEventAdapter.SnapActionClickCallback() {

            @Override
            public void onActionButtonClick(long id) {
                // Loads the row by id, passes its app id to the download listener with an empty
                // second argument and invalidates the model. Unlike the my-events fragment's
                // handler, it does not refresh the list.
                QMContainerQuickEvent sEvent = mContainerQuickEventDAO.init(id);
                mSnapEventDownloadListener.downloadSnapEvent(sEvent.getAppId(), "");
                sEvent.invalidate();
            }
        };
    }

    public void setSnapEventDownloadListener(ContainerSearchEventsFragment.SnapEventDownloadListener snapEventDownloadListener) {
        this.mSnapEventDownloadListener = snapEventDownloadListener;
    }

    public void showSectionHeader(boolean show) {
        this.mShowSectionHeader = show;
    }
}
