/*
 * Owns the beacon data access objects and the QMBeaconManager that scans for beacons, and reports
 * bluetooth and location availability through a system notification. setup creates the three DAOs,
 * onPostSetup adds the network helper, and startService creates or restarts the manager;
 * stopService and tearDown stop it and drop it. Scanning starts only when the component's
 * promptCheckIn or promptMessaging field is "true". Other classes use the DAO getters,
 * reportNotification sends users' answers to beacon notifications to the network, and
 * getBeaconDetailData hands a JSON check-in payload to the running manager. Refresh, post-login
 * and logout events only clear the manager's cache.
 */
package com.dralatix.conference.beacons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.dralatix.conference.beacons.dao.BeaconDAO;
import com.dralatix.conference.beacons.dao.BeaconDAOImpl;
import com.dralatix.conference.beacons.dao.BeaconEntityLinkDAO;
import com.dralatix.conference.beacons.dao.BeaconEntityLinkDAOImpl;
import com.dralatix.conference.beacons.dao.MyBeaconEntityLinkDAO;
import com.dralatix.conference.beacons.dao.MyBeaconEntityLinkDAOImpl;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.conference.beacons.service.BeaconManagerException;
import com.dralatix.conference.beacons.service.QMBeaconManager;
import com.dralatix.conference.beacons.service.QMBeaconNetworkHelper;
import com.dralatix.conference.beacons.service.QMBeaconNetworkHelperImpl;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.event.QMPostLoginBeaconsRefreshEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.configuration.QMComponentMapping;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.QMNotificationChannel;
import com.dralatix.core.view.NotificationView;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import org.altbeacon.beacon.Beacon;
import org.json.JSONObject;

public class QMBeaconsComponent extends QMComponentBase {

    public static final String CHECK_IN_QUERY_PARAMETER_NAME = "Json";

    /**
     * Keys of the JSON payload that getBeaconDetailData reads.
     */
    public static final String CHECK_IN_PAYLOAD_BEACON = "Beacon";
    public static final String CHECK_IN_PAYLOAD_ENTITY_LINK_ID = "QMBeaconEntityLinkId";
    public static final String CHECK_IN_PAYLOAD_EVENT_NAME = "BeaconEventName";

    private static final String COMPONENT_NAME = "Beacons";
    private static final String COMPONENT_KEY = "beacons";

    /**
     * Created in setup; the getters return null until then.
     */
    BeaconDAO beaconDAO;

    BeaconEntityLinkDAO beaconEntityLinkDAO;

    /**
     * Created in onPostSetup, not setup, because it needs the network manager from the quick event
     * component.
     */
    QMBeaconNetworkHelper mNetworkHelper;

    /**
     * Null until startService runs with a feature enabled, and set back to null by stopService;
     * refresh, setBackgroundMode and stopService check for null first.
     */
    QMBeaconManager beaconManager;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    MyBeaconEntityLinkDAO myBeaconEntityLinkDAO;

    public QMBeaconsComponent(Context c, QMQuickEvent quickEvent) {
        super(c, quickEvent);
    }

