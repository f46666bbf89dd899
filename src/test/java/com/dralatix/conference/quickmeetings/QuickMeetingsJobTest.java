/*
 * Drives the quick meetings screens of the sample event against a local event server, from the app
 * and from the server side together. Each test starts a new EventServer in @Before and stops it in
 * @After. The tests log a user on through ScheduleScreens, open the QuickMeetings icon, and act on
 * the screen through menu items, form fields, picker callbacks and list rows. They check the
 * outcome by calling the server's JSON-RPC methods as alice or bob, each call logging on again.
 * The server is also used to set up state, either by creating meetings as alice while bob's app is
 * open or by setting meetingsVintage before the app loads.
 */
package com.dralatix.conference.quickmeetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.myschedule.ScheduleScreens;
import com.dralatix.conference.quickmeetings.view.MeetingInvitationsAndResponsesListFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingNewMeetingDetailsFragment;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import eventserver.EventServer;

/** Quick meetings of the sample event: a meeting with invitees, the invitee's answer, the owner's cancel. */
@RunWith(RobolectricTestRunner.class)
public class QuickMeetingsJobTest {

    /**
     * Shared by the test and the private helpers meetingsOf and answers, which read it for every
     * server call.
     */
    private EventServer server;

    /**
     * Each test gets a server built from the stub data folder and the conference SQL file; the
     * stubs are read from the working directory, so the tests must run from the module root.
     */
    @Before
    public void startServer() throws Exception {
        // The server's address, and through it its port, is read from the server object by the
        // JSON-RPC helpers.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void createsAMeetingThatTheInviteeSees() throws Exception {
        // SampleEvent.open is given this server, so the app's calls during the test go to it.
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ScheduleScreens.logOn(home, "alice@example.com", "alice123");
        Activity meetings = JobScreens.start(JobScreens.tapIcon(home, "QuickMeetings"));
        assertTrue(shadowOf(meetings).clickMenuItem(R.id.attendeeDetailsCreateMeeting));
        // The create item puts the form fragment in the screen; openForm waits until the invitees
        // field is shown before the fields are filled.
        QuickMeetingNewMeetingDetailsFragment form = openForm(meetings);

        // Fields are found by hint text from the event's localer, so the lookup keeps working when
        // the label text changes.
        field(meetings, event.getLocaler().getString(L.LABEL_TITLE)).setText("Roadmap chat");
        field(meetings, event.getLocaler().getString(L.LABEL_LOCATION)).setText("Cafe");
        // The start is two days ahead, 2 * 24 * 3600 * 1000 = 172,800,000 ms from now, so the
        // meeting is still in the future when sent.
        Date start = new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        // the end's own date: an hour later (or earlier) may be another day
        Date end = new Date(start.getTime() + 3600 * 1000L);
        // The picker callbacks are called directly instead of opening dialogs: start goes to the
        // first date and time, end to the second.
        form.onDatePicked(1, start);
        form.onTimePicked(2, start);
        form.onDatePicked(3, end);
        form.onTimePicked(4, end);
        // Bob is picked from the attendee suggestions, so the server gets his attendee id as the
        // invitee.
        invite(meetings, "Bob");

        assertTrue(shadowOf(meetings).clickMenuItem(R.id.send));
        // Sending is asynchronous, so the test polls bob's meetings on the server until exactly
        // one is there.
        JobScreens.waitFor("the meeting on the server", () -> meetingsOf("bob@example.com", "bob123").length() == 1);
        JSONObject meeting = meetingsOf("bob@example.com", "bob123").getJSONObject(0);
        assertEquals("Roadmap chat", meeting.getString("title"));
        assertEquals("Cafe", meeting.getString("location"));
        assertEquals("A1", meeting.getString("attendeeId"));

        // back on the owner's schedule, the meeting opens to its details, where it is cancelled
        ScheduleScreens.waitForRow(meetings, "Roadmap chat");
        // Tapping the meeting's row on the owner's schedule opens its details list, where the
        // cancel button is one of the rows.
        JobScreens.tapRow(meetings, "Roadmap chat");
        String cancel = event.getLocaler().getString(L.BUTTON_CANCEL_MEETING);
        ScheduleScreens.waitForRow(meetings, cancel);
        // tapInRows renders every row through the adapter, so the button is found even when it is
        // below the screen.
        ScheduleScreens.tapInRows(meetings, cancel);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel is asynchronous too; success is read from bob's copy of the meeting, whose
        // status must become Cancelled.
        JobScreens.waitFor("the cancel on the server", () -> "Cancelled".equals(meetingsOf("bob@example.com", "bob123").getJSONObject(0).getString("status")));
    }

