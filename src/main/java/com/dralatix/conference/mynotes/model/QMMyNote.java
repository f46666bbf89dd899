/*
 * Wraps one note row. The six column constants name the stored fields, every accessor reads or
 * writes through getDataMapper() under those names, and the plain constructors forward to
 * QMObject. The last constructor builds a fresh note in memory and fills every column except
 * myNoteId. The reference columns have Java names that differ from their stored names, so search
 * by the constant, not by the method name. Time is kept as whole seconds, not milliseconds.
 */
package com.dralatix.conference.mynotes.model;

import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MyNotes table in UserInfoDB: one note of the attendee. entityReference holds the
 * object type name of what the note is about (empty for a general note), entityReferenceId that
 * object's id, and time the last change in seconds since the epoch. myNoteId is the server's
 * noteId.
 */
public class QMMyNote extends QMObject {

    /**
     * Returned by getTableName, so renaming the table means changing only this constant.
     */
    public static final String TABLE_NAME = "MyNotes";

    @QMTestColumn(type=String.class)
    public static final String MyNoteId = "myNoteId";

    @QMTestColumn(type=String.class)
    public static final String AttendeeId = "attendeeId";

    @QMTestColumn(type=String.class)
    public static final String EntityReference = "entityReference";

    @QMTestColumn(type=String.class)
    public static final String EntityReferenceId = "entityReferenceId";

    @QMTestColumn(type=String.class)
    public static final String Note = "note";

    @QMTestColumn(type=String.class)
    public static final String Time = "time";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    /**
     * These constructors only forward to QMObject; only the last constructor sets any column.
     */
    public QMMyNote(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMMyNote(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMMyNote(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMMyNote(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMMyNote(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMMyNote(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    /**
     * A new, unsaved note of the attendee on the given object, stamped with the current time.
     */
    public QMMyNote(QMDBContext context, QMDatabaseManager dbManager, String attendeeId,
                    String objectId, QMMyNotesComponent.NoteType type, String note) {
        // Starts from an empty object, then fills the columns one by one; myNoteId stays unset
        // until a caller sets it.
        super(context, dbManager);
        setAttendeeId(attendeeId);
        setMyNoteObjectId(objectId);
        // type must not be null, because getObjectType() is called on it directly; the stored
        // value is the type's object type name, not the enum itself.
        setObjectType(type.getObjectType());
        setNote(note);
        // Integer division drops the milliseconds: 1700000000999 ms becomes 1700000000 s, the unit
        // getTime reports.
        setTime(System.currentTimeMillis() / 1000);
    }

    public String getMyNoteId() {
        return getDataMapper().getString(MyNoteId);
    }

    /**
     * The note-building constructor leaves this unset, so a new note has no server id until this
     * is called.
     */
    public void setMyNoteId(String myNoteId) {
        getDataMapper().setValue(MyNoteId, myNoteId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    /**
     * The object type name of what the note is about, stored in entityReference.
     */
    public String getObjectType() {
        return getDataMapper().getString(EntityReference);
    }

    public void setObjectType(String objectType) {
        getDataMapper().setValue(EntityReference, objectType);
    }

    /**
     * The id of what the note is about, stored in entityReferenceId.
     */
    public String getMyNoteObjectId() {
        return getDataMapper().getString(EntityReferenceId);
    }

    public void setMyNoteObjectId(String objectId) {
        getDataMapper().setValue(EntityReferenceId, objectId);
    }

    public String getNote() {
        return getDataMapper().getString(Note);
    }

    public void setNote(String note) {
        getDataMapper().setValue(Note, note);
    }

    /**
     * Seconds since the epoch.
     */
    public long getTime() {
        // The value is in seconds; multiply it by 1000 before passing it to anything that expects
        // milliseconds, such as java.util.Date.
        return getDataMapper().getLong(Time);
    }

    public void setTime(long time) {
        getDataMapper().setValue(Time, time);
    }
}
