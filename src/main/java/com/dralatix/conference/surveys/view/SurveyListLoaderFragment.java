/*
 * Shows the surveys component's listing in a recycler list backed by a cursor. initData finds the
 * surveys component and installs a list provider before the base setup runs, and getLoaderContents
 * supplies the cursor. The list reloads when the CompletedSurveys table changes for this app, and
 * also half a second after a UI-update broadcast, which is listened for only between onStart and
 * onStop.
 */
package com.dralatix.conference.surveys.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.SurveyStandardListProvider;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;

public class SurveyListLoaderFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMSurveySession> {

    protected QMSurveysComponent qpSurveysComponent;
    private SurveyStandardListProvider quizStandardListProvider;
    private BroadcastReceiver mSurveyCacheCallbackReceiver;

    public static SurveyListLoaderFragment newInstance(Bundle savedInstanceState) {
        SurveyListLoaderFragment newInstance = new SurveyListLoaderFragment();
        newInstance.setArguments(savedInstanceState);
        return newInstance;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so broadcasts are handled only while started and
        // each register has a matching unregister.
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both assignments come before super.initData so the provider is in place when the base
        // class sets up.
        qpSurveysComponent = (QMSurveysComponent) qmQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        quizStandardListProvider = new SurveyStandardListProvider(qpSurveysComponent);
        super.setQMStandardListProvider(quizStandardListProvider);
        super.initData(savedInstanceState);
    }

    @Override
    public Cursor getLoaderContents() {
        return qpSurveysComponent.getListData(mContext);
    }

    @Override
    protected void styleViews() {
    }


    protected void registerBroadcastReceivers() {
        IntentFilter intentFilter = new IntentFilter("com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate");
        mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), intentFilter);
    }

    protected void unregisterBroadcastReceivers() {
        // Uses the same cached receiver that was registered; a new instance would not match it.
        mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }

    /**
     * Creates the receiver once and reuses it. Each broadcast posts a refresh 500 ms later on the
     * thread that received it, which for a receiver registered this way is the main thread.
     */
    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 500);
                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }

    @Override
    protected Handler getLoaderProgressHandler() {
        return super.getLoaderProgressHandler();
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("CompletedSurveys");
            }
        };
    }

}
