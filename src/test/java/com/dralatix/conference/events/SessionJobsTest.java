/*
 * Exercises the sample event's agenda under Robolectric against a local event server. The tests
 * cover the day strip and session details, adding to and removing from My Schedule, the device
 * calendar, the log-on prompts for logged-out users and a failed update. Two tests copy the stub
 * data into a temporary folder, add sessions dated relative to today in UTC, and restart the
 * server on the copy. Checks against the server go through schedule(), which asks the server for
 * the user's links. Toolbar items are told apart by the colours of their placeholder icons, and
 * day changes are driven by tapDay.
 */
package com.dralatix.conference.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.myschedule.ScheduleScreens;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.localization.L;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** The agenda of the sample event: sessions by day, a session's details, My Schedule and the device calendar. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * Gives the date-relative tests a throwaway copy of the stub data, so the shared stub files
     * are never changed.
     */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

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

    /**
     * Checks that the Agenda icon opens the standard list activity before starting it, so every
     * test begins on the same screen.
     */
    private Activity openAgenda() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Intent listIntent = JobScreens.tapIcon(home, "Agenda");
        assertEquals(QMStandardListFragmentActivity.class.getName(), listIntent.getComponent().getClassName());
        return JobScreens.start(listIntent);
    }

    @Test
    public void sessionsByDayAndTheirDetails() throws Exception {
        Activity list = openAgenda();
        // the event is over, so the list opens on its last day; the strip's first day goes back
        JobScreens.waitForText(list, "Hands-on Workshops");
        // The sticky date header shows the day in upper case, as the assertion expects.
        assertTrue(JobScreens.texts(list).contains("TUESDAY, JUNE 2, 2026"));
        // Taps the strip's day labelled M, the first of the event's two days.
        ScheduleScreens.tap(list, "M");
        JobScreens.waitForText(list, "Opening Keynote");
        assertTrue(JobScreens.texts(list).contains("MONDAY, JUNE 1, 2026"));
        // sub-sessions are not rows of their own
        assertFalse(JobScreens.containsText(ScheduleScreens.rows(list), "Workshop: Offline Sync"));

        // the session's details replace the list: time, venue, description, speaker and document
        JobScreens.tapRow(list, "Opening Keynote");
        // Details replace the list inside the same activity, so the test waits for the description
        // row rather than a new activity.
        ScheduleScreens.waitForRow(list, "Where the summit goes this year.");
        List<String> details = ScheduleScreens.rows(list);
        assertTrue(details.toString(), details.contains("Hall A - Hall A"));
        assertTrue(details.toString(), details.contains("Ana Costa"));
        assertTrue(details.toString(), details.contains("Programme"));
        // The keynote lists only its own speaker, so a speaker from another session must not
        // appear.
        assertFalse(details.toString(), details.contains("Ben Okafor"));

        // a parent session lists its sub-sessions
        list.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleScreens.tap(list, "T");
        JobScreens.tapRow(list, "Hands-on Workshops");
        ScheduleScreens.waitForRow(list, "Two workshops, one after the other.");
        details = ScheduleScreens.rows(list);
        assertTrue(details.toString(), details.contains("Workshop: Offline Sync"));
        assertTrue(details.toString(), details.contains("Workshop: Accessible UI"));
    }

    @Test
    public void addsASessionToMyScheduleRemovesItAndToTheCalendar() throws Exception {
        Activity list = openAgenda();
        ScheduleScreens.logOn(list, "alice@example.com", "alice123");
        ScheduleScreens.tap(list, "M");
        JobScreens.tapRow(list, "Designing for Offline");
        ScheduleScreens.waitForRow(list, "Apps that work without a network.");

        final QMEventsComponent events = (QMEventsComponent) ScheduleScreens.event(list).getQMComponentsByKey().get("events");
        // The session starts outside My Schedule; otherwise the first tap would remove it.
        assertFalse(events.isEventInMySchedule("EV2"));
        // The add item's icon colour is kept so the change to the remove item can be detected. It
        // must differ from the bar's colour, or the icon would not show against the bar.
        final int add = colour(list, R.id.sessionDetailsFavourite);
        assertNotEquals(colour(list, 0), add);
        // clickMenuItem gives true only when the activity handled the item.
        assertTrue(shadowOf(list).clickMenuItem(R.id.sessionDetailsFavourite));
        // Waits for the server first, then for the app, because the toolbar changes only after the
        // app receives the server's answer.
        JobScreens.waitFor("the session on the server", () -> ScheduleScreens.active(schedule(), "eventId").contains("EV2"));
        // the menu item (its icon and title) turns into the remove item once the app has the answer
        JobScreens.waitFor("the remove item", () -> events.isEventInMySchedule("EV2") && colour(list, R.id.sessionDetailsFavourite) != add);
        assertNotEquals(colour(list, 0), colour(list, R.id.sessionDetailsFavourite));

        assertTrue(shadowOf(list).clickMenuItem(R.id.sessionDetailsFavourite));
        JobScreens.waitFor("the session off the server", () -> !ScheduleScreens.active(schedule(), "eventId").contains("EV2"));
        JobScreens.waitFor("the add item", () -> !events.isEventInMySchedule("EV2"));
        // After the removal, the server's answer holds exactly one link for this user.
        assertEquals(1, schedule().length());

        // With the calendar permission already granted, the item goes straight to the calendar
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        assertTrue(shadowOf(list).clickMenuItem(R.id.sessionDetailsAddToCalendar));
        Intent calendar = JobScreens.next(list);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Designing for Offline", calendar.getStringExtra("title"));
        // The session is one hour long: end minus start is 3600 × 1000 = 3,600,000 ms.
        assertEquals(3600 * 1000L, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
    }

    /** The colour of a toolbar item's icon (a placeholder shape), or of the bar for 0. */
    private static int colour(Activity activity, int item) {
        Toolbar bar = JobScreens.find(activity, Toolbar.class);
        return item == 0 ? ((ColorDrawable) bar.getBackground()).getColor()
                : ((GradientDrawable) bar.getMenu().findItem(item).getIcon()).getColor().getDefaultColor();
    }

    @Test
    public void mySchedulesItemAsksALoggedOutUserToLogOn() throws Exception {
        Activity list = openAgenda();
        keynoteItemAsksToLogOn(list, R.id.sessionDetailsFavourite);
        // A logged-out tap adds nothing, so the user's schedule on the server stays empty.
        assertEquals(0, schedule().length());
    }

    /** Opens the keynote's details while logged out, taps the toolbar item and returns the log-on screen that follows. */
    private static Intent keynoteItemAsksToLogOn(Activity list, int item) throws Exception {
        ScheduleScreens.tap(list, "M");
        JobScreens.tapRow(list, "Opening Keynote");
        ScheduleScreens.waitForRow(list, "Where the summit goes this year.");
        assertTrue(shadowOf(list).clickMenuItem(item));
        Intent logOn = JobScreens.next(list);
        // The expected screen comes from the event's user manager, so the check follows whatever
        // log-on view the event configures.
        assertEquals(ScheduleScreens.event(list).getQMUserManager().getLogOnView().getComponent(), logOn.getComponent());
        return logOn;
    }

    @Test
    public void aFiveDayAgendaOpensEachDay() throws Exception {
        // in a copy of E200's data, one more session on June 2 before its first and one session each
        // today (E200's zone is UTC), tomorrow and three days after today: seven rows
        File data = temp.newFolder();
        FileUtils.copyDirectory(new File("stubs/eventserver/data/E200"), new File(data, "E200"));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Entry 0 already exists in the stub data as the keynote, so the loop below starts at 1.
        // For example, day 1 inserts EV6 'Early Talk' on 2026-06-02 at 08:00:00, ahead of that
        // day's first session.
        String[] dates = {"2026-06-01", "2026-06-02", today.toString(), today.plusDays(1).toString(), today.plusDays(3).toString()};
        String[] titles = {"Opening Keynote", "Early Talk", "Today Talk", "Tomorrow Talk", "Later Talk"};
        for (int day = 1; day < 5; day++) {
            String sql = "INSERT INTO Events (qmActive, eventId, title, eventDate, location, startTime, endTime, limitedVisibility, parentId, subSessionCount)"
                    + " VALUES (1, 'EV" + (day + 5) + "', '" + titles[day] + "', '" + dates[day] + "', 'Hall B', '" + (day == 1 ? "08" : "00") + ":00:00', '23:59:59', 0, '', '0');\n";
            // Each insert is appended to the copied content script, which the new server loads
            // when it starts.
            Files.write(new File(data, "E200/content.sql").toPath(), sql.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        }
        // Restarts the server on the copy so the added sessions are served.
        server.stop();
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);

        // it opens on today; each day, forwards and then back, brings its first session to the top
        // (the last day's only as far as the list's end)
        Activity list = openAgenda();
        JobScreens.waitForText(list, "Today Talk");
        ListView rows = JobScreens.find(list, ListView.class);
        // Goes forwards through all five days and back again, so scrolling is checked in both
        // directions.
        for (int day : new int[] {0, 1, 2, 3, 4, 3, 2, 1, 0}) {
            tapDay(list, dates[day]);
            List<String> top = ScheduleScreens.texts(rows.getChildAt(0));
            // The last day cannot reach the top because the list ends, so it only has to be
            // visible somewhere on the screen.
            assertTrue(top.toString(), top.contains(titles[day]) || day == 4 && JobScreens.texts(list).contains(titles[day]));
        }
    }

    @Test
    public void theAgendaOpensOnTheCurrentSessionAndTheFirstDragMovesItFromThere() throws Exception {
        // in a copy of E200's data: today two sessions that are over and one that runs, then four more days
        File data = temp.newFolder();
        FileUtils.copyDirectory(new File("stubs/eventserver/data/E200"), new File(data, "E200"));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String[] titles = {"Done Talk", "Done Too", "Now Talk", "Later 1", "Later 2", "Later 3", "Later 4"};
        // For i = 0 and 1 the date is today, from 00:00:00 to 00:00:01, so those sessions are
        // over. For i = 2 the date is also today, running from 00:00:02 to 23:59:59. For i = 3 to
        // 6 the date is today plus 1 to 4 days. The ids run from EV6 to EV12.
        for (int i = 0; i < titles.length; i++) {
            String sql = "INSERT INTO Events (qmActive, eventId, title, eventDate, location, startTime, endTime, limitedVisibility, parentId, subSessionCount)"
                    + " VALUES (1, 'EV" + (i + 6) + "', '" + titles[i] + "', '" + today.plusDays(Math.max(0, i - 2)) + "', 'Hall B', '"
                    + (i < 2 ? "00:00:00', '00:00:01" : "00:00:02', '23:59:59") + "', 0, '', '0');\n";
            Files.write(new File(data, "E200/content.sql").toPath(), sql.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        }
        server.stop();
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(0);

        Activity list = openAgenda();
        JobScreens.waitForText(list, "Now Talk");
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = JobScreens.find(list, ListView.class);
        // the running session is the first under today's sticky date, a finished one behind it
        assertTrue(ScheduleScreens.texts(rows.getChildAt(1)).contains("Now Talk"));
        // The running row's top before the drag; the assertion after the drag compares against it.
        int top = rows.getChildAt(1).getTop();
        // the user drags the list up a little and lets go: it moves with the finger and is not
        // pulled back to today's first session
        long down = SystemClock.uptimeMillis();
        // The drag starts in the middle of the list so that it stays inside the list.
        int x = rows.getWidth() / 2, y = rows.getHeight() / 2;
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // The finger moves up 10, 20, 30 and then 30 pixels, holding still in the last step
            // before it lets go.
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, y - Math.min(step, 3) * 10, 0));
        }
        // Lifting at 30 pixels above the start ends a short drag with no fling.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, y - 30, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScheduleScreens.texts(rows.getChildAt(1)).contains("Now Talk"));
        // The row stayed second but moved up, so the list kept the drag instead of snapping back
        // to the running session.
        assertTrue(rows.getChildAt(1).getTop() < top);
    }

    /**
     * Taps the strip's day of date, then runs the main looper until the list has stopped scrolling.
     * Robolectric's windows are never in touch mode, so the tap is one of a keyboard or D-pad: the
     * list keeps the row it opened on selected and lays itself out around it.
     */
    private static void tapDay(Activity list, String date) {
        // The strip's days are matched by content description, and the search climbs from the
        // match to the first ancestor with a click listener.
        ArrayList<View> found = new ArrayList<View>();
        list.getWindow().getDecorView().findViewsWithText(found, date, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View day = found.get(0);
        while (!day.hasOnClickListeners()) {
            day = (View) day.getParent();
        }
        day.performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 1000 tasks so that a list that never settles fails the assertion instead of
        // looping forever.
        for (int task = 0; task < 1000 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue("the agenda still scrolls after tapping " + date, looper.isIdle());
    }

    /**
     * The user's My Schedule links as the server itself returns them, independent of what the app
     * shows.
     */
    private JSONArray schedule() throws Exception {
        return ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "getMySchedule").getJSONArray("AttendeeEventLinks");
    }

    /** With the server gone, adding a session to My Schedule says that the update failed, and the session stays out. */
    @Test
    public void aSessionThatCannotReachMyScheduleSaysSo() throws Exception {
        Activity list = openAgenda();
        ScheduleScreens.logOn(list, "alice@example.com", "alice123");
        ScheduleScreens.tap(list, "M");
        JobScreens.tapRow(list, "Designing for Offline");
        ScheduleScreens.waitForRow(list, "Apps that work without a network.");
        // The server is stopped only after the details have loaded, so the add request alone
        // fails.
        server.stop();
        assertTrue(shadowOf(list).clickMenuItem(R.id.sessionDetailsFavourite));
        // The expected message comes from the event's own localiser, so it matches the text the
        // app shows.
        String failed = ScheduleScreens.event(list).getLocaler().getString(L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE);
        JobScreens.waitFor(failed, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((QMEventsComponent) ScheduleScreens.event(list).getQMComponentsByKey().get("events")).isEventInMySchedule("EV2"));
    }

    @Test
    public void checkInAsksALoggedOutUserToLogOnAndThenChecksIn() throws Exception {
        Activity list = openAgenda();
        Intent logOn = keynoteItemAsksToLogOn(list, R.id.sessionDetailsCheckIn);
        // the logon screen logs alice on and answers OK: the check-in screen follows, My Schedule stays as it was
        ScheduleScreens.logOn(list, "alice@example.com", "alice123");
        // The schedule length before the check-in; the check-in must leave it unchanged.
        int before = schedule().length();
        // Delivers the log-on screen's OK result to the list, as if the user had just logged on
        // there.
        shadowOf(list).receiveResult(logOn, Activity.RESULT_OK, new Intent());
        // The PIN field shows that the check-in screen has replaced the details.
        JobScreens.waitFor("the check-in screen", () -> list.findViewById(R.id.mainPinText) != null);
        assertEquals(before, schedule().length());
    }
}
