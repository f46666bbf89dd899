/*
 * Walks the info booths of the sample event against a local event server that is created for each
 * test. It opens the list from the home icon and checks that the icon targets the standard list
 * activity. It then taps two booths: one with its own HTML content, which the WebView receives as
 * data, and one whose page the WebView loads by URL from the server. The tap helper finds a label
 * by exact text, climbs to the nearest ancestor with a click listener, clicks it, and drains the
 * main looper.
 */
package com.dralatix.conference.infobooths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** The info booths of the sample event: the list, a booth's own text, and a booth whose page the event server serves. */
@RunWith(RobolectricTestRunner.class)
public class InfoBoothsJobTest {

    /**
     * A new server for each test, started before it and stopped after it.
     */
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
    public void listsBoothsAndShowsEachOne() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Intent listIntent = JobScreens.tapIcon(home, "Info Booths");
        assertEquals(QMStandardListFragmentActivity.class.getName(), listIntent.getComponent().getClassName());
        FragmentActivity list = (FragmentActivity) JobScreens.start(listIntent);
        JobScreens.waitForText(list, "Transport desk");

        // on a phone the booth's page takes the list's place in the same screen
        tap(list, "Help desk");
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(JobScreens.find(list, WebView.class)).getLastLoadDataWithBaseURL();
        assertTrue(shown.data, shown.data.contains("Badges and lost property at the Hall A entrance."));
        // Pops the booth fragment so that the list rows are back in the view tree before the next
        // tap.
        list.getSupportFragmentManager().popBackStackImmediate();

        tap(list, "Transport desk");
        // The expected URL is built from the running server's address, so it holds whatever port
        // this run got.
        assertEquals(server.getAddress() + "/files/E200/transport.html", shadowOf(JobScreens.find(list, WebView.class)).getLastLoadedUrl());
    }

    private static void tap(Activity activity, String text) throws Exception {
        // Waits first, because the rows fill in after the screen starts.
        JobScreens.waitForText(activity, text);
        List<TextView> views = new ArrayList<TextView>();
        SampleEvent.collect(activity.getWindow().getDecorView(), TextView.class, views);
        View row = null;
        for (TextView view : views) {
            // The row == null check keeps the first match in traversal order, so a later label
            // with the same text is ignored.
            if (row == null && view.getText().toString().equals(text)) {
                row = view;
            }
        }
        // If no label matched, row is null here and the loop throws NullPointerException, which
        // fails the test.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Runs the work that the click posted to the main looper, such as the fragment change,
        // before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
