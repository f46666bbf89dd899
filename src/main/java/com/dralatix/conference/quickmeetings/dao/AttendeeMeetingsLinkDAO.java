/*
 * Adds link-specific lookups to QMBaseDAO's generic factories and listing: building a link from
 * server JSON, finding one attendee's link to a meeting, and listing a meeting's invitees.
 * AttendeeMeetingsLinkDAOImpl supplies the queries against UserInfoDB.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

/**
 * Data access for the invitations of attendees to meetings (UserInfoDB AttendeeMeetingLinks).
 */
public abstract class AttendeeMeetingsLinkDAO extends QMBaseDAO<QMAttendeeMeetingsLink> {

    /**
     * Passes its collaborators straight to QMBaseDAO, which gives subclasses the database context,
     * the manager and createQuery.
     */
    public AttendeeMeetingsLinkDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * A new, unsaved link holding the values of one server JSON object.
     */
    public abstract QMAttendeeMeetingsLink init(JSONObject jsonObject) throws UnknownTableColumnException;

    /**
     * The active link of the attendee to the meeting; exists() is false when there is none.
     */
    public abstract QMAttendeeMeetingsLink init(String meetingId, String attendeeId);

    /**
     * The active invitees' links of one meeting.
     */
    public abstract Cursor getAttendeeMeetingLinkForMeeting(String meetingId);
}
