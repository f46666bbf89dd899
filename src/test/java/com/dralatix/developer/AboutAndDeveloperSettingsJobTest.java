/*
 * Runs the app against a local EventServer built from stub data and a SQL schema, with a new
 * server for each test. Both tests reach the developer settings the same way: drain pending work
 * on the container screen, then press its header. A press released after 100 ms starts nothing,
 * while one held 3100 ms starts the settings activity. JobScreens and SampleEvent start
 * activities, tap icons and return the intents that would be started.
 */
package com.dralatix.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.ShadowOrderedBroadcastReceiver;
import com.dralatix.snap.ContainerSearchEventsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import eventserver.EventServer;

/**
 * The sample event's About icon shows the about page that the event server serves; held down for
 * over three seconds, the container screen's header opens the developer settings, whose switches
 * are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrderedBroadcastReceiver.class)
public class AboutAndDeveloperSettingsJobTest {

    /**
     * Created and started before each test and stopped after it.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // Uses the port that ContainerSearchEventsFragmentTest provides, the same helper class
        // that opens the container screen below.
        server.start(ContainerSearchEventsFragmentTest.containerPort());
    }

    @After
    public void stopServer() {
        server.stop();
        // the locale-key switch is process-wide (L reads it once a process): later tests' apps start without it
        L.setLocaleKeyIndicator(false);
    }

    @Test
    public void showsTheAboutPageAndOpensTheDeveloperSettings() throws Exception {
        Activity container = ContainerSearchEventsFragmentTest.openContainerScreen();
        View header = container.findViewById(R.id.snap_header);
        // Pending work runs before the header is touched, so the press meets a fully set-up
        // screen.
        JobScreens.drain(container);
        long down = SystemClock.uptimeMillis();
        // Both events of a press share the down time; the second argument is the event time, 100
        // ms later for this short press.
        header.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull("a short press opens nothing", shadowOf(container).getNextStartedActivity());
        header.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The test both sleeps 3100 ms and stamps the release 3100 ms after the press, so the hold
        // is over three seconds by either measure.
        Thread.sleep(3100);
        header.dispatchTouchEvent(MotionEvent.obtain(down, down + 3100, MotionEvent.ACTION_UP, 10, 10, 0));
        // The settings intent is kept and started twice below: once to change the switches and
        // once to read them back.
        Intent settingsIntent = JobScreens.next(container);
        assertEquals(QMDeveloperSettingsFragmentActivity.class.getName(), settingsIntent.getComponent().getClassName());

        // the event's About icon, before the settings change how the event shows
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // The tap yields the intent the icon would start; it is checked, then started to see what
        // its web view loads.
        Intent about = JobScreens.tapIcon(home, "About the App");
        assertEquals(QMWebActivity.class.getName(), about.getComponent().getClassName());
        // The web view is expected to load about.html from the E200 files folder on this server.
        assertEquals(server.getAddress() + "/files/E200/about.html",
                shadowOf(JobScreens.find(JobScreens.start(about), WebView.class)).getLastLoadedUrl());

        Activity settings = JobScreens.start(settingsIntent);
        CheckBox localeKeys = settings.findViewById(R.id.settingsShowLocaleCheckbox);
        CheckBox drawer = settings.findViewById(R.id.settingsShowDrawerCheckbox);
        // Starts unchecked; this relies on stopServer resetting the locale-key switch after any
        // earlier test.
        assertFalse(localeKeys.isChecked());
        localeKeys.performClick();
        drawer.performClick();
        // A new activity from the same intent reads the switches back, so checked boxes here show
        // the values were stored, not only held in the first activity's views.
        Activity again = JobScreens.start(settingsIntent);
        assertTrue(((CheckBox) again.findViewById(R.id.settingsShowLocaleCheckbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.settingsShowDrawerCheckbox)).isChecked());
    }

    @Test
    public void theDeveloperSettingsExportTodaysLogs() throws Exception {
        Activity container = ContainerSearchEventsFragmentTest.openContainerScreen();
        View header = container.findViewById(R.id.snap_header);
        JobScreens.drain(container);
        long down = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(3100);
        header.dispatchTouchEvent(MotionEvent.obtain(down, down + 3100, MotionEvent.ACTION_UP, 10, 10, 0));
        // Same long press as the first test; the settings activity is started straight from the
        // intent it produced.
        Activity settings = JobScreens.start(JobScreens.next(container));
        // the spinner's first option, today's logs, of a log folder that holds fewer than two logs
        settings.findViewById(R.id.settingsExportLogsLogback).performClick();
        // Exporting starts a system chooser; only the intent's action is checked.
        assertEquals(Intent.ACTION_CHOOSER, JobScreens.next(settings).getAction());
    }
}
