/*
 * Runs fingerprint opt-in and fingerprint log-on for event E200 under Robolectric against a local
 * event server. The device is given fingerprint hardware with one enrolled finger. Alice logs in
 * with her password, accepts the opt-in and confirms with a finger, logs out, and then logs in
 * again with a finger alone. ShadowFingerprintManager plays the sensor, and authenticationSucceeds
 * answers whichever authentication the app has started at that moment.
 */
package com.dralatix.conference.logon;

import static com.dralatix.conference.logon.LogonScreens.tap;
import static com.dralatix.conference.logon.LogonScreens.type;
import static com.dralatix.conference.logon.LogonScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;

import eventserver.EventServer;

/**
 * Fingerprint log-on: after a password login on a device with an enrolled finger, the user opts in
 * and confirms with a finger; logged out, the next logon screen asks for the finger and logs the
 * user in with the stored (encrypted) credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLogonFragmentTest {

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
    public void optsInThenLogsInWithAFinger() throws Exception {
        // Installed before anything else, because the opt-in later stores the credentials
        // encrypted.
        TestAndroidKeyStore.install();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One enrolled fingerprint, so the device counts as ready for fingerprint log-on.
        fingerprints.setDefaultFingerprints(1);

        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        final QMLogonComponent logonComponent = event.getQMUserManager().getLogOnComponent();
        // Field 1 of the logon screen is the password field; the e-mail address is passed to
        // openLogon.
        final Activity logon = LogonScreens.openLogon(home, event, "my-notes", "alice@example.com");
        type(logon, 1, "alice123");
        tap(logon, event.getLocaler().getString(L.BUTTON_LOGIN));
        // The password login has finished once an activity has been started; the next lines check
        // that it is the opt-in screen.
        until(() -> shadowOf(logon).peekNextStartedActivity() != null);

        // the opt-in offered after the login: accepted and confirmed with a finger
        Intent optIn = shadowOf(logon).getNextStartedActivity();
        assertEquals(FingerprintDetailsFragmentActivity.class.getName(), optIn.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(FingerprintDetailsFragmentActivity.class, optIn).setup().get();
        tap(details, event.getLocaler().getString(L.BUTTON_ACCEPT));
        // Answers the authentication that the accept tap started; the stored opt-in is then
        // awaited.
        fingerprints.authenticationSucceeds();
        until(() -> logonComponent.isFingerprintOptin(RuntimeEnvironment.getApplication()));
        assertEquals("alice@example.com", logonComponent.getFingerprintUserName(RuntimeEnvironment.getApplication()));

        // logged out, the user comes back: a finger logs in
        final Boolean[] loggedOut = new Boolean[1];
        logonComponent.logOutRPC(logon, (ok, e) -> loggedOut[0] = ok);
        until(() -> loggedOut[0] != null);
        assertFalse(event.getQMUserManager().getUserLoggedIn());
        // Both the app and the server must see Alice logged out before the finger log-on.
        assertFalse(server.getLoggedIn("E200").contains("alice@example.com"));

        LogonScreens.openLogon(home, event, "my-notes", "alice@example.com");
        // No password is typed: the finger alone has to log Alice in, and the server must list her
        // again.
        fingerprints.authenticationSucceeds();
        until(() -> event.getQMUserManager().getUserLoggedIn());
        assertEquals("A1", event.getQMUserManager().getUserAttendeeId());
        assertTrue(server.getLoggedIn("E200").contains("alice@example.com"));
    }
}
