/*
 * Adds meeting-specific queries to QMBaseDAO: owned meetings, invitations and unseen responses as
 * cursors, plus two counts. MeetingDAOImpl answers them with joins against AttendeeMeetingLinks.
 * getObjectTypeName links meeting rows to schedule entries by reusing the table name.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for the quick meetings in the UserInfoDB table Meetings. A meeting's attendeeId is
 * its owner; the invitees are the rows of AttendeeMeetingLinks with the meeting's id.
 */
public abstract class MeetingDAO extends QMBaseDAO<QMMeeting> implements QMObjectTypeNameProvider {

    /**
     * Passes its collaborators straight to QMBaseDAO.
     */
    public MeetingDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * The type under which meetings are stored in MySchedules.objectType.
     */
    @Override
    public String getObjectTypeName() {
        // Because the table name is reused, renaming QMMeeting.TABLE_NAME also changes the type
        // stored for schedule entries.
        return QMMeeting.TABLE_NAME;
    }

    /**
     * Every meeting the attendee owns, active or not.
     */
    public abstract Cursor getAllOwnedMeetingsByAttendeeId(String attendeeId);

    /**
     * The meetings the attendee is invited to (one row per meeting, Meetings columns only).
     */
    public abstract Cursor getMeetingInvitesForAttendee(String attendeeId);

    /**
     * The meetings the attendee owns that have an accepted or declined response the owner has not
     * yet viewed.
     */
    public abstract Cursor getMeetingInviteResponseForOwnerAttendee(String ownerAttendeeId);

    /**
     * Invitations of the attendee to meetings still on that are not yet answered.
     */
    public abstract int getNumberOfUnansweredInvites(String attendeeId);

    /**
     * Accepted or declined responses to the attendee's own meetings that the attendee has not yet
     * viewed.
     */
    public abstract int getNumberOfUnseenResponsesForAttendee(String attendeeId);
}