    @Override
    public void setup(Context context) {
        // Create the DAOs
        beaconDAO = new BeaconDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager());
        beaconEntityLinkDAO = new BeaconEntityLinkDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager());
        myBeaconEntityLinkDAO = new MyBeaconEntityLinkDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mNetworkHelper = new QMBeaconNetworkHelperImpl(getQMQuickEvent(),
                getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void tearDown() {
        stopService();
    }

    @Override
    public void refresh() {
        // When no manager is running there is no cache to clear, so the call does nothing.
        if (beaconManager != null) {
            beaconManager.clearCache();
        }
    }

    @Override
    public void refresh(QMCallback callback) {
        if (beaconManager != null) {
            beaconManager.clearCache();
        }
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObjectToDisplay) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObjectToDisplay) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * A fixed id, so each new availability notification replaces the one already shown instead of
     * adding another.
     */
    public static final int AVAILABLITY_NOTIFICATION_ID = 129564;

    /**
     * setWhen(0) with setShowWhen(false) hides the timestamp, setAutoCancel removes the
     * notification when tapped, and grouping by the component key keeps beacon notifications
     * together.
     */
    public NotificationCompat.Builder getNotification(Context context) {
        final QMNotificationChannel channel = new QMNotificationChannel(context, this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setWhen(0)
                .setShowWhen(false)
                .setSmallIcon(R.drawable.icon_notification)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setGroup(getComponentKey())
                .setLocalOnly(true);
        return builder;
    }

    /**
     * Builds the message from up to two alerts. For example, bluetooth Unavailable and location
     * off give the beacon-disabled text, a blank line, then the location-disabled text. Bluetooth
     * Unsupported gives the not-available text instead, and any other bluetooth state adds
     * nothing. With bluetooth fine and location on, the message is empty.
     */
    private BeaconAvailability setNotificationAvailabilityMessage(Context context, NotificationView.Builder builder) {
        BeaconAvailability availability = BeaconAvailability.check(context);
        StringBuilder buf = new StringBuilder();
        switch (availability.bluetooth) {
            case Unavailable:
                buf.append(getQMQuickEvent().getLocaler().getString(L.ALERT_BEACON_DISABLED));
                break;
            case Unsupported:
                buf.append(getQMQuickEvent().getLocaler().getString(L.ALERT_BLUETOOTH_NOT_AVAILABLE));
                break;
            default:
                break;
        }
        if (!availability.location) {
            // Adds the blank-line separator only when a bluetooth alert is already there, so a
            // location alert on its own does not start with blank lines.
            if (buf.length() > 0) {
                buf.append("\n\n");
            }
            buf.append(getQMQuickEvent().getLocaler().getString(L.ALERT_LOCATION_DISABLED));
        }
        builder.setMessage(buf);
        builder.setTitle(getQMQuickEvent().getLocaler().getString(L.ALERT_BEACON_AVAILABILITY_TITLE));
        return availability;
    }

    /**
     * Fills the compact view and the big view separately, because each builder needs its own
     * message and title. The big view also serves as the heads-up view.
     */
    public void notifyAvailabilityForStartUpEvent(Context context) {

        NotificationCompat.Builder builder = getNotification(context);

        NotificationView.Builder viewBuilder = new NotificationView.Builder(context);
        setNotificationAvailabilityMessage(context, viewBuilder);
        RemoteViews remoteViews = viewBuilder.build();
        builder.setCustomContentView(remoteViews);

        NotificationView.BigBuilder bigBuilder = new NotificationView.BigBuilder(context);
        Intent intent = new Intent(QMBeaconManager.ACTION_BEACON_AVAILABILITY);
        // One PendingIntent with request code 0 broadcasts ACTION_BEACON_AVAILABILITY. Tapping the
        // notification and pressing the positive button both send it. FLAG_UPDATE_CURRENT reuses
        // any existing pending intent for the same broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // The button has to be set before the second setNotificationAvailabilityMessage call and
        // before build, so it is part of the big view.
        bigBuilder.setPositiveAction(pendingIntent, getLocaler().getString(L.BUTTON_TURN_ON));
        setNotificationAvailabilityMessage(context, bigBuilder);
        remoteViews = bigBuilder.build();
        builder.setCustomBigContentView(remoteViews);
        builder.setCustomHeadsUpContentView(remoteViews);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(AVAILABLITY_NOTIFICATION_ID, builder.build());

    }

    public BeaconDAO getBeaconDAO() {
        return beaconDAO;
    }

    public BeaconEntityLinkDAO getBeaconEntityLinkDAO() {
        return beaconEntityLinkDAO;
    }

    public MyBeaconEntityLinkDAO getMyBeaconEntityLinkDAO() {
        return myBeaconEntityLinkDAO;
    }

    /**
     * With neither feature enabled, this does nothing at all, and a manager that is already
     * running keeps running. Otherwise an existing manager is stopped and reused rather than
     * replaced, and then started.
     */
    public void startService(Context context) throws BeaconManagerException {
        if (isCheckInEnabled() || isMessagingEnabled()) {
            if (beaconManager != null) {
                beaconManager.stop();
            } else {
                beaconManager = new QMBeaconManager(this, getQuickEventComponent().getComponentNavigator());
            }
            beaconManager.start(context);
        }
    }

    public void stopService() {
        if (beaconManager != null) {
            beaconManager.stop();
            beaconManager = null;
        }
    }

    public void setBackgroundMode(boolean state) {
        if (beaconManager != null) {
            beaconManager.setBackgroundMode(state);
        }
    }

    public boolean isCheckInEnabled() {
        // The field must equal "true", ignoring case; a missing field gives null, and
        // equalsIgnoreCase(null) is false, so the feature counts as disabled.
        return "true".equalsIgnoreCase(getField("promptCheckIn"));
    }

    public boolean isMessagingEnabled() {
        return "true".equalsIgnoreCase(getField("promptMessaging"));
    }

    /**
     * Looks up the entity link by the beacon's uuid, major and minor numbers. A linked beacon is
     * reported with the linked entity's analytics type and the given action. An unlinked beacon is
     * reported only for YesButton, and then as OKButton under the beacon message component's type.
     * Any other action on an unlinked beacon sends nothing.
     */
    public void reportNotification(Context context, String eventObjectId, QMBeacon beacon, QMBeaconNetworkHelper.BeaconAction action) {
        QMBeaconEntityLink link = null;
        Cursor beaconEntities = beaconEntityLinkDAO.getBeaconEntitiesForIdentifiers(beacon.getUuid(),
                beacon.getMajorNumber(), beacon.getMinorNumber());
        // init reads from the cursor, which is closed only after the report at the end.
        link = beaconEntityLinkDAO.init(beaconEntities);
        if (link.exists()) {
            final QMComponent component = new QMComponentMapping().getComponentFromEntity(getQMQuickEvent(), link.getEntityName());
            mNetworkHelper.reportResponseOfNotification(context, component.getAnalyticComponentType(), eventObjectId, beacon, action);
        } else if (action == QMBeaconNetworkHelper.BeaconAction.YesButton) {
            final QMComponent component = new QMComponentMapping().getComponentFromEntity(getQMQuickEvent(), QMBeaconMessageComponent.getComponentKey());
            mNetworkHelper.reportResponseOfNotification(context, component.getAnalyticComponentType(), eventObjectId, beacon, QMBeaconNetworkHelper.BeaconAction.OKButton);
        }
        beaconEntities.close();
    }

    /**
     * Otto bus handler; after login it only clears the manager's cache, through refresh.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginBeaconsRefreshEvent event) {
        refresh();
    }

    @Subscribe
    public void onUserLogOutEvent(QMUserDidLogOutEvent event) {
        refresh();
    }



    /**
     * Expects a JSON object with three keys. Beacon holds a beacon that Gson deserializes into an
     * altbeacon Beacon. QMBeaconEntityLinkId is passed to the entity link DAO, and BeaconEventName
     * is passed as is. These go to the running manager together with the current user's attendee
     * id.
     */
    public void getBeaconDetailData(String jsonString) {
        try {

            Gson gson = new Gson();

            JSONObject jsonObject = new JSONObject(jsonString);

            // The Beacon value is read with getString and then parsed again by Gson, so it must
            // hold JSON text that Gson can turn into a Beacon.
            Beacon beacon = gson.fromJson(jsonObject.getString(QMBeaconsComponent.CHECK_IN_PAYLOAD_BEACON), Beacon.class);
            QMBeaconEntityLink qmBeaconEntityLink = beaconEntityLinkDAO.init(
                    jsonObject.getString(QMBeaconsComponent.CHECK_IN_PAYLOAD_ENTITY_LINK_ID));
            String eventName = jsonObject.getString(QMBeaconsComponent.CHECK_IN_PAYLOAD_EVENT_NAME);

            beaconManager.handleBeaconEntityByNotificationCenter(getQMQuickEvent().getQMUserManager().getUserAttendeeId(),
                                                                beacon, qmBeaconEntityLink, eventName);
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e(e.getMessage());
        }
    }

}
