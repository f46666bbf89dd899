/*
 * Runs a container that demands its own log-in from end to end, against a local EventServer. The
 * test writes the run's container configuration where the launcher reads it. It walks the startup
 * screens through StartChain, then drives the log-on, the container settings, the event download
 * and the log-out by hand. Each step waits on the main looper (until, waitFor), because loaders
 * and the server's answers arrive from background threads. The server's own log-in record confirms
 * both the event's silent log-in and the log-out.
 */
package com.dralatix.conference;

import static com.dralatix.conference.logon.LogonScreens.tap;
import static com.dralatix.conference.logon.LogonScreens.type;
import static com.dralatix.conference.logon.LogonScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.logon.LogonScreens;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import eventserver.EventServer;

/**
 * The container asks for log-in at its own level (its configuration is the run's input,
 * -Dcontainer.config, with the events of -Devent.server.data): a wrong password is refused with
 * the server's message, the right one logs in; the container's other language (its settings)
 * shows its texts in Portuguese; the event E202, which uses the container's log-in, then opens with
 * the silent log-in; the container settings' Log out ends both.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerLoginJobTest {

    /**
     * A new server is made for each test; start(0) lets the system pick a free port, which reaches
     * the app only through the ${server} placeholder in the written configuration.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File(System.getProperty("event.server.data", "stubs/eventserver/container-login")),
                new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        // Runs after a failed test too, so the server started above is always stopped.
        server.stop();
    }

    @Test
    public void logsInAtTheContainerAndSilentlyIntoItsEvent() throws Exception {
        QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
        // the run's container configuration, where the launcher reads it before the bundled one
        String xml = new String(Files.readAllBytes(new File(System.getProperty("container.config",
                "stubs/eventserver/container-login/container.xml")).toPath()), StandardCharsets.UTF_8);
        File file = new QMFileManagerCore(app).getFile(new QMContext("Default"), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
        // A fresh test application has no files yet, so the folder must exist before the write.
        file.getParentFile().mkdirs();
        // ${server} becomes this run's server address, which is known only after start(0) has
        // bound a port.
        Files.write(file.toPath(), xml.replace("${server}", server.getAddress()).getBytes(StandardCharsets.UTF_8));
        StartChain start = new StartChain();
        Activity languages = start.launch();
        // Row 0 of the language list is the first language, English here, and clicking it finishes
        // the picker.
        shadowOf(JobScreens.find(languages, ListView.class)).performItemClick(0);
        LauncherToHomeScreenTest.waitFor(languages::isFinishing, "the container in English");
        // The screen that follows the language picker must be the container's log-on.
        Activity logon = start.done(languages);
        assertEquals(LogonFragmentActivity.class, logon.getClass());
        QMMultiEventManager events = app.getMultiEventManager();
        QMQuickEvent container = events.getContainerQuickEvent();
        // Button labels are read from the container's localer, so the taps match the language
        // currently in use.
        String login = container.getLocaler().getString(L.BUTTON_LOGIN);
        // Fields are addressed by index: 0 holds the e-mail and 1 the password.
        type(logon, 0, "alice@example.com");
        type(logon, 1, "wrong");
        tap(logon, login);
        // The refusal arrives as a toast once the server answers, so the test waits for any toast
        // before comparing its text with the failure alert.
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(container.getLocaler().getString(L.ALERT_AUTHENTICATION_FAILURE), ShadowToast.getTextOfLatestToast());
        type(logon, 1, "alice123");
        tap(logon, login);
        // A successful log-in finishes the log-on screen; the flag is checked only after that.
        until(logon::isFinishing);
        assertTrue(container.getQMUserManager().getUserContainerLoggedIn());

        Activity containerScreen = start.done(logon);
        assertEquals(ContainerMainFragmentActivity.class, containerScreen.getClass());

        // the container's settings: its other language shows the container's texts in it
        ViewGroup tabs = containerScreen.findViewById(R.id.horizontalListLayout);
        // Child 3 of the tab strip is the settings tab; the index follows the container's tab
        // order.
        tabs.getChildAt(3).performClick();
        Intent picking = JobScreens.tapRow(containerScreen, container.getLocaler().getString(L.LABEL_LANGUAGE));
        // The picking intent is kept so that the picker's result can be delivered back against it
        // below.
        Activity picker = JobScreens.start(picking);
        JobScreens.tapRow(picker, "Português");
        LauncherToHomeScreenTest.waitFor(picker::isFinishing, "the container in Portuguese");
        // Robolectric does not route results between activities built separately, so the picker's
        // result code and intent reach the container screen by hand.
        shadowOf(containerScreen).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JobScreens.waitForText(containerScreen, "Definições");
        assertEquals("Terminar sessão", container.getLocaler().getString(L.BUTTON_LOGOUT));

        // the search tab's E202, which uses the container's log-in
        tabs.getChildAt(1).performClick();
        until(() -> true);
        LauncherToHomeScreenTest.tapDownload(containerScreen.findViewById(R.id.event_fragment).findViewById(R.id.listView), "E202");
        // Downloading the event finishes the container screen, which hands on to the event's own
        // start.
        LauncherToHomeScreenTest.waitFor(containerScreen::isFinishing, "the download of E202");
        // splash, silent log-in (no log-on screen waits), databases, home screen
        Activity home = start.done(containerScreen);
        assertTrue(home.toString(), home instanceof MainEventActivity);
        QMQuickEvent event = events.getQuickEvent("E202");
        // The attendee id on the event's user manager and the server's log-in list for E202 both
        // show that the silent log-in reached the server with the container's credentials.
        assertEquals("A1", event.getQMUserManager().getUserAttendeeId());
        assertTrue(server.getLoggedIn("E202").contains("alice@example.com"));

        // the user leaves the event (as a declined disclaimer or a cancelled log-on has it), opens the
        // app again and logs out in the container's settings; log-out logs out of Facebook too, whose
        // SDK the Facebook AAR's FacebookInitProvider starts with the app
        home.finish();
        event.reset();
        // The relaunch returns the container screen, not a log-on, because the container log-in is
        // still set; its tab strip is used at once.
        Activity settings = start.launch();
        ((ViewGroup) settings.findViewById(R.id.horizontalListLayout)).getChildAt(3).performClick();
        String logOut = container.getLocaler().getString(L.BUTTON_LOGOUT);
        // The log-out button appears only after the settings fragment loads, so the test waits for
        // its text inside the event fragment.
        until(() -> LogonScreens.find(settings.findViewById(R.id.event_fragment), logOut) != null);
        tap(settings, logOut);
        until(() -> !container.getQMUserManager().getUserContainerLoggedIn());
        // Logging out at the container also removes the user from the event's log-ins on the
        // server.
        assertFalse(server.getLoggedIn("E202").contains("alice@example.com"));
        // the start again, at the container's log-on screen
        Intent restart = null;
        // Drains every recorded start and keeps the last one the loop sees; that intent must lead
        // to the log-on screen.
        for (Intent each; (each = shadowOf(settings).getNextStartedActivity()) != null; ) {
            restart = each;
        }
        assertEquals(LogonFragmentActivity.class, start.start(restart).getClass());
    }
}
