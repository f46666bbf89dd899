/*
 * Handles beacons set up to show a message: it builds a deep-link BeaconMessageEvent when such a
 * beacon is detected, and a dialog intent carrying the beacon's title and message when one is
 * opened. Beacon records come from the BeaconDAO owned by QMBeaconsComponent, so that component's
 * setup must have run first. getBeaconEvent receives that component as a parameter, while
 * getDetailObject reaches it through the quick event. Its other screen entry points return null,
 * and setup, teardown and refresh do nothing.
 */
package com.dralatix.conference.beacons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.beacons.service.BeaconMessageEvent;
import com.dralatix.conference.beacons.view.BeaconMessageActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMBeaconMessageComponent extends QMComponentBase implements BeaconsComponent {

    private static final String BEACON_MESSAGE_COMPONENT_TYPE = "Message";

    private static final String COMPONENT_NAME = "BeaconMessage";
    private static final String COMPONENT_KEY = "beacon-message";

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return BEACON_MESSAGE_COMPONENT_TYPE;
    }

    public QMBeaconMessageComponent(Context c, QMQuickEvent quickEvent) {
        super(c, quickEvent);
    }

    @Override
    public void setup(Context context) {
        // Nothing to setup
    }

    @Override
    public void tearDown() {
        // Nothing to tear down
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject detailObject) {
        Intent detailIntent = new Intent(context, BeaconMessageActivity.class);
        Bundle bundle = prepareBundle(context, detailObject);
        // The cast requires detailObject to be a QMBeacon, as getDetailObject returns; any other
        // QMObject fails here with a ClassCastException.
        QMBeacon beacon = (QMBeacon) detailObject;
        bundle.putString(QMBundleKeys.DIALOG_TITLE, beacon.getTitle());
        bundle.putString(QMBundleKeys.DIALOG_MESSAGE, beacon.getMessage());
        detailIntent.putExtras(bundle);
        return detailIntent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject detailObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconsComponent, String beaconId, QMComponentNavigator navigator) {
        // Stays null, meaning no event, when the beacons component is missing, messaging is
        // switched off, or the beacon is unknown or inactive.
        BeaconEvent event = null;
        QMBeacon beacon = null;
        if (beaconsComponent != null && beaconsComponent.isMessagingEnabled()) {
            try {
                // Whether the record exists is decided by exists() on the returned object below,
                // not by a null check.
                beacon = beaconsComponent.getBeaconDAO().init(beaconId);
                if (beacon.exists() && beacon.isActive()) {
                    // The deep link names this component and the beacon id, so the event leads
                    // back to this component's detail path.
                    Uri dataUri = navigator.createDeepLinkUri(this, beacon.getBeaconId());
                    Intent messageEventIntent = new Intent(Intent.ACTION_VIEW, dataUri);
                    messageEventIntent.addCategory("com.example.eventapp");
                    event = new BeaconMessageEvent(messageEventIntent, beacon.getTitle(), beacon.getMessage());
                    // A message beacon targets itself: the target object id and the entity link id
                    // are both its own beacon id.
                    event.setTargetObjectId(beacon.getBeaconId());
                    event.setBeaconEntityLinkId(beacon.getBeaconId());
                }
            } finally {
                if (beacon != null) {
                    beacon.invalidate();
                }
            }
        }
        return event;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        // Unlike getBeaconEvent, this does not invalidate the beacon it loads; the caller receives
        // it as is.
        return getQMQuickEvent().getQuickEventComponent().getBeaconsComponent().getBeaconDAO().init(objectId);
    }
}
