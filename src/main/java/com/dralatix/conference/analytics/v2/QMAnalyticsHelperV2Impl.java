/*
 * Sends V2 analytics events through the quick event's analytics connector. reportV2Event creates a
 * fresh QMAnalyticEvent per call and assembles its base, source, condition and optional extended
 * sections into one map. That map is wrapped in a one-element list inside a submitEvent request
 * body, alongside the app id. The same map is massaged and recorded, and the body is sent with a
 * cached network context. Failures in any of those steps are logged, not rethrown.
 */
package com.dralatix.conference.analytics.v2;

import android.content.Context;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QMAnalyticsHelperV2Impl extends ComponentNetworkRESTHelper implements QMAnalyticsHelperV2{

    private Context mContext;
    private NetworkManagerInterface mNetworkManager;

    public QMAnalyticsHelperV2Impl(QMQuickEvent quickEvent, QMComponent component, Context context, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        this.mContext = context;
        this.mNetworkManager = networkManager;
    }

    @Override
    public String getRESTComponentPath() {
        return null;
    }


    @Override
    public void reportV2Event(String targetComponent, String targetObjectId, String condition, String element) {
       // Reports without extended data, so the ExtendedData section is left out of the event.
       reportV2Event(targetComponent, targetObjectId, condition, element, null);
    }

    @Override
    public void reportV2Event(String targetComponent, String targetObjectId, String condition, String element, Map<String, Object> extendedData) {

        // A new event object per report keeps its section maps from being shared between reports.
        QMAnalyticEvent analyticEvent = new QMAnalyticEvent(mQuickEvent);
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder(QMAnalyticEvent.METHOD_NAME);
        HashMap<String, Map> jsonBody = new HashMap<>();
        ArrayList<HashMap> events = new ArrayList<>();
        // Category is passed as null, so every event sent here carries an empty Category.
        jsonBody.put(QMAnalyticEvent.BASE_EVENT, analyticEvent.getBaseEvent(mContext, null));
        jsonBody.put(QMAnalyticEvent.EVENT_SOURCE, analyticEvent.getEventSource(targetComponent, targetObjectId, element));
        jsonBody.put(QMAnalyticEvent.EVENT_CONDITION, analyticEvent.getEventCondition(condition));
        if (extendedData != null){
            jsonBody.put(QMAnalyticEvent.EXTENDED_DATA, extendedData);
        }
        events.add(jsonBody);

        // The request body's parameters are the app id followed by the event list.
        requestBody.add(mQuickEvent.getAppId());
        requestBody.add(events);
        NetworkCompletionCallback reportOnCompletionCallback = reportEventCallback();


        // massageData receives the raw section map, not the request body. If it or recordData
        // throws, sendData is skipped. Any exception, including one from building the body, is
        // only logged at debug level.
        try {
            Object massageData = mQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, jsonBody);
            mQuickEvent.getAnalyticsConnector().recordData(massageData);
            mQuickEvent.getAnalyticsConnector().sendData(mNetworkManager, getCurrentNetworkContext(true), requestBody.build(), reportOnCompletionCallback);
        } catch (Exception e){

            QL
                    .with(mQuickEvent.getQMContext(), this)
                    .d("Error reporting event: " + e.getLocalizedMessage());
        }

    }

    /**
     * Carries the app id and the attendee id from the inherited user manager. reportV2Event always
     * passes true for cacheRequired.
     */
    private NetworkContext getCurrentNetworkContext(Boolean cacheRequired){

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.cacheRequired = cacheRequired;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }

    /**
     * The completion callback ignores the response data, URL and error, and returns false.
     */
    private NetworkCompletionCallback reportEventCallback(){
        return new NetworkCompletionCallback() {
            @Override
            public boolean done(HashMap<String, String> data, String url, NetworkManagerException e) {
                return false;
            }
        };
    }
}