    @Test
    public void aMeetingWithoutTitleOrWithItsEndBeforeItsStartIsNotSent() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ScheduleScreens.logOn(home, "alice@example.com", "alice123");
        Activity meetings = JobScreens.start(JobScreens.tapIcon(home, "QuickMeetings"));
        assertTrue(shadowOf(meetings).clickMenuItem(R.id.attendeeDetailsCreateMeeting));
        QuickMeetingNewMeetingDetailsFragment form = openForm(meetings);
        // Only the location is set, so the first send lacks a title.
        field(meetings, event.getLocaler().getString(L.LABEL_LOCATION)).setText("Cafe");
        Date start = new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        // the end's own date: an hour later (or earlier) may be another day
        Date end = new Date(start.getTime() - 3600 * 1000L);
        form.onDatePicked(1, start);
        form.onTimePicked(2, start);
        form.onDatePicked(3, end);
        form.onTimePicked(4, end);
        invite(meetings, "Bob");

        // The menu click is handled either way; the rejection shows only as a toast.
        assertTrue(shadowOf(meetings).clickMenuItem(R.id.send));
        // The missing-fields toast comes first, while the end is still before the start, so the
        // title check runs before the time check.
        assertEquals(event.getLocaler().getString(L.MESSAGE_MISSING_FIELDS), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        field(meetings, event.getLocaler().getString(L.LABEL_TITLE)).setText("Roadmap chat");
        assertTrue(shadowOf(meetings).clickMenuItem(R.id.send));
        assertEquals(event.getLocaler().getString(L.MESSAGE_INCONSISTENT_TIME), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Running any queued main-looper work before the last check ensures that nothing sent
        // later reaches the server; bob must have no meetings.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, meetingsOf("bob@example.com", "bob123").length());
    }

    @Test
    public void theInviteeSeesTheMeetingsAndAnswersOne() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // alice invites bob to two meetings from her own device
        java.text.SimpleDateFormat sent = new java.text.SimpleDateFormat("yyyy-MM-d H:mm");
        sent.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long start = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        for (String title : new String[] {"Budget review", "Hiring sync"}) {
            // Alice's two meetings are made on the server before bob logs on, as though sent from
            // another device; each invites attendee A2.
            ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "createMeeting", title, sent.format(new Date(start)),
                    sent.format(new Date(start + 3600 * 1000L)), "", "Room 5", "Activated", new JSONArray().put("A2"), "Attendee");
        }

        // Bob logs on only after the meetings exist, so his first load of the invitations already
        // holds them.
        QMQuickEvent event = ScheduleScreens.logOn(home, "bob@example.com", "bob123");
        Activity meetings = JobScreens.start(JobScreens.tapIcon(home, "QuickMeetings"));
        // The invitations are on the pager's second page; passing false switches pages without
        // animation, and idling lets the page's fragment be created.
        JobScreens.find(meetings, android.support.v4.view.ViewPager.class).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The invitations fragment belongs to a page of the pager, so it is looked up among the
        // child fragments rather than the activity's own.
        final MeetingInvitationsAndResponsesListFragment invites = childFragment(meetings, MeetingInvitationsAndResponsesListFragment.class);
        final ListView list = (ListView) find(invites.getView(), ListView.class);
        // Both titles must appear in the rows; the list fills in from the server asynchronously.
        JobScreens.waitFor("the invitations", () -> ScheduleScreens.rows(list).containsAll(java.util.Arrays.asList("Budget review", "Hiring sync")));

