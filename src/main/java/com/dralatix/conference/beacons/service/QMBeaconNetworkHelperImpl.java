/*
 * Turns a response to a beacon notification into one analytics event and sends it.
 * reportResponseOfNotification builds a map holding the base event, the source, a click condition
 * and the beacon's extended data, then wraps it with the app id in a submitEvent request body. It
 * passes the map through the analytics connector's V2 massaging, records the result, and sends the
 * request through the injected network manager. The network context is rebuilt on each call from
 * the app id and the user manager's attendee id.
 */
package com.dralatix.conference.beacons.service;

import android.content.Context;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QMBeaconNetworkHelperImpl extends ComponentNetworkRESTHelper implements QMBeaconNetworkHelper {

    NetworkManagerInterface networkManager;
    private QMUserManager mUserManager;
    private QMQuickEvent mQMQuickEvent;
    QMContext mQMContext;

    public QMBeaconNetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManager) {
        super(quickEvent, null);
        mQMQuickEvent = quickEvent;
        this.networkManager = networkManager;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = quickEvent.getQMUserManager();
    }


    @Override
    public String getRESTComponentPath() {
        return null;
    }


    @Override
    public void reportResponseOfNotification(final Context context, final String targetComponent, final String targetObjectId, final QMBeacon qmBeacon, final QMBeaconNetworkHelper.BeaconAction action) {

        mQMQuickEvent.getAnalyticsUrl();

        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder("submitEvent");


        ArrayList<HashMap> events = new ArrayList<>();

        QMAnalyticEvent analyticsEvent = new QMAnalyticEvent(mQMQuickEvent);
        HashMap<String, Map> body = new HashMap<>();
        body.put("BaseEvent", analyticsEvent.getBaseEvent(context, QMAnalyticEvent.CategoryValue.Proximity));
        body.put("EventSource", analyticsEvent.getEventSource(targetComponent, targetObjectId,action.name()));
        body.put("EventCondition", analyticsEvent.getEventCondition(EVENT_CONDITION));
        // The beacon fields are joined with colons in the order EXTENDED_DATA_NAME gives: uuid,
        // major, minor, beacon id. A null qmBeacon throws here, outside the try, so the exception
        // reaches the caller.
        body.put("ExtendedData", analyticsEvent.getExtendedData(EXTENDED_DATA_NAME, EXTENDED_DATA_TYPE, qmBeacon.getUuid() + ":" + qmBeacon.getMajorNumber() + ":" + qmBeacon.getMinorNumber() + ":" + qmBeacon.getBeaconId()));

        events.add(body);

        // The arguments go in order: the app id first, then the list that holds the single event
        // map.
        requestBody.add(mQMQuickEvent.getAppId());
        requestBody.add(events);


        // Massaging, recording and sending run in this order inside one try, so an exception at
        // any step skips the later ones and is only logged at debug level.
        try {
            Object massagedData = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, body);
            mQMQuickEvent.getAnalyticsConnector().recordData(massagedData);
            mQMQuickEvent.getAnalyticsConnector().sendData(networkManager,getCurrentNetworkContext(false), requestBody.build(), new NetworkCompletionCallback() {
                // The callback reports success only when no network exception came back; the
                // headers and JSON response are not used.
                @Override
                public boolean done(HashMap<String, String> headers, String JSON, NetworkManagerException ex) {
                    return ex == null;
                }
            });
        }catch (Exception e){
            QL.with(mQMContext, this).d("Error massaging social data: " + e.getLocalizedMessage());

        }

    }

    /**
     * A fresh context is built for each send, so the attendee id is the user manager's value at
     * send time; these reports pass false for cacheRequired.
     */
    private NetworkContext getCurrentNetworkContext(Boolean isCacheConfigurationActivity) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.cacheRequired = isCacheConfigurationActivity;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }
}
