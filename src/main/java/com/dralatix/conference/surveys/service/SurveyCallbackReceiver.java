/*
 * Receives webservice callback broadcasts and passes the extras of each submitSurvey callback to a
 * new HandleCacheSubmitSurveySuccessAsyncTask; callbacks for any other method are ignored. That
 * task broadcasts UI_UPDATE_KEY after a successful resend.
 */
package com.dralatix.conference.surveys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

public class SurveyCallbackReceiver extends BroadcastReceiver {
    private static final String TAG = SurveyCallbackReceiver.class.getName();

    /**
     * Action string identifying this receiver as a webservice callback target.
     */
    public static final String CALLBACK_KEY = "com.dralatix.callback.SurveyCallbackReceiver";
    public static final String UI_UPDATE_KEY = "com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate";

    QMMultiEventManager multiEventManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppComponentAccessor accessor = new AppComponentAccessor(context.getApplicationContext());
        // Refreshed on every broadcast before the task is created, because the factory method
        // passes this field to the task.
        multiEventManager = accessor.getAppComponent().getMultiEventManager();
        Bundle bundle = intent.getExtras();
        String methodName = bundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD);
        if (TextUtility.equals(methodName, SurveysNetworkHelperImpl.SURVEY_RPC_METHOD_NAMES.submitSurvey.name())) {
            HandleCacheSubmitSurveySuccessAsyncTask handleAsyncTask = createHandleCacheSubmitSuccessAsyncTask(context, bundle);
            // Only starts the background task; onReceive returns without waiting for the record
            // update.
            handleAsyncTask.execute();
        }
    }

    /**
     * Hands over the current multiEventManager value, so it must be assigned before this is
     * called.
     */
    HandleCacheSubmitSurveySuccessAsyncTask createHandleCacheSubmitSuccessAsyncTask(Context context, Bundle bundle){
        HandleCacheSubmitSurveySuccessAsyncTask handleAsyncTask = new HandleCacheSubmitSurveySuccessAsyncTask(context, bundle, multiEventManager);
        return handleAsyncTask;
    }
}
