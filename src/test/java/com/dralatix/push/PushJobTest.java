/*
 * Drives push messaging end to end against a local EventServer started with port 0, with Google
 * Play services reported present through a shadow. A logged-in user on the sample event receives
 * Firebase intents fed to one QMFirebaseMessagingService instance. A new token is expected to be
 * registered and stored, and message intents to become notifications and entries in the push
 * message store. The first test then opens the notification centre from the home toolbar and reads
 * its texts; the second shows that a push without custom data is still shown.
 */
package com.dralatix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.view.NotificationCenterFragment;
import com.dralatix.conference.pushmessaging.service.QMFirebaseImpl;
import com.dralatix.conference.start.MainEventFragment;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * Push notifications on a device with Google Play services: Firebase hands the app a token, which
 * it registers with the event server; received pushes are shown and listed in the notification centre,
 * which the event's home screen opens from its toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushJobTest.ShadowPlayServices.class)
public class PushJobTest {

    /** The device has Google Play services. */
    @Implements(GooglePlayServicesUtilLight.class)
    public static class ShadowPlayServices {
        /**
         * Every availability check reports SUCCESS, so code that tests for Play services takes the
         * branch for a device that has them.
         */
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aTokenIsRegisteredAndPushesReachTheNotificationCentre() throws Exception {
        FragmentActivity home = (FragmentActivity) SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // Logs in before any push, so the user has an authentication token for the registration
        // check below.
        QMQuickEvent event = LoggedIn.as(home, "alice@example.com", "alice123");
        // The push component is looked up by its key among the event's components; the cast fails
        // if something else is stored there.
        QMPushMessagingComponent push = (QMPushMessagingComponent) event.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
        // The user's token at this point is what isRegisteredForPush is asked about once the
        // Firebase token arrives.
        String token = event.getQMUserManager().getUserAuthenticationToken();

        // A NEW_TOKEN intent with a token extra mimics Firebase issuing a new device token.
        firebase(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        // The test polls until the component reports the user registered, rather than assuming
        // registration has finished.
        LoggedIn.waitFor(() -> push.isRegisteredForPush(token));
        // The new token is also what QMFirebaseImpl reports as the instance id afterwards.
        assertEquals("fcm-token-1", QMFirebaseImpl.getInstanceId(home));

        // sent two hours apart, the earlier first; the last names no message id (its sent time is its id)
        long now = System.currentTimeMillis();
        // 2 * 3600000 ms is two hours and 5 * 60000 ms is five minutes, the ages the notification
        // centre shows later.
        firebase(message("E200", "uuid-e200", "PM1", "Keynote moved to hall B", now - 2 * 3600000));
        firebase(message("E200", "uuid-e200", "PM2", "Lunch is served", now - 5 * 60000));
        firebase(message("E200", "uuid-e200", "", "Doors open at nine", now));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // All three pushes raise a notification, including the one with an empty id.
        LoggedIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 3);
        List<String> shown = new ArrayList<String>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            shown.add(shadowOf(notification).getContentText().toString());
        }
        // Only two of the texts are asserted, and in any order.
        assertTrue(shown.toString(), shown.contains("Lunch is served") && shown.contains("Keynote moved to hall B"));

        // The push message store is expected to settle at two entries for the three pushes sent.
        LoggedIn.waitFor(() -> push.getPushMessageDAO(event).getPushMessageList().size() == 2);
        // the toolbar of the home screen's icon grid (the action bar) opens the event's notification centre
        Toolbar toolbar = ((MainEventFragment) home.getSupportFragmentManager().findFragmentById(R.id.content)).getToolbar();
        // performIdentifierAction returns true only when the notifications menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.notifications, 0));
        // Waits for both the fragment and its view, since the texts are read from the view.
        LoggedIn.waitFor(() -> centre(home) != null && centre(home).getView() != null);
        // each push's age, newest first
        List<String> texts = SampleEvent.texts(centre(home).getView());
        // Only the last four texts are compared, so anything the centre shows above them is
        // ignored; each age string begins with a space.
        assertEquals(texts.toString(), List.of(" 5 minutes ago", "Lunch is served", " 2 hours ago", "Keynote moved to hall B"),
                texts.subList(texts.size() - 4, texts.size()));
    }

    /**
     * Returns the first NotificationCenterFragment among the activity's current fragments, or null
     * if there is none yet.
     */
    private static Fragment centre(FragmentActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationCenterFragment) {
                return fragment;
            }
        }
        return null;
    }

    /** A push for the event appId (uuid) as Firebase delivers it, sent at sentTime. */
    public static Intent message(String appId, String uuid, String id, String text, long sentTime) throws Exception {
        // Builds the extras the messaging service reads: the text as message, appId, type "0",
        // google.sent_time, and custom, a JSON string whose pushMessageSourceId joins uuid and id
        // with a slash, for example uuid-e200/PM1.
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", text).putExtra("appId", appId)
                .putExtra("type", "0").putExtra("google.sent_time", sentTime)
                .putExtra("custom", new JSONObject().put("pushMessageSourceId", uuid + "/" + id).toString());
    }

    /**
     * One controller for the whole test, built on first use and reused so every intent reaches the
     * same service instance.
     */
    private ServiceController<QMFirebaseMessagingService> service;
    /**
     * Start id counter; each startCommand gets the next value, 1, 2, 3 and so on.
     */
    private int starts;

    /** Firebase starts the app's messaging service with intent, as on a device (one service, its intents in turn). */
    private void firebase(Intent intent) {
        // Points the intent at the app's messaging service so it is delivered there whatever its
        // action.
        intent.setClass(RuntimeEnvironment.getApplication(), QMFirebaseMessagingService.class);
        if (service == null) {
            // create runs only once, with the first intent; each intent, including that first one,
            // is delivered through startCommand.
            service = Robolectric.buildService(QMFirebaseMessagingService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++starts);
    }

    @Test
    public void aPushWithoutCustomDataIsShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SampleEvent.open(app, server);
        Intent push = message("E200", "uuid-e200", "", "Doors open at nine", System.currentTimeMillis());
        // With custom removed, the push carries no source id at all.
        push.removeExtra("custom");
        firebase(push);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LoggedIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Doors open at nine", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }
}
