/*
 * Declares the note operations a concrete DAO must supply on top of QMBaseDAO's generic handling
 * of QMMyNote rows. These cover building unsaved notes, mapping a note type to its table and id
 * column, and querying notes for lists and headings. The two init overloads differ only in how the
 * note type is given: directly, or through the component that owns the object. getTableFromType
 * and getObjectIdFromType both give null for a general note, so code that builds a join from them
 * must handle that case first. Both listing methods return Cursors, which the caller must close.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the attendee's notes; the note type (QMMyNotesComponent.NoteType) says which
 * ConferenceDB table and id column a note refers to.
 */
public abstract class MyNoteDAO extends QMBaseDAO<QMMyNote> {

    /**
     * Keeps no state of its own; the context, locale accessor and database manager go straight to
     * QMBaseDAO, which the concrete DAO then uses for its queries.
     */
    public MyNoteDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * A new, unsaved note of the attendee on the object of the given type.
     */
    public abstract QMMyNote init(String loggedInAttendeeIdentifier, String objectId,
                                  QMMyNotesComponent.NoteType type, String note);

    /**
     * A new, unsaved note whose type follows from the component the object belongs to; a null or
     * unknown component gives a general note.
     */
    public abstract QMMyNote init(String loggedInAttendeeId, String objectId,
                                  QMComponentBase qpComponent, String note);

    /**
     * The id column of the table the type refers to, or null for a general note.
     */
    public abstract String getObjectIdFromType(QMMyNotesComponent.NoteType noteType);

    /**
     * The ConferenceDB table the type refers to, or null for a general note.
     */
    public abstract String getTableFromType(QMMyNotesComponent.NoteType noteType);

    /**
     * All active notes of the attendee, general ones and those of removed objects first, then
     * grouped by object.
     */
    public abstract Cursor getListingDataForAttendee(String attendeeQMId, QMMyNotesComponent.NoteType noteType);

    /**
     * The attendee's active notes on one object, newest first.
     */
    public abstract Cursor getListingDataForAttendeeAndObject(String attendeeQMId, String entityId,
                                                              QMMyNotesComponent.NoteType noteType);

    /**
     * The heading of a note in lists: the name or title of its object, or the general label.
     */
    public abstract String getHeaderText(Context context, QMComponentBase component, QMMyNote qMyNote);
}
