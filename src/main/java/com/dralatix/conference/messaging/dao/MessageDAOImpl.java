/*
 * Runs message queries against UserInfoDB through the database manager and wraps rows in QMMessage
 * models. SELECT_FOLDER and ORDER_BY_NEWEST are shared fragments. Each folder query starts with
 * the folder filter, appends the owner column that getOwnerColumn picks, and ends with
 * newest-first ordering. Because of that shape, the bound arguments always start with folderType
 * and then attendeeId. getUnreadMessageCount builds on getMessagesFrom and reads each row through
 * init(cursor, position).
 */
package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

/**
 * Reads and builds messages of the "Messages" table of "UserInfoDB". An inbox message belongs to
 * its recipient and a sent one to its sender.
 */
public class MessageDAOImpl extends MessageDAO {

    /**
     * Ends in "AND " so that callers must append an owner condition; the first ? always binds the
     * folder type.
     */
    private static final String SELECT_FOLDER = "SELECT * FROM " + QMMessage.TABLE_NAME
            + " WHERE qmActive = '1' AND " + QMMessage.FolderType + " = ? AND ";

    /**
     * sentTime is stored as text, so it is cast before sorting; as plain text "999" would rank
     * above "1000" in a descending sort.
     */
    private static final String ORDER_BY_NEWEST = " ORDER BY CAST(" + QMMessage.SentTime + " AS INTEGER) DESC";

    public MessageDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMMessage init() {
        return new QMMessage(getDbContext(), getDBManager());
    }

    @Override
    public QMMessage init(Cursor cursor) {
        return new QMMessage(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMessage init(Cursor cursor, int position) {
        return new QMMessage(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMessage init(String objectId) {
        return new QMMessage(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMessage init(long id) {
        return new QMMessage(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMessage init(JSONObject jsonObject, String folderType) throws UnknownTableColumnException {
        // The JSON fills the columns first and the folder is set after, so the given folder
        // overrides any folderType the JSON carries; nothing is saved here.
        QMMessage message = init();
        message.setWithJSONObject(jsonObject);
        message.setFolderType(folderType);
        return message;
    }

    @Override
    public QMMessage init(String messageId, String folderType) {
        // Id and folder are bound as arguments rather than spliced into the SQL, and the resulting
        // cursor is handed straight to the QMMessage constructor.
        Cursor cursor = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB").runQuery(
                "SELECT * FROM " + QMMessage.TABLE_NAME + " WHERE " + QMMessage.MessageId + " = ? AND "
                        + QMMessage.FolderType + " = ?",
                new String[]{messageId, folderType});
        return new QMMessage(getDbContext(), getDBManager(), cursor);
    }

    /**
     * All active messages, newest first.
     */
    @Override
    public Cursor getListingData() {
        return getDBManager().getQMDatabase(getDbContext(), "UserInfoDB").runQuery(
                "SELECT * FROM " + QMMessage.TABLE_NAME + " WHERE qmActive = '1'" + ORDER_BY_NEWEST);
    }

    @Override
    public Cursor getMessagesFrom(String folderType, String attendeeId) {
        // With ("QMInboxFolderType", "42") this becomes "... folderType = ? AND recipientId = ?
        // ORDER BY ..." with the arguments in that order; for any other folder senderId replaces
        // recipientId.
        return getDBManager().getQMDatabase(getDbContext(), "UserInfoDB").runQuery(
                SELECT_FOLDER + getOwnerColumn(folderType) + " = ?" + ORDER_BY_NEWEST,
                new String[]{folderType, attendeeId});
    }

    @Override
    public Cursor getMessagesListFilterByUniversalFilter(String folderType, String filter, String attendeeId) {
        // The % on both sides match the text anywhere in a column, and the one pattern is bound
        // four times, once per searched column. An empty filter gives "%%", which matches any
        // non-null value, so only rows with all four columns null drop out. A % or _ typed by the
        // user acts as a LIKE wildcard.
        String like = "%" + filter + "%";
        return getDBManager().getQMDatabase(getDbContext(), "UserInfoDB").runQuery(
                SELECT_FOLDER + getOwnerColumn(folderType) + " = ? AND ("
                        + QMMessage.SenderName + " LIKE ? OR " + QMMessage.ReceipientName + " LIKE ? OR "
                        + QMMessage.Subject + " LIKE ? OR " + QMMessage.Body + " LIKE ?)" + ORDER_BY_NEWEST,
                new String[]{folderType, attendeeId, like, like, like, like});
    }

    /**
     * Reads each inbox message as the model does, so any stored form of the read flag counts. The
     * messages share the cursor, which is closed once at the end (invalidating one would close it).
     */
    @Override
    public int getUnreadMessageCount(String attendeeId) {
        Cursor cursor = getMessagesFrom(QMMessagingComponent.QMFolderType.QMInboxFolderType.name(), attendeeId);
        int unread = 0;
        // An empty inbox gives zero without building any model.
        for (int i = 0; i < cursor.getCount(); i++) {
            QMMessage message = init(cursor, i);
            if (!message.getIsRead()) {
                unread++;
            }
        }
        cursor.close();
        return unread;
    }

    /**
     * The column naming the attendee a folder belongs to: the recipient for the inbox, the sender
     * for any other folder.
     */
    private String getOwnerColumn(String folderType) {
        // Compares with the enum's exact name, so any other spelling or case of the inbox name
        // falls through to the sender column.
        if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(folderType)) {
            return QMMessage.RecipientId;
        }
        return QMMessage.SenderId;
    }
}
