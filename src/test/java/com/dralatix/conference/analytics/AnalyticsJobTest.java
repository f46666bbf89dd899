/*
 * Records screen views through the event's analytics helper against the stub server and reads the
 * rows back from the analytics table by session id. The test asserts that a first view is stored,
 * that enough further views make the stored rows for the session drop below ten, and that the
 * generic name listing is never stored.
 */
package com.dralatix.conference.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** Screen views are recorded as analytics rows and sent to the server in bulk, which clears them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server over the stub data and the app's database schema is started before each
        // test and stopped after it.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void recordedEventsAreSentInBulk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Opens the sample event first, so that LoggedIn.event can return its QMQuickEvent and
        // analytics helper.
        SampleEvent.open(app, server);
        QMQuickEvent event = LoggedIn.event(app);
        QMAnalyticsHelper analytics = event.getQMAnalyticsHelper();

        analytics.reportAnalyticsByDescription("SpeakerDetailView", "S1");
        // The rows are tied to this session id, and names() reads only that session's rows.
        String session = analytics.getSessionId();
        int recorded = names(event, session).size();
        assertTrue(recorded > 0);
        // a few more screens: the rows go out together once there are enough of them
        for (int i = 0; i < 12; i++) {
            analytics.reportAnalyticsByDescription(i % 2 == 0 ? "SpeakerDetailView" : "SessionDetailView", i % 2 == 0 ? "S2" : "EV1");
        }
        // The count falling below ten is taken as proof that a bulk send went out and cleared
        // rows, since thirteen views were recorded in all.
        LoggedIn.waitFor(() -> names(event, session).size() < 10);
        // the generic names are refused (a send still under way may clear rows meanwhile: no count)
        analytics.reportAnalyticsByDescription("listing");
        assertFalse(names(event, session).contains("listing"));
    }

    /**
     * Returns the eventName of every stored row for the session, in cursor order, and closes the
     * cursor. It returns an empty list when the session has no rows.
     */
    private static List<String> names(QMQuickEvent event, String session) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = event.getAnalyticsDAO().getAnalyticsForSessionId(session);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("eventName")));
        }
        cursor.close();
        return names;
    }
}
