/*
 * Drives messaging end to end against a stub event server that is started before each test and
 * stopped after it. Alice logs on and sends two messages to attendee A2 through the compose
 * screen, and Bob sends two to attendee A1 over JSON-RPC with his own token. The message box
 * screen must then bring both folders into the local store. One inbox message is then read through
 * its details screen and the other deleted through the list's context menu, and each step is
 * checked both on the server and in the local DAO. The helpers wrap the compose form, the server's
 * getMessages answer and the local folder counts.
 */
package com.dralatix.conference.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference.messaging.view.MessageBoxActivity;
import com.dralatix.conference.messaging.view.MessageBoxFragment;
import com.dralatix.conference.messaging.view.details.MessageComposeFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** Messaging from the home screen: compose to attendees, the inbox and sent box, read, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobTest {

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
    public void messagesAreSentReadAndDeleted() throws Exception {
        // Opens the home screen of the sample event, pointed at this test's server.
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = LoggedIn.as(home, "alice@example.com", "alice123");
        QMMessagingComponent messaging = (QMMessagingComponent) event.getQMComponentsByKey().get(QMMessagingComponent.getComponentKey());
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());

        // The recipient is attendee A2, loaded from the local attendee DAO.
        send(messaging.getMessageComposeIntentForRecipient(home, attendees.getQPAttendeeDAO().init("A2")), "Booth", "See you at the booth");
        send(messaging.getMessageComposeIntentForRecipient(home, attendees.getQPAttendeeDAO().init("A2")), "Lunch", "Table 4");
        // send() only waits for the compose screen to finish, so this pause gives the server time
        // to store both messages before the outbox is read.
        Thread.sleep(500);
        JSONArray sent = messages(event, "outbox");
        assertEquals(sent.toString(), 2, sent.length());
        // "receipientName" is spelled as the server's JSON spells it.
        assertEquals("Bob Lee", sent.getJSONObject(0).getString("receipientName"));

        // Bob writes to Alice from his own device
        String bob = new JSONObject(LoggedIn.serverRpc(server, (String) null, "login", "bob@example.com", "bob123"))
                .getJSONObject("result").getString("token");
        // Recipients go as a JSON array, followed by subject and body; A1 is the attendee whose
        // folders count() reads.
        LoggedIn.serverRpc(server, bob, "sendInAppMessage", new JSONArray().put("A1"), "Reminder", "Bring cards");
        LoggedIn.serverRpc(server, bob, "sendInAppMessage", new JSONArray().put("A1"), "Agenda", "Moved to 10:00");

        // the message box fetches both boxes
        FragmentActivity box = Robolectric.buildActivity(MessageBoxActivity.class, JobScreens.tapIcon(home, "Messaging")).setup().get();
        // The local store holding 2 sent and 2 inbox rows for A1 shows that the box screen's fetch
        // has been stored.
        LoggedIn.waitFor(() -> count(messaging, QMMessagingComponent.QMFolderType.QMSentFolderType.name()) == 2 && count(messaging, QMMessagingComponent.QMFolderType.QMInboxFolderType.name()) == 2);
        // Scans each top-level fragment's children for the MessageBoxFragment whose "folder"
        // argument names the inbox; if several match, the last one is kept.
        MessageBoxFragment inbox = null;
        for (Fragment fragment : box.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof MessageBoxFragment && QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(child.getArguments().getString("folder"))) {
                    inbox = (MessageBoxFragment) child;
                }
            }
        }
        assertTrue(inbox != null);
        // A condition that always holds still idles the looper once, so the list shows its rows
        // before their texts are read.
        LoggedIn.waitFor(() -> true);
        List<String> texts = SampleEvent.texts(inbox.getView());
        assertTrue(texts.toString(), texts.contains("Reminder") && texts.contains("Agenda"));

        // read: a row opens its details, which marks it read on the server
        ListView rows = ((StickyListHeadersListView) inbox.getView().findViewById(R.id.listView)).getWrappedList();
        // The test does not fix the row order, so it finds Reminder's position from row 0's text,
        // and the other message takes the other row.
        int reminder = texts(rows, 0).contains("Reminder") ? 0 : 1;
        // Passes the row view, its position and its adapter id, as a real tap would.
        rows.performItemClick(rows.getChildAt(reminder), reminder, rows.getAdapter().getItemId(reminder));
        Intent details = shadowOf(box).getNextStartedActivity();
        // Builds the details screen named by the started intent, so that its creation runs and
        // reports the read to the server.
        Robolectric.buildActivity(Class.forName(details.getComponent().getClassName()).asSubclass(Activity.class), details).setup();
        // message() answers isRead "" when the subject is missing, so the wait keeps going instead
        // of throwing.
        LoggedIn.waitFor(() -> "1".equals(message(event, "Reminder").getString("isRead")));

        // delete: the other row's context menu
        final int agenda = 1 - reminder;
        // The id is read before the delete, which may remove the row.
        final long agendaId = rows.getAdapter().getItemId(agenda);
        // A proxy menu item that answers only what is given here: rows.hashCode() as group id, and
        // menu info for the Agenda row's view, position and id. Every other boolean method returns
        // false, every int method 0, and everything else null.
        MenuItem delete = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[] {MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getGroupId") ? (Object) rows.hashCode()
                        : method.getName().equals("getMenuInfo") ? new AdapterView.AdapterContextMenuInfo(rows.getChildAt(agenda), agenda, agendaId)
                        : method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == int.class ? (Object) 0 : null);
        assertTrue(inbox.onContextItemSelected(delete));
        // The server marks a deleted message with qmActive "0". optString gives "" for the
        // not-found placeholder, so the wait continues.
        LoggedIn.waitFor(() -> "0".equals(message(event, "Agenda").optString("qmActive")));
        // The local inbox keeps only Reminder.
        assertEquals(1, count(messaging, QMMessagingComponent.QMFolderType.QMInboxFolderType.name()));
    }

    /**
     * Calls getMessages with "0" as its parameter; the result object holds "inbox" and "outbox"
     * arrays.
     */
    private JSONArray messages(QMQuickEvent event, String box) throws Exception {
        return new JSONObject(LoggedIn.serverRpc(server, event, "getMessages", "0")).getJSONObject("result").getJSONArray(box);
    }

    /**
     * Returns the first inbox message with that subject, or a placeholder whose isRead is "" when
     * there is none.
     */
    private JSONObject message(QMQuickEvent event, String subject) throws Exception {
        JSONArray inbox = messages(event, "inbox");
        for (int i = 0; i < inbox.length(); i++) {
            if (subject.equals(inbox.getJSONObject(i).getString("subject"))) {
                return inbox.getJSONObject(i);
            }
        }
        return new JSONObject().put("isRead", "");
    }

    private static String texts(ListView rows, int position) {
        // position is a child index of the list view, so it counts only rows currently laid out.
        return SampleEvent.texts(rows.getChildAt(position)).toString();
    }

    private static int count(QMMessagingComponent messaging, String folder) {
        // Counts the rows of a folder for attendee A1 and closes the cursor afterwards.
        Cursor cursor = messaging.getMessageDAO().getMessagesFrom(folder, "A1");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void send(Intent compose, String subject, String body) throws Exception {
        // setup() takes the compose screen through create, start and resume.
        FragmentActivity screen = Robolectric.buildActivity(MessageComposeFragmentActivity.class, compose).setup().get();
        List<EditText> fields = new ArrayList<EditText>();
        // the form's rows are built by a loader off the main thread
        LoggedIn.waitFor(() -> {
            // Cleared each round, so the fields found in earlier rounds are not counted twice.
            fields.clear();
            SampleEvent.collect(screen.getWindow().getDecorView(), EditText.class, fields);
            // Waits for exactly three EditTexts; the second takes the subject and the third the
            // body.
            return fields.size() == 3;
        });
        fields.get(1).setText(subject);
        fields.get(2).setText(body);
        shadowOf(screen).clickMenuItem(R.id.send);
        // A finishing screen is the only sign of sending checked here; storage on the server is
        // not awaited.
        LoggedIn.waitFor(() -> screen.isFinishing());
    }
}
