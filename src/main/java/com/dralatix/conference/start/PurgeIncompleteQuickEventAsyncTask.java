/*
 * Runs on a background thread and resets quick events that are not ready. It reads every row of
 * the DAO's listing cursor into an event model and collects the app ids whose download state is
 * not ready. It then puts each collected id back to its initial download state and afterwards
 * invalidates every event it read. The cursor is closed at the end.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.snap.QuickEventDownloadStateManager;

import java.util.ArrayList;

public class PurgeIncompleteQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {

    QuickEventDownloadStateManager mQuickEventDownloadStateManager;

    private Context mContext;
    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;

    public PurgeIncompleteQuickEventAsyncTask(Context context, MyContainerQuickEventDAO myContainerQuickEventDAO){
        mContext = context;
        mMyContainerQuickEventDAO = myContainerQuickEventDAO;
        mQuickEventDownloadStateManager = new QuickEventDownloadStateManager(mContext);
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Cursor mCursor = mMyContainerQuickEventDAO.getListingData();
        //find the events whose download state is not ready and reset them to their initial download state
        ArrayList<String> appIds = new ArrayList<>();
        ArrayList<QMMyContainerQuickEvent> myQuickEvents = new ArrayList<>();
        for (int i = 0; i < mCursor.getCount(); i ++){
            // Each row index is passed to the DAO's init together with the cursor to build that
            // row's event model.
            final QMMyContainerQuickEvent qMySnapEvent = mMyContainerQuickEventDAO.init(mCursor, i);

            myQuickEvents.add(qMySnapEvent);

            final String appId = qMySnapEvent.getAppId();
            final QMContext qmContext = new QMContext(appId);
            // Ids are gathered here and reset in a separate pass, so every readiness check runs
            // before any state is changed.
            if(!mQuickEventDownloadStateManager.isReady(qmContext)){
                appIds.add(appId);
            }
        }

        for (String appId : appIds) {
            final QMContext qmContext = new QMContext(appId);
            mQuickEventDownloadStateManager.markInitialState(qmContext);
        }

        //invalidate every loaded quick event
        for (QMMyContainerQuickEvent qMySnapEvent : myQuickEvents) {
            // Every event read is invalidated, whether it was ready or not, and only after all the
            // resets are done.
            qMySnapEvent.invalidate();
        }
        
        mCursor.close();
        return null;
    }

}
