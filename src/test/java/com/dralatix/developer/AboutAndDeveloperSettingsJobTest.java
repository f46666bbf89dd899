package com.dralatix.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMAboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import eventserver.EventServer;

/**
 * The about screen of the sample event shows the about page that the event server serves; held
 * down for over three seconds, its toolbar opens the developer settings, whose switches are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndDeveloperSettingsJobTest {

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
    public void showsTheAboutPageAndOpensTheDeveloperSettings() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // the about screen, with what the about-the-app component hands its page
        Intent intent = JobScreens.tapIcon(home, "About the App").setClass(home, QMAboutActivity.class);
        Activity aboutScreen = JobScreens.start(intent);
        assertEquals(server.getAddress() + "/files/E200/about.html",
                shadowOf(JobScreens.find(aboutScreen, WebView.class)).getLastLoadedUrl());

        // held on the toolbar's free part (its left holds the back button)
        Toolbar toolbar = aboutScreen.findViewById(R.id.toolbar);
        long down = SystemClock.uptimeMillis();
        toolbar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 28, 0));
        toolbar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 200, 28, 0));
        assertNull("a short press opens nothing", shadowOf(aboutScreen).getNextStartedActivity());
        toolbar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 28, 0));
        Thread.sleep(3100);
        toolbar.dispatchTouchEvent(MotionEvent.obtain(down, down + 3100, MotionEvent.ACTION_UP, 200, 28, 0));
        Intent settingsIntent = JobScreens.next(aboutScreen);
        assertEquals(QMDeveloperSettingsFragmentActivity.class.getName(), settingsIntent.getComponent().getClassName());

        Activity settings = JobScreens.start(settingsIntent);
        CheckBox localeKeys = settings.findViewById(R.id.settingsShowLocaleCheckbox);
        CheckBox drawer = settings.findViewById(R.id.settingsShowDrawerCheckbox);
        assertFalse(localeKeys.isChecked());
        localeKeys.performClick();
        drawer.performClick();
        Activity again = JobScreens.start(settingsIntent);
        assertTrue(((CheckBox) again.findViewById(R.id.settingsShowLocaleCheckbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.settingsShowDrawerCheckbox)).isChecked());
    }
}
