/*
 * Job test of My Notes against a local EventServer, which is started from stub data and the
 * ConferenceDB.sql schema before each test and stopped after it. The test opens the sample event
 * and logs on, writes two notes from the list screen, edits one and deletes the other from their
 * detail screens. It then exports the list to an e-mail intent and adds a note to session EV1.
 * Every server-side check polls the server's my-notes list as raw JSON text and searches it for
 * substrings, so the field order in that JSON is part of the checks.
 */
package com.dralatix.conference.mynotes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import eventserver.EventServer;

/** My notes from the home screen: two notes written on the list screen, one edited, one deleted, all kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyNotesJobTest {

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
    public void notesAreWrittenEditedAndDeletedOnTheServer() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = LoggedIn.as(home, "alice@example.com", "alice123");
        // The notes component of the logged-on event, found by its component key; it builds the
        // detail intents and gives access to the local notes DAO.
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());

        FragmentActivity list = Robolectric.buildActivity(QMStandardListFragmentActivity.class, JobScreens.tapIcon(home, "My Notes")).setup().get();
        write(list, "Ask about pricing");
        write(list, "Call the venue");
        // Waits for the later note only, then expects the earlier note to be on the server
        // already.
        LoggedIn.waitFor(() -> server(event).contains("Call the venue"));
        assertTrue(server(event).contains("Ask about pricing"));

        String attendee = event.getQMUserManager().getUserAttendeeId();

        // edit: the note's details, its edit menu, new text, save
        Intent view = notes.getDetailIntent(home, null).putExtra("ID", id(notes, attendee, "Ask about pricing")).putExtra("myNoteIsNewNote", false);
        FragmentActivity details = Robolectric.buildActivity(MyNotesDetailsViewFragmentActivity.class, view).setup().get();
        shadowOf(details).clickMenuItem(R.id.edit);
        LoggedIn.waitFor(() -> true);
        // Robolectric records a started activity without launching it, so the editor is built here
        // from the class named in that intent, with the same extras.
        Intent edit = shadowOf(details).getNextStartedActivity();
        FragmentActivity editor = Robolectric.buildActivity(
                Class.forName(edit.getComponent().getClassName()).asSubclass(FragmentActivity.class), edit).setup().get();
        ((EditText) editor.findViewById(R.id.myNoteText)).setText("Ask about group pricing");
        shadowOf(editor).clickMenuItem(R.id.save);
        LoggedIn.waitFor(() -> server(event).contains("Ask about group pricing"));

        // delete the other one from its details, confirmed
        view = notes.getDetailIntent(home, null).putExtra("ID", id(notes, attendee, "Call the venue")).putExtra("myNoteIsNewNote", false);
        details = Robolectric.buildActivity(MyNotesDetailsViewFragmentActivity.class, view).setup().get();
        shadowOf(details).clickMenuItem(R.id.delete);
        LoggedIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition pairs the text with "qmActive":"1", so the wait ends once that note is no
        // longer listed as active, whether or not the server still returns its row.
        LoggedIn.waitFor(() -> !server(event).contains("\"Call the venue\",\"qmActive\":\"1\""));
        assertTrue(server(event).contains("\"Ask about group pricing\",\"qmActive\":\"1\""));

        // export: the list's menu hands the remaining note to an e-mail
        list = Robolectric.buildActivity(QMStandardListFragmentActivity.class, JobScreens.tapIcon(home, "My Notes")).setup().get();
        LoggedIn.waitFor(() -> true);
        shadowOf(list).clickMenuItem(R.id.export);
        Intent mail = shadowOf(list).getNextStartedActivity();
        // The started intent carries another intent under EXTRA_INTENT; the note text sits in that
        // inner intent's data URI and is decoded before matching.
        String body = Uri.decode(String.valueOf(((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData()));
        assertTrue(body, body.contains("Ask about group pricing"));
        assertFalse(body, body.contains("Call the venue"));

        // a note on a session, from the session's notes
        QMEvent keynote = ((QMEventsComponent) event.getQMComponentsByKey().get("events")).getEventDAO().init("EV1");
        // A new note is built from getDetailEditIntent on the session and typed as a session note,
        // so it should be saved with EV1 as its reference.
        Intent onSession = notes.getDetailEditIntent(home, keynote).putExtra("myNoteIsNewNote", true)
                .putExtra("myNotesObjectType", QMMyNotesComponent.NoteType.EVENT_TYPE.getObjectType());
        FragmentActivity sessionEditor = Robolectric.buildActivity(
                Class.forName(onSession.getComponent().getClassName()).asSubclass(FragmentActivity.class), onSession).setup().get();
        ((EditText) sessionEditor.findViewById(R.id.myNoteText)).setText("Slides link?");
        shadowOf(sessionEditor).clickMenuItem(R.id.save);
        // This substring match expects entityReferenceId to come directly before note in the
        // server's JSON.
        LoggedIn.waitFor(() -> server(event).contains("\"entityReferenceId\":\"EV1\",\"note\":\"Slides link?\""));
    }

    /** The row id of the attendee's listed note with text; the list holds both notes. */
    private static long id(QMMyNotesComponent notes, String attendee, String text) {
        // Exactly two notes must be listed at both calls: the edit keeps the count at two, and the
        // delete comes after the second lookup.
        Cursor cursor = notes.getMyNoteDAO().getListingDataForAttendee(attendee, QMMyNotesComponent.NoteType.EVENT_TYPE);
        try {
            assertEquals(2, cursor.getCount());
            for (QMMyNote note : notes.getMyNoteDAO().convertToList(cursor)) {
                if (text.equals(note.getNote())) {
                    // Returns the first note whose text is equal; the cursor is closed in finally
                    // whether or not a note is found.
                    return note.getId();
                }
            }
            throw new AssertionError("no note " + text);
        } finally {
            cursor.close();
        }
    }

    private static void write(FragmentActivity list, String text) throws Exception {
        // Tapping the text field area should open the edit fragment in the list activity's content
        // container, which the next assertion requires.
        list.findViewById(R.id.textfield_bg).performClick();
        LoggedIn.waitFor(() -> true);
        Fragment editor = list.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(editor), editor instanceof MyNotesDetailsEditFragment);
        ((EditText) editor.getView().findViewById(R.id.myNoteText)).setText(text);
        shadowOf(list).clickMenuItem(R.id.save);
        // Saving counts as done once the content container no longer shows the edit fragment.
        LoggedIn.waitFor(() -> !(list.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyNotesDetailsEditFragment));
    }

    private String server(QMQuickEvent event) throws Exception {
        return LoggedIn.serverGet(server, event, "my-notes/1/notes");
    }
}
