/*
 * Declares the message queries the messaging screens need on top of the generic
 * QMBaseDAO<QMMessage> builders. These cover building a message from server JSON, finding a stored
 * one by id and folder, and listing, filtering or counting one folder's messages for one attendee.
 * Listing and filtering hand back raw cursors, so whoever calls them owns the cursor and must
 * close it. Every lookup passes the folder along with the id or attendee, because a message id
 * alone does not pick out a single message here.
 */
package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

/**
 * Base DAO for the attendee's messages; a message is identified by its messageId together with
 * its folder (a QMMessagingComponent.QMFolderType name).
 */
public abstract class MessageDAO extends QMBaseDAO<QMMessage> {

    /**
     * Hands the context, locale accessor and database manager to QMBaseDAO; subclasses reach
     * UserInfoDB through them.
     */
    public MessageDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * A new, unsaved message filled from one element of the server's inbox or outbox array and put
     * in the given folder.
     */
    public abstract QMMessage init(JSONObject jsonObject, String folderType) throws UnknownTableColumnException;

    /**
     * The stored message with this id in this folder; it does not exist when there is none.
     */
    public abstract QMMessage init(String messageId, String folderType);

    /**
     * The active messages of one folder of the attendee (received by them for the inbox, sent by
     * them for the sent folder), newest first.
     */
    public abstract Cursor getMessagesFrom(String folderType, String attendeeId);

    /**
     * Like getMessagesFrom, kept to the messages whose sender, recipient, subject or body contains
     * the filter text.
     */
    public abstract Cursor getMessagesListFilterByUniversalFilter(String folderType, String filter, String attendeeId);

    /**
     * The number of active, unread messages in the attendee's inbox.
     */
    public abstract int getUnreadMessageCount(String attendeeId);
}
