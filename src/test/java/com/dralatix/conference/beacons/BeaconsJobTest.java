/*
 * Drives the beacons feature end to end against a local event server: each test builds a copy of
 * the stub data with its own beacon rows and a beacons component, starts a server on it, and sets
 * up the device's Bluetooth LE, location providers and permissions. `ranging` then opens and logs
 * in to the event, starts the component and hands the beacon manager a list of ranged beacons, as
 * the beacon library would. The tests read what follows from the notification manager, the
 * push-message store and the server's RPC. `device` must run first in every test, because it
 * assigns the server that `stopServer` stops.
 */
package com.dralatix.conference.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eventserver.EventServer;

/**
 * Beacons: near a beacon linked to a document the app prompts for it; near a beacon with only a
 * message it shows the message; near a beacon by a session with a check-in code it prompts the
 * check-in, whose answer checks in. The beacon library's ranging is driven as it reports to its host.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsJobTest {

    /**
     * This one value goes into the uuid column of every Beacons row and into id1 of every built
     * `Beacon`. Together with major 1 and the minor number, it makes each ranged beacon carry the
     * same identifiers as one row.
     */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    /**
     * Gives each test a fresh data folder, so rows appended for one test never reach another or
     * the checked-in stubs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EventServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void nearBeaconsPromptForTheirItemOrCheckInOrShowTheirMessage() throws Exception {
        // a device with Bluetooth LE on, location on and granted
        Application app = device("\nINSERT INTO Beacons (qmActive, beaconId, uuid, name, detectionRange, majorNumber, minorNumber, title, message) VALUES"
                        + " (1, 'BC1', '" + UUID + "', 'Info desk', 'near', 1, 1, '', ''),"
                        + " (1, 'BC2', '" + UUID + "', 'Booth 4', 'near', 1, 2, 'Coffee', 'Free coffee at booth 4'),"
                        + " (1, 'BC3', '" + UUID + "', 'Hall A', 'near', 1, 3, '', '');\n"
                        + "INSERT INTO BeaconEntityLinks (qmActive, beaconEntityLinkId, beaconId, entityName, entityId) VALUES"
                        + " (1, 'BEL1', 'BC1', 'documents', 'D1'), (1, 'BEL3', 'BC3', 'events', 'EV1');\n",
                "promptMessaging=\"true\" promptCheckIn=\"true\"", true);
        // Minors 1, 2 and 3 carry the identifiers of BC1 (linked to document D1), BC2 (title and
        // message only) and BC3 (linked to event EV1). Each beacon has a distinct Bluetooth
        // address.
        QMQuickEvent event = ranging(app, beacon(1, "00:11:22:33:44:01"), beacon(2, "00:11:22:33:44:02"), beacon(3, "00:11:22:33:44:03"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three beacons in range should give one prompt each, so the test waits for at least three
        // notifications before reading the stored messages.
        LoggedIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() >= 3);
        // each prompt is kept in the notification centre too, with its link
        QMPushMessagingComponent push = (QMPushMessagingComponent) event.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
        List<String> saved = new ArrayList<String>();
        for (QMPushMessage prompt : push.getPushMessageDAO(event).getPushMessageList()) {
            // Title, message and deep link are joined with "|" so that one string `contains` check
            // can test a field and its neighbour together.
            saved.add(prompt.getTitle() + "|" + prompt.getMessage() + "|" + prompt.getDeeplinkUri());
        }
        assertEquals(saved.toString(), 3, saved.size());
        assertTrue(saved.toString(), saved.toString().contains("Free coffee at booth 4"));
        // BC1's link to the document becomes a qmlink deep link to documents/D1.
        assertTrue(saved.toString(), saved.toString().contains("qmlink://component/documents/D1"));
        // BC3 has an empty title and message, so the text comes from its linked event. The leading
        // "|" shows that the message field itself starts with the session's title, followed by
        // CRLF.
        assertTrue(saved.toString(), saved.toString().contains("|Opening Keynote\r\n"));

        // the Check In answer to the prompt of the keynote's beacon (with the session's code) checks in
        for (Notification prompt : shadowOf(notifications).getAllNotifications()) {
            // Prompts without a check-in extra return null here; the literal on the left of
            // `equals` keeps those from throwing.
            if ("4711".equals(shadowOf(prompt.contentIntent).getSavedIntent().getStringExtra("beaconCheckInCode"))) {
                // Sending the content intent stands in for the user's Check In answer.
                prompt.contentIntent.send();
            }
        }
        // Check-in runs asynchronously, so the test polls the server's own record until EV1 is
        // listed as checked in.
        LoggedIn.waitFor(() -> LoggedIn.serverRpc(server, event, "getCheckedInEvents", 0).contains("\"eventId\":\"EV1\""));
    }

    /**
     * E200 with these rows appended to its content and a beacons component of these attributes,
     * at a server of its own; a device with Bluetooth LE on and location granted, and switched on
     * where locationOn.
     */
    private Application device(String rows, String attributes, boolean locationOn) throws Exception {
        File data = folder.newFolder("data");
        // The stubs are copied before any write, so the appends below change only this test's
        // copy.
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        // The final `true` appends, so these rows run after E200's existing content script.
        FileUtils.writeStringToFile(new File(data, "E200/content.sql"), rows, StandardCharsets.UTF_8, true);
        File xml = new File(data, "E200/application.xml");
        // The component is inserted by replacing the exact text "  </components>", with its
        // two-space indent. If the file's indentation differed, nothing would be replaced and the
        // event would have no beacons component.
        FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8).replace("  </components>",
                "    <component id=\"C42\" key=\"beacons\" name=\"Beacons\" version=\"1\" " + attributes + "/>\n  </components>"),
                StandardCharsets.UTF_8);
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Without the BLE system feature the component would treat the device as unable to range,
        // so this feature flag, the enabled adapter and the granted permissions are always set;
        // only location switching varies.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Both GPS and network providers are enabled, so location counts as on whichever provider
        // the component checks.
        if (locationOn) {
            LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /** Alice logs on at the sample event, whose beacon library then reports these beacons, about a metre away. */
    private QMQuickEvent ranging(Application app, Beacon... ranged) throws Exception {
        // Open the sample event and sign in, so check-in and saved prompts belong to a user.
        Activity home = SampleEvent.open(app, server);
        QMQuickEvent event = LoggedIn.as(home, "alice@example.com", "alice123");
        QMBeaconsComponent beacons = (QMBeaconsComponent) event.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
        // The service is started with the home activity before any beacons are reported.
        beacons.startService(home);
        // The distance calculator is static on `Beacon`, so it applies to every beacon built
        // afterwards, including those in later tests in the same process.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
        // A region whose three identifiers are all null matches any beacon. Its id is the package
        // name.
        beacons.beaconManager.didRangeBeaconsInRegion(Arrays.asList(ranged), new Region(app.getPackageName(), null, null, null));
        return event;
    }

    private static Beacon beacon(int minor, String address) {
        // With major "1", a minor and a txPower of -59 against an RSSI of -60, the signal is only
        // 1 dB under the calibrated one-metre power. This puts each beacon within the rows' "near"
        // detection range.
        return new Beacon.Builder().setId1(UUID).setId2("1").setId3(String.valueOf(minor))
                .setTxPower(-59).setRssi(-60).setBluetoothAddress(address).build();
    }

    @Test
    public void eachBeaconMessageOpensItsOwnMessage() throws Exception {
        Application app = device("\nINSERT INTO Beacons (qmActive, beaconId, uuid, name, detectionRange, majorNumber, minorNumber, title, message) VALUES"
                        + " (1, 'BC2', '" + UUID + "', 'Booth 4', 'near', 1, 2, 'Coffee', 'Free coffee at booth 4'),"
                        + " (1, 'BC4', '" + UUID + "', 'Booth 5', 'near', 1, 4, 'Tea', 'Free tea at booth 5');\n",
                "promptMessaging=\"true\"", true);
        // Two message-only beacons, BC2 and BC4, are in range together.
        ranging(app, beacon(2, "00:11:22:33:44:02"), beacon(4, "00:11:22:33:44:04"));

        // two messages, each of whose taps opens its own beacon's message
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LoggedIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() >= 2);
        List<String> opened = new ArrayList<String>();
        for (Notification prompt : shadowOf(notifications).getAllNotifications()) {
            // Each prompt wraps the intent it opens under the "beaconIntent" extra; its data URI
            // ends with the beacon's id.
            opened.add(String.valueOf(((Intent) shadowOf(prompt.contentIntent).getSavedIntent().getParcelableExtra("beaconIntent")).getData()));
        }
        assertEquals(opened.toString(), 2, opened.size());
        // Notification order is not fixed, so either order of BC2 and BC4 passes, as long as each
        // id appears once.
        assertTrue(opened.toString(), opened.get(0).endsWith("BC2") && opened.get(1).endsWith("BC4") || opened.get(0).endsWith("BC4") && opened.get(1).endsWith("BC2"));
    }

    @Test
    public void theNoticeOfLocationOffOpensTheLocationSettings() throws Exception {
        // a device with Bluetooth LE on and location granted but switched off
        Application app = device("", "promptMessaging=\"true\"", false);
        SampleEvent.open(app, server);

        // the start's notice of it, tapped, opens the location settings; the receiver holds the
        // application's context, so in a task of their own (a device refuses them otherwise)
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is fetched by its fixed id, `AVAILABLITY_NOTIFICATION_ID`, spelled as the
        // component declares it.
        shadowOf(notifications).getNotification(QMBeaconsComponent.AVAILABLITY_NOTIFICATION_ID).contentIntent.send();
        LoggedIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The settings screen is started from the application's context, so it must carry
        // `FLAG_ACTIVITY_NEW_TASK`.
        assertTrue(settings.toString(), (settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
