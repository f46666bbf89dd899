/*
 * Maps one message row to typed getters and setters over the inherited data mapper. Each static
 * String names a column, and @QMTestColumn records the Java type that column is expected to hold.
 * getTableName and getDbName tell QMObject where the row lives. The constructors choose how it is
 * loaded: empty, from a cursor's current or given row, by object id or row id, or from an existing
 * mapper. Only messageId, folderType and isRead have setters; MessageDAOImpl fills the other
 * columns from server JSON through setWithJSONObject.
 */
package com.dralatix.conference.messaging.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Messages table in UserInfoDB: one in-app message in the attendee's inbox or sent
 * folder. folderType holds a QMMessagingComponent.QMFolderType name, sentTime the send time in
 * seconds since the epoch, and isRead "1" once an inbox message was opened. The recipient's name
 * column is spelled receipientName.
 */
public class QMMessage extends QMObject {

    public static final String TABLE_NAME = "Messages";

    /**
     * Not unique alone; MessageDAOImpl looks a message up by this together with folderType.
     */
    @QMTestColumn(type=String.class)
    public static final String MessageId = "messageId";

    @QMTestColumn(type=String.class)
    public static final String SenderId = "senderId";

    @QMTestColumn(type=String.class)
    public static final String SenderName = "senderName";

    @QMTestColumn(type=String.class)
    public static final String RecipientId = "recipientId";

    @QMTestColumn(type=String.class)
    public static final String ReceipientName = "receipientName";

    @QMTestColumn(type=String.class)
    public static final String Subject = "subject";

    @QMTestColumn(type=String.class)
    public static final String Body = "body";

    /**
     * Typed String though it holds a number; MessageDAOImpl casts it to INTEGER to sort newest
     * first.
     */
    @QMTestColumn(type=String.class)
    public static final String SentTime = "sentTime";

    /**
     * MessageDAOImpl sets this after reading the JSON and compares it with the inbox folder's enum
     * name to choose recipientId or senderId as the owner column.
     */
    @QMTestColumn(type=String.class)
    public static final String FolderType = "folderType";

    /**
     * The only column typed Boolean; it is read and written through the mapper's boolean accessors
     * rather than as text.
     */
    @QMTestColumn(type=Boolean.class)
    public static final String IsRead = "isRead";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMMessage(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    /**
     * Reads the cursor without an index; MessageDAOImpl passes the cursor from its id-and-folder
     * query here.
     */
    public QMMessage(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    /**
     * Reads the row at index, which lets getUnreadMessageCount walk one shared cursor position by
     * position.
     */
    public QMMessage(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMMessage(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMMessage(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMMessage(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getMessageId() {
        return getDataMapper().getString(MessageId);
    }

    public void setMessageId(String messageId) {
        getDataMapper().setValue(MessageId, messageId);
    }

    public String getSenderId() {
        return getDataMapper().getString(SenderId);
    }

    public String getSenderName() {
        return getDataMapper().getString(SenderName);
    }

    public String getRecipientId() {
        return getDataMapper().getString(RecipientId);
    }

    public String getReceipientName() {
        return getDataMapper().getString(ReceipientName);
    }

    public String getSubject() {
        return getDataMapper().getString(Subject);
    }

    public String getBody() {
        return getDataMapper().getString(Body);
    }

    /**
     * Seconds since the epoch, as text.
     */
    public String getSentTime() {
        return getDataMapper().getString(SentTime);
    }

    public String getFolderType() {
        return getDataMapper().getString(FolderType);
    }

    public void setFolderType(String folderType) {
        getDataMapper().setValue(FolderType, folderType);
    }

    /**
     * getUnreadMessageCount counts a message exactly when this returns false.
     */
    public boolean getIsRead() {
        return getDataMapper().getBoolean(IsRead);
    }

    public void setIsRead(boolean isRead) {
        getDataMapper().setValue(IsRead, isRead);
    }
}
