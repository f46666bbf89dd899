/*
 * Puts two active sessions, E1 and E2, into the conference database and saves six notes with fixed
 * ids and time values through MyNoteDAOImpl. It then checks the order of one attendee's notes
 * listing and the result of the per-session query for E1.
 */
package com.dralatix.conference.mynotes.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyNoteDAOImplTest {

    /**
     * The notes list shows general notes and notes of removed sessions first, then the notes of
     * each session together, the session with the latest note first.
     */
    @Test
    public void notesListGroupsSessionsByTheirLatestNote() throws Exception {
        TestEventDatabases db = new TestEventDatabases()
                .exec("ConferenceDB",
                        "INSERT INTO Events (qmActive, eventId, title) VALUES ('1', 'E1', 'Keynote'), ('1', 'E2', 'Panel')");
        MyNoteDAOImpl dao = new MyNoteDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        QMMyNotesComponent.NoteType session = QMMyNotesComponent.NoteType.EVENT_TYPE;
        save(dao, "n1", dao.init("A9", "", QMMyNotesComponent.NoteType.GENERAL_TYPE, "General"), 1700000100L);
        save(dao, "n2", dao.init("A9", "E1", session, "Keynote first"), 1700000200L);
        save(dao, "n3", dao.init("A9", "E2", session, "Panel"), 1700000300L);
        save(dao, "n4", dao.init("A9", "E1", session, "Keynote second"), 1700000400L);
        // E3 has no row in Events, so this note counts as a note of a removed session.
        save(dao, "n5", dao.init("A9", "E3", session, "Removed session"), 1700000050L);
        // Belongs to attendee B1, so it must not appear in A9's listing.
        save(dao, "n6", dao.init("B1", "E2", session, "Someone else's"), 1700000010L);

        Cursor cursor = dao.getListingDataForAttendee("A9", session);
        ArrayList<String> order = new ArrayList<>();
        for (QMMyNote note : dao.convertToList(cursor)) {
            order.add(note.getMyNoteId());
        }
        cursor.close();
        // Trace: n1 (…100) and n5 (…050) come first, with n1 ahead as the later of the two. Next
        // comes E1, whose latest note n4 (…400) beats E2's n3 (…300), and n4 comes before n2
        // inside its group.
        assertEquals("[n1, n5, n4, n2, n3]", order.toString());

        Cursor keynote = dao.getListingDataForAttendeeAndObject("A9", "E1", session);
        // Row 0 of the E1 cursor is the later of E1's two notes.
        QMMyNote latest = dao.init(keynote, 0);
        assertEquals("Keynote second", latest.getNote());
        assertEquals(1700000400L, latest.getTime());
        assertEquals(2, keynote.getCount());
        keynote.close();
    }

    private static void save(MyNoteDAOImpl dao, String noteId, QMMyNote note, long time) throws Exception {
        // Id and time are set after init, so every note has a known id and a known ordering value.
        note.setMyNoteId(noteId);
        note.setTime(time);
        note.save();
        note.invalidate();
    }
}
