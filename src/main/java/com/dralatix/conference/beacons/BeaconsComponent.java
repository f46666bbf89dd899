/*
 * Contract for turning a detected beacon id into a BeaconEvent, given the beacons component and a
 * navigator for deep links.
 */
package com.dralatix.conference.beacons;

import android.content.Context;

import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.core.conference.navigation.QMComponentNavigator;

public interface BeaconsComponent {

    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconsComponent, String beaconId, QMComponentNavigator navigator);
}
