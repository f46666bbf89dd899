/*
 * Exercises the Tracks and What's On Now screens of the sample event against a per-test
 * EventServer. The first test taps a track and checks which sessions replace the track rows. The
 * second test first rewrites two sessions' dates and times in the local database through move(),
 * so the result of What's On Now does not depend on the hour the test runs. It then opens the
 * screen and checks its rows.
 */
package com.dralatix.conference.tracks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.ScheduleScreens;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import eventserver.EventServer;

/** The sessions of one track, and the sessions on now, of the sample event. */
@RunWith(RobolectricTestRunner.class)
public class TracksAndWhatsOnNowJobTest {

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
    public void opensTheSessionsOfATrack() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ScheduleScreens.event(home);
        Activity tracks = JobScreens.start(JobScreens.tapIcon(home, "Tracks"));
        ScheduleScreens.waitForRow(tracks, "Engineering");
        ScheduleScreens.waitForRow(tracks, "Design");

        // the track's sessions replace the tracks in their screen
        JobScreens.tapRow(tracks, "Design");
        ScheduleScreens.waitForRow(tracks, "Designing for Offline");
        List<String> rows = ScheduleScreens.rows(tracks);
        assertTrue(rows.toString(), rows.contains("Workshop: Accessible UI"));
        // The keynote and the offline sync workshop belong elsewhere, so they must be absent from
        // the Design track's rows.
        assertFalse(rows.toString(), rows.contains("Opening Keynote"));
        assertFalse(rows.toString(), rows.contains("Workshop: Offline Sync"));
    }

    @Test
    public void listsTheSessionsOnNow() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ScheduleScreens.event(home);
        // the keynote runs all of today and the offline talk the day after tomorrow (tomorrow's start is
        // within What's On Now's two hours ahead from 22:00 on)
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Both dates are formatted in the device's default time zone. Two days is 2 * 24 * 3600 *
        // 1000 = 172,800,000 ms; the final long factor makes the product a long.
        String later = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        // A session from 00:00:00 to 23:59:59 today is on now, whatever the time of day.
        move(event, "EV1", today, "00:00:00", "23:59:59");
        move(event, "EV2", later, "00:00:00", "23:59:59");

        // The edits are saved before this screen opens, so it reads the moved times.
        Activity onNow = JobScreens.start(JobScreens.tapIcon(home, "What's On Now"));
        ScheduleScreens.waitForRow(onNow, "Opening Keynote");
        List<String> rows = ScheduleScreens.rows(onNow);
        // A session two days away lies outside the window, so it must not be listed.
        assertFalse(rows.toString(), rows.contains("Designing for Offline"));
        assertFalse(rows.toString(), rows.contains("Hands-on Workshops"));
    }

    private static void move(QMQuickEvent event, String eventId, String date, String start, String end) throws Exception {
        // Looks up the events component under its "events" key and loads the session by its id
        // through the component's DAO.
        QMEvent session = ((QMEventsComponent) event.getQMComponentsByKey().get("events")).getEventDAO().init(eventId);
        session.getDataMapper().setValue(QMEvent.EventDate, date);
        session.getDataMapper().setValue(QMEvent.StartTime, start);
        session.getDataMapper().setValue(QMEvent.EndTime, end);
        // save writes the new date and times, so screens that query sessions afterwards see them.
        session.save();
    }
}
