package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Builds QMMyNote objects and runs the note queries against "UserInfoDB", joining "ConferenceDB"
 * tables when notes are listed by type.
 */
public class MyNoteDAOImpl extends MyNoteDAO {

    public MyNoteDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {

        super(context, QMLocaleAccessor, dbManager);

    }

    /*
     * Cursor Constructors
     */

    @Override
    public QMMyNote init() {
        return new QMMyNote(getDbContext(), getDBManager());
    }

    @Override
    public QMMyNote init(Cursor cursor) {
        return new QMMyNote(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyNote init(Cursor cursor, int position) {
        return new QMMyNote(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMyNote init(String objectId) {
        return new QMMyNote(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMyNote init(long _id) {
        return new QMMyNote(getDbContext(), getDBManager(), _id);
    }

    @Override
    public QMMyNote init(String loggedInAttendeeIdentifier,
                         String objectId, QMMyNotesComponent.NoteType type, String note) {
        return new QMMyNote(getDbContext(), getDBManager(), loggedInAttendeeIdentifier,
                objectId, type, note);
    }

    @Override
    public QMMyNote init(String loggedInAttendeeId, String objectId,
                         QMComponentBase qpComponent, String note) {
        // Attendee, speaker, event and exhibitor components are matched by key; anything
        // unmatched, including null, gives a general note.
        QMMyNotesComponent.NoteType type;
        if (qpComponent == null) {
            type = QMMyNotesComponent.NoteType.GENERAL_TYPE;
        } else if (qpComponent.getKey().equals(QMAttendeesComponent.getComponentKey())) {
            type = QMMyNotesComponent.NoteType.ATTENDEE_TYPE;
        } else if (qpComponent.getKey().equals(QMSpeakersComponent.getComponentKey())) {
            type = QMMyNotesComponent.NoteType.SPEAKER_TYPE;
        } else if (qpComponent.getKey().equals(QMEventsComponent.getComponentKey())) {
            type = QMMyNotesComponent.NoteType.EVENT_TYPE;
        } else if (qpComponent.getKey().equals(QMExhibitorsComponent.getComponentKey())) {
            type = QMMyNotesComponent.NoteType.EXHIBITOR_TYPE;
        } else {
            type = QMMyNotesComponent.NoteType.GENERAL_TYPE;
        }
        return init(loggedInAttendeeId, objectId, type, note);
    }

    @Override
    public String getObjectIdFromType(QMMyNotesComponent.NoteType noteType) {
        // Column of the parent table joined against MyNotes.entityReferenceId; null for a general
        // or null type.
        String idString = null;
        if (noteType != null) {
            if (noteType.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
                idString = "attendeeId";
            } else if (noteType.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
                idString = "speakerId";
            } else if (noteType.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
                idString = "eventId";
            } else if (noteType.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
                idString = "exhibitorId";
            }
        }
        return idString;
    }

    @Override
    public String getTableFromType(QMMyNotesComponent.NoteType noteType) {
        // Parent table in ConferenceDB for the type; null for a general or null type.
        String idString = null;
        if (noteType != null) {
            if (noteType.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
                idString = "Attendees";
            } else if (noteType.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
                idString = "Speakers";
            } else if (noteType.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
                idString = "Events";
            } else if (noteType.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
                idString = "Exhibitors";
            }
        }
        return idString;
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyNotes")
                .setWhereClause("qmActive", "1")
                .setOrderBy("entityReference", "entityReferenceId", "time DESC")
                .execute();
    }

    /**
     * This method builds a query and sorts the results first by notes that are general
     * (not attached to anything) or attached to a parent that has been removed, then by notes
     * attached to a parent. Notes of the same parent are grouped together, the groups are ordered
     * by the time of the latest note in each group and the notes in a group by their own time.
     *
     * @param attendeeQMId current logged in attendee
     * @param noteType     type to query
     * @return the new cursor whose data has correct order
     */
    @Override
    public Cursor getListingDataForAttendee(String attendeeQMId, QMMyNotesComponent.NoteType noteType) {
        String relatedTable = getTableFromType(noteType);
        String objectId = getObjectIdFromType(noteType);
        // Makes sure the database is opened with the other database attached, since the join below
        // reads ConferenceDB tables.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("MyNotes.*")
                .setFrom("MyNotes")
                .setWhereClause("MyNotes.qmActive", "1")
                .setWhereClause("MyNotes.attendeeId", attendeeQMId);
        // A general or null type makes both the table and column null, which would produce a broken
        // join, so the join is built only when a table and column are given.
        if (relatedTable != null && objectId != null) {
            String eventAlias = "objs";
            String eidAlias = "eID";
            String timeMaxAlias = "tMax";
            String eventTitleAlias = "eTitle";
            String subqueryAlias = "q";
            // Joins the related parent objects and a sub-select holding, per parent id, the time of its latest note
            String joinRelatedObjectsTable = "LEFT OUTER JOIN ConferenceDB." + relatedTable + " AS " + eventAlias + " ON " + eventAlias + "." + objectId + "=MyNotes.entityReferenceId";
            // The sub-select uses an inner join, so only notes whose parent still exists count
            // toward a parent's tMax; notes of removed parents get a null tMax.
            String joinMaxTimeColumnCreatorSubSelect = " LEFT OUTER JOIN " +
                    "(SELECT " + eventAlias + "." + objectId + " as " + eidAlias + ", max(time) as " + timeMaxAlias + " ," + eventAlias + ".title as " + eventTitleAlias +
                    " FROM MyNotes" +
                    " INNER JOIN ConferenceDB." + relatedTable + " AS " + eventAlias + " ON " + eventAlias + "." + objectId + "=MyNotes.entityReferenceId" +
                    " GROUP BY " + eventAlias + "." + objectId + ")" +
                    " AS " + subqueryAlias + " ON " + subqueryAlias + "." + eidAlias + "=" + eventAlias + "." + objectId;

            query.setJoin(joinRelatedObjectsTable + joinMaxTimeColumnCreatorSubSelect);

            // The sort is: notes with no parent first, then parents ordered by their latest note,
            // then each note by its own time.
            String moveGeneralAndRemovedObjectNotesUpInTheList = moveGeneralAndRemovedObjectNotesUpInTheList(eventAlias + "." + objectId);
            String groupOwnerNotesTogetherAndSortGroupsByTimeOfLastNoteAddedForEachOwner = subqueryAlias + "." + timeMaxAlias + " DESC";
            String sortByTimeInEachGroup = "MyNotes.time DESC";
            String orderByWithFirstSortingOnGeneralAndRemovedObjectsBringingThemUpInTheList = moveGeneralAndRemovedObjectNotesUpInTheList + ", " +
                    groupOwnerNotesTogetherAndSortGroupsByTimeOfLastNoteAddedForEachOwner + ", " +
                    sortByTimeInEachGroup;
            query.setOrderByExact(orderByWithFirstSortingOnGeneralAndRemovedObjectsBringingThemUpInTheList);
        } else {
            // Should not happen; the list is returned without ordering
            QL.with(getQMContext(), this).e("we should never ever be here. type should never be null when listing all notes");
        }
        return query.execute();
    }

    /**
     * Builds an ORDER BY term that puts rows whose joined/related id column is null first.
     *
     * @param objectIdColumnFromJoin id field of the joined/related table
     * @return A case... then... else comparing the above to null, or an empty string if the column is empty
     */
    private String moveGeneralAndRemovedObjectNotesUpInTheList(String objectIdColumnFromJoin) {
        // For an empty column the result is an empty string, which would leave a leading ", " in
        // the ORDER BY built above.
        StringBuilder buff = new StringBuilder("");
        if (!TextUtility.isEmpty(objectIdColumnFromJoin)) {
            // General notes and notes of removed parents have no joined id, so the column is NULL for them
            String field = objectIdColumnFromJoin + " IS NULL";
            buff.append("CASE WHEN ").append(field).append(" THEN 2 ELSE 1 END DESC");
            // Example: CASE WHEN objs.eventId IS NULL THEN 2 ELSE 1 END DESC
            // Value 2 (no parent) comes first, then value 1 (attached to a parent)
        }
        return buff.toString();
    }

    /**
     * @param attendeeQMId current logged in attendee
     * @param entityId     object ID to filter by
     * @param noteType     type to query
     * @return the new cursor whose data has correct order
     */

    @Override
    public Cursor getListingDataForAttendeeAndObject(String attendeeQMId,
                                                     String entityId, QMMyNotesComponent.NoteType noteType) {
        // noteType must not be null here, since its object type is read for the filter.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyNotes")
                .setWhereClause("qmActive", "1")
                .setWhereClause("attendeeId", attendeeQMId)
                .setWhereClause("entityReference",
                        noteType.getObjectType())
                .setWhereClause("entityReferenceId", entityId)
                .setOrderByWithOverride(
                        "time DESC", "")
                .execute();
    }

    @Override
    public ArrayList<QMMyNote> convertToList(Cursor cursor) {
        ArrayList<QMMyNote> list = new ArrayList<QMMyNote>();
        // An empty cursor gives an empty list without moving the cursor.
        int size = cursor.getCount();
        if (size > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row is read by index i, so the moveToNext call does not change which row is
                // read.
                QMMyNote instance = init(cursor, i);
                list.add(instance);
                cursor.moveToNext();
            }
        }
        return list;
    }

    @Override
    public String getHeaderText(Context mContext, QMComponentBase component, QMMyNote qMyNote) {
        String headerText;
        // Picks the header source from the note's stored object type; an unknown type falls back
        // to the general label.
        QMMyNotesComponent.NoteType noteType = QMMyNotesComponent.NoteType.getValueOf(qMyNote.getObjectType());
        if (noteType == QMMyNotesComponent.NoteType.GENERAL_TYPE) {
            headerText = component.getQMQuickEvent().getLocaler()
                    .getString(L.LABEL_GENERAL);
        } else if (noteType == QMMyNotesComponent.NoteType.ATTENDEE_TYPE) {
            QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) component.getQMQuickEvent().getQMComponentsByKey()
                    .get(QMAttendeesComponent.getComponentKey());
            AttendeeDAO attendeeDAO = attendeesComponent.getQPAttendeeDAO();
            QMAttendee attendee = attendeeDAO.init(qMyNote.getMyNoteObjectId());
            headerText = attendee.getFullName();
            // Each looked-up parent object is invalidated once its name has been read.
            attendee.invalidate();
        } else if (noteType == QMMyNotesComponent.NoteType.SPEAKER_TYPE) {
            QMSpeakersComponent speakersComponent = (QMSpeakersComponent) component.getQMQuickEvent().getQMComponentsByKey()
                    .get(QMSpeakersComponent.getComponentKey());
            SpeakerDAO speakerDAO = speakersComponent.getSpeakerDAO();
            QMSpeaker speaker = speakerDAO.init(qMyNote.getMyNoteObjectId());
            headerText = speaker.getDisplayName();
            speaker.invalidate();
        } else if (noteType == QMMyNotesComponent.NoteType.EVENT_TYPE) {
            QMEventsComponent eventsComponent = (QMEventsComponent) component.getQMQuickEvent()
                    .getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
            EventDAO eventDAO = eventsComponent.getEventDAO();
            QMEvent event = eventDAO.init(qMyNote.getMyNoteObjectId());
            // Events are checked for existence and fall back to the general label when removed;
            // attendees, speakers and exhibitors are not checked.
            if (event.exists()) {
                headerText = event.getTitle();
            } else {
                headerText = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
            }
            event.invalidate();
        } else if (noteType == QMMyNotesComponent.NoteType.EXHIBITOR_TYPE) {
            QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) component.getQMQuickEvent()
                    .getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
            ExhibitorDAO exhibitorDAO = exhibitorsComponent.getExhibitorDAO();
            QMExhibitor exhibitor = exhibitorDAO.init(qMyNote.getMyNoteObjectId());
            headerText = exhibitor.getCompany();
            exhibitor.invalidate();
        } else {
            headerText = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
        }
        return headerText;
    }
}