        // the invitation opens to its answers; bob accepts
        JobScreens.tapRow(meetings, "Hiring sync");
        String accept = event.getLocaler().getString(L.BUTTON_ACCEPT);
        ScheduleScreens.waitForRow(meetings, accept);
        ScheduleScreens.tapInRows(meetings, accept);
        // Bob's answer is read from alice's side: her meeting links must show Hiring sync as
        // Accepted.
        JobScreens.waitFor("the answer on the server", () -> answers().contains("Hiring sync:Accepted"));
        // The meeting bob did not answer must still be Pending, so an answer changes only the
        // meeting it was given for.
        assertTrue(answers().toString(), answers().contains("Budget review:Pending"));
    }

    /** A server that sends the meetings with an empty timestamp: pulling the invitations down still brings a new one in. */
    @Test
    public void anEmptyTimestampFromTheServerStillRefreshesTheInvitations() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // Set before bob logs on, so every meetings reply the app receives carries the empty
        // timestamp.
        server.meetingsVintage = "";
        ScheduleScreens.logOn(home, "bob@example.com", "bob123");
        Activity meetings = JobScreens.start(JobScreens.tapIcon(home, "QuickMeetings"));
        JobScreens.find(meetings, android.support.v4.view.ViewPager.class).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        final MeetingInvitationsAndResponsesListFragment invites = childFragment(meetings, MeetingInvitationsAndResponsesListFragment.class);
        final ListView list = (ListView) find(invites.getView(), ListView.class);

        // alice invites bob from her own device while his list is open; he pulls the list down
        java.text.SimpleDateFormat sent = new java.text.SimpleDateFormat("yyyy-MM-d H:mm");
        sent.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long start = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "createMeeting", "Budget review", sent.format(new Date(start)),
                sent.format(new Date(start + 3600 * 1000L)), "", "Room 5", "Activated", new JSONArray().put("A2"), "Attendee");
        // The meeting was created after the list loaded, so it must not show until the list is
        // refreshed.
        assertFalse(ScheduleScreens.rows(list).contains("Budget review"));
        // Calling onRefresh does what pulling the list down does.
        invites.onRefresh();
        JobScreens.waitFor("the invitation", () -> ScheduleScreens.rows(list).contains("Budget review"));
    }

    /** The answers of the invitees of alice's meetings on the server, as title:status. */
    private List<String> answers() throws Exception {
        // One getMyMeetings call as alice returns both her meetings and the invitees' links to
        // them.
        JSONObject mine = ScheduleScreens.serverCall(server, "alice@example.com", "alice123", "getMyMeetings", "0");
        // Maps meetingId to title so that each link, which carries only the id, can be shown by
        // title.
        java.util.Map<String, String> titles = new java.util.HashMap<String, String>();
        for (int i = 0; i < mine.getJSONArray("Meetings").length(); i++) {
            titles.put(mine.getJSONArray("Meetings").getJSONObject(i).getString("meetingId"), mine.getJSONArray("Meetings").getJSONObject(i).getString("title"));
        }
        List<String> answers = new ArrayList<String>();
        for (int i = 0; i < mine.getJSONArray("AttendeeMeetingLinks").length(); i++) {
            JSONObject link = mine.getJSONArray("AttendeeMeetingLinks").getJSONObject(i);
            // A link whose meetingId is not among the meetings gives "null:status", because
            // HashMap.get returns null and string concatenation writes it as null.
            answers.add(titles.get(link.getString("meetingId")) + ":" + link.getString("status"));
        }
        return answers;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * given type, the root included, or null when none matches.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks one level down only: at the child fragments of each fragment the activity holds
     * directly. A match nested deeper is not found and gives the AssertionError.
     */
    private static <T extends Fragment> T childFragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity.getClass().getSimpleName());
    }

    /** The new meeting form that the invite item put in the screen, once its fields show. */
    private static QuickMeetingNewMeetingDetailsFragment openForm(final Activity meetings) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        QuickMeetingNewMeetingDetailsFragment form = fragment(meetings, QuickMeetingNewMeetingDetailsFragment.class);
        // The form counts as open once a MultiAutoCompleteTextView, the invitees field, is in the
        // window.
        JobScreens.waitFor("the form", () -> {
            List<MultiAutoCompleteTextView> found = new ArrayList<MultiAutoCompleteTextView>();
            SampleEvent.collect(meetings.getWindow().getDecorView(), MultiAutoCompleteTextView.class, found);
            return !found.isEmpty();
        });
        return form;
    }

    /**
     * Logs on as the given user and returns only the Meetings array of getMyMeetings.
     */
    private JSONArray meetingsOf(String login, String password) throws Exception {
        return ScheduleScreens.serverCall(server, login, password, "getMyMeetings", "0").getJSONArray("Meetings");
    }

    /** Types the start of a name into the invitees and picks the attendee it suggests. */
    private static void invite(Activity activity, String name) throws Exception {
        final MultiAutoCompleteTextView invitees = JobScreens.find(activity, MultiAutoCompleteTextView.class);
        // The field is focused and the cursor put after the typed name, so the autocomplete
        // filters on the whole name.
        invitees.requestFocus();
        invitees.setText(name);
        invitees.setSelection(name.length());
        // Suggestions come from an adapter filled asynchronously; the test waits until it has at
        // least one row.
        JobScreens.waitFor("suggestions for " + name, () -> invitees.getAdapter() != null && invitees.getAdapter().getCount() > 0);
        // the suggestion list opens under the field; the attendee is picked from it
        invitees.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        // Each suggestion is rendered through the adapter and its texts are searched for the name;
        // the first row that contains it is picked, so with Bob in the second row the position
        // ends at 1.
        while (!ScheduleScreens.texts(invitees.getAdapter().getView(position, null, (android.view.ViewGroup) invitees.getParent())).toString().contains(name)) {
            position++;
        }
        // performCompletion takes the row set by setListSelection and puts it in the field as a
        // completed invitee; idling then runs what the completion posted.
        invitees.setListSelection(position);
        invitees.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();

    }

    /**
     * The hint is compared through String.valueOf, so a field with no hint reads as "null" and
     * does not match a label.
     */
    private static EditText field(Activity activity, String hint) {
        List<EditText> fields = new ArrayList<EditText>();
        SampleEvent.collect(activity.getWindow().getDecorView(), EditText.class, fields);
        for (EditText field : fields) {
            if (hint.equals(String.valueOf(field.getHint()))) {
                return field;
            }
        }
        throw new AssertionError("no field " + hint + " in " + JobScreens.texts(activity));
    }

    /**
     * Unlike childFragment, this looks only at fragments the activity holds directly.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity.getClass().getSimpleName());
    }

    /** On a phone set to British English, the start date picker opens on the start date already picked. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void theDatePickerOpensOnTheDateAlreadyPicked() throws Exception {
        // This test runs with the en-rGB qualifiers set on the method, so dates are shown day
        // first.
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ScheduleScreens.logOn(home, "alice@example.com", "alice123");
        Activity meetings = JobScreens.start(JobScreens.tapIcon(home, "QuickMeetings"));
        assertTrue(shadowOf(meetings).clickMenuItem(R.id.attendeeDetailsCreateMeeting));
        QuickMeetingNewMeetingDetailsFragment form = openForm(meetings);
        java.util.Calendar start = java.util.Calendar.getInstance();
        // The start is five days ahead of today, picked through the same callback the dialog would
        // call.
        start.add(java.util.Calendar.DAY_OF_MONTH, 5);
        form.onDatePicked(1, start.getTime());
        // Clicking the Starts field opens a DatePickerDialog, shown once the looper is idled.
        field(meetings, event.getLocaler().getString(L.LABEL_STARTS)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.DatePicker picker = ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getDatePicker();
        // Both day and month are checked, so a date read back with day and month swapped fails: 3
        // April read as 4 March differs in both. Calendar.MONTH and DatePicker.getMonth both count
        // from zero.
        assertEquals(start.get(java.util.Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        assertEquals(start.get(java.util.Calendar.MONTH), picker.getMonth());
    }
}
