/*
 * Contract for reporting how the user responded to a beacon notification: the target component and
 * object, the beacon, and which button was pressed.
 */
package com.dralatix.conference.beacons.service;

import android.content.Context;

import com.dralatix.conference.beacons.model.QMBeacon;

public interface QMBeaconNetworkHelper {

    final static String EVENT_CONDITION = "Click";
    final static String EXTENDED_DATA_TYPE = "String";
    /**
     * Names the colon-joined beacon fields sent as extended data, in this order.
     */
    final static String EXTENDED_DATA_NAME = "BeaconUUID:Major:Minor:BeaconId";

    enum BeaconAction{
        YesButton,
        NoButton,
        DontShowAgainButton,
        CheckInButton,
        CancelButton,
        OKButton
    }

    void reportResponseOfNotification(Context context, String targetComponent, String targetObjectId, QMBeacon qmBeacon, QMBeaconNetworkHelper.BeaconAction action);
}
