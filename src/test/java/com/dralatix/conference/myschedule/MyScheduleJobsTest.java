/*
 * Tests My Schedule against a local event server. The sessions are added on the server first, and
 * the user signs in after that. Then EV4, the workshop, is moved to tomorrow, so its reminder time
 * lies in the future. The schedule list is refreshed and checked. The menu's reminder item is
 * toggled and its alarms are read from the shadowed AlarmManager, and a fired reminder is
 * delivered to the receiver by hand. A context-menu selection takes a session off the schedule,
 * and the server's active links are then checked for its removal. A second test toggles reminders
 * around a fired alarm and a 61-second idle, and expects no alarm at the end.
 */
package com.dralatix.conference.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.view.MyScheduleListFragment;
import com.dralatix.conference.reminder.service.QMReminderBroadcastReceiver;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import eventserver.EventServer;

/** My Schedule of the sample event: the sessions kept on the server, removing one, and reminders before a session. */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleJobsTest {

    /**
     * A new server is built for each test, in startServer, and stopped after it.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed to start, so no fixed port is written here.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheSessionsOnTheServerRemovesOneAndRemindsBeforeASession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The home screen is opened before sign-in, and the schedule additions go straight to the
        // server.
        Activity home = SampleEvent.open(context, server);
        // two sessions that alice put in her schedule on another device
        ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "AddRemoveMySchedule", "EV1", "Add");
        // EV1 and EV4 are added on the server only, so the app can only show them after it reads
        // the server's schedule.
        ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "AddRemoveMySchedule", "EV4", "Add");
        // Sign-in comes after the server-side adds, and moving the workshop needs the signed-in
        // event's components.
        QMQuickEvent event = ScheduleScreens.logOn(home, "alice@example.com", "alice123");
        QMEvent workshop = workshopTomorrow(event);

        Activity list = JobScreens.start(JobScreens.tapIcon(home, "My Schedule"));
        MyScheduleListFragment fragment = ScheduleScreens.fragment(list);
        // A refresh is called directly so that the list loads the server's schedule.
        fragment.onRefresh();
        ScheduleScreens.waitForRow(list, "Opening Keynote");
        ScheduleScreens.waitForRow(list, "Workshop: Offline Sync");
        // "Designing for Offline" was not added, so it must not show.
        assertFalse(JobScreens.containsText(ScheduleScreens.rows(list), "Designing for Offline"));

        // the menu's reminder item turns reminders on: one alarm, 15 minutes before the workshop (the keynote is over)
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No alarm may exist before reminders are turned on.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(list).clickMenuItem(R.id.localReminder));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The trigger is the workshop's start minus 900,000 ms. For example, a start of 10:00:00
        // tomorrow gives an alarm at 09:45:00.
        assertEquals(workshopStart(workshop) - 15 * 60 * 1000L, alarm.triggerAtTime);
        // The alarm's PendingIntent keeps the intent it will send, and that intent carries the
        // notification text that starts with the workshop's title.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(fired.getStringExtra(QMReminderBroadcastReceiver.NOTIFICATION_TEXT).startsWith("Workshop: Offline Sync"));
        // The receiver is run directly with that intent, and it should post exactly one
        // notification.
        new QMReminderBroadcastReceiver().onReceive(context, fired);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // The captured alarm's trigger time is checked again after the receiver has run.
        assertEquals(workshopStart(workshop) - 15 * 60 * 1000L, alarm.triggerAtTime);

        // the context menu's delete takes the keynote off the schedule, on the server too
        remove(list, "Opening Keynote");
        // The server's active links are read again until EV1 is gone, and then the row must leave
        // the list too.
        JobScreens.waitFor("the keynote off the server", () -> !ScheduleScreens.active(schedule(), "eventId").contains("EV1"));
        JobScreens.waitFor("the keynote off the list", () -> !JobScreens.containsText(ScheduleScreens.rows(list), "Opening Keynote"));
        // Only EV4 may remain among the active links.
        assertEquals(java.util.Arrays.asList("EV4"), ScheduleScreens.active(schedule(), "eventId"));

        // and off again
        assertTrue(shadowOf(list).clickMenuItem(R.id.localReminder));
        // A second click of the same item turns reminders off, which leaves no alarm scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    /** Moves the workshop (EV4) to tomorrow, so that its reminder lies ahead. */
    private static QMEvent workshopTomorrow(QMQuickEvent event) throws Exception {
        // The events component is found by the key "events", and init loads the stored EV4.
        QMEvent workshop = ((QMEventsComponent) event.getQMComponentsByKey().get("events")).getEventDAO().init("EV4");
        // Only the date changes, to today's time plus 86,400,000 ms, formatted in the default time
        // zone; the start time is kept, and save stores the change.
        workshop.getDataMapper().setValue(QMEvent.EventDate, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        workshop.save();
        return workshop;
    }

    private static long workshopStart(QMEvent workshop) throws Exception {
        // The stored date and start time are joined as "yyyy-MM-dd HH:mm:ss" and parsed in the
        // default time zone, which matches how the date was written in workshopTomorrow.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(workshop.getEventDate() + " " + workshop.getStartTime()).getTime();
    }

    /** Picks the context menu's delete on the row of title. */
    private static void remove(Activity list, String title) {
        // The first ListView found in the activity holds the schedule rows.
        final ListView view = JobScreens.find(list, ListView.class);
        int position = -1;
        List<String> rows = ScheduleScreens.rows(list);
        // Every adapter position is checked, including rows that are not on screen; if several
        // rows match, the last one wins. rows is used only in the failure message.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (JobScreens.containsText(rowTexts(view, i), title)) {
                position = i;
            }
        }
        assertTrue(title + " in " + rows, position >= 0);
        final int at = position;
        // The context menu's selection is simulated with a RoboMenuItem of id R.id.localReminder.
        // Its menu info carries the row's position and the adapter's item id for that position,
        // with a null target view.
        list.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.localReminder) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, at, view.getAdapter().getItemId(at));
            }
        });
    }

    /**
     * The adapter builds a new view for the position, because convertView is null, and all text
     * views in it are read.
     */
    private static List<String> rowTexts(ListView view, int position) {
        List<String> texts = new java.util.ArrayList<String>();
        android.view.View row = view.getAdapter().getView(position, null, view);
        List<android.widget.TextView> shown = new java.util.ArrayList<android.widget.TextView>();
        collect(row, shown);
        for (android.widget.TextView text : shown) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Walks the tree depth-first, adding a view before its children, so the texts come out in
     * layout order.
     */
    private static void collect(android.view.View view, List<android.widget.TextView> found) {
        if (view instanceof android.widget.TextView) {
            found.add((android.widget.TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * The server's schedule for alice is read through a server call, and only its
     * AttendeeEventLinks array is returned.
     */
    private JSONArray schedule() throws Exception {
        return ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "getMySchedule").getJSONArray("AttendeeEventLinks");
    }

    /** A reminder fires, reminders are switched off and on again at once, and a minute later off: no alarm is left. */
    @Test
    public void remindersSwitchedOffAMinuteAfterOneFiredStayOff() throws Exception {
        // Only the workshop is scheduled here, so the alarm that is turned on is the workshop's.
        Context context = RuntimeEnvironment.getApplication();
        Activity home = SampleEvent.open(context, server);
        ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "AddRemoveMySchedule", "EV4", "Add");
        QMQuickEvent event = ScheduleScreens.logOn(home, "alice@example.com", "alice123");
        QMEvent workshop = workshopTomorrow(event);
        Activity list = JobScreens.start(JobScreens.tapIcon(home, "My Schedule"));
        ScheduleScreens.fragment(list).onRefresh();
        ScheduleScreens.waitForRow(list, "Workshop: Offline Sync");

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(list).clickMenuItem(R.id.localReminder));
        // The first alarm's intent is delivered to the receiver by hand, as if it had fired.
        new QMReminderBroadcastReceiver().onReceive(context, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        // Off and then at once on again: an alarm must be scheduled after this.
        assertTrue(shadowOf(list).clickMenuItem(R.id.localReminder));
        assertTrue(shadowOf(list).clickMenuItem(R.id.localReminder));
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The main looper's clock is moved on 61 seconds before the last toggle, which turns
        // reminders off and must leave no alarm.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(shadowOf(list).clickMenuItem(R.id.localReminder));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
