/*
 * Models one stored push message as a row of the "PushMessages" table in the "UserInfoDB"
 * database, on top of QMObject. Each public String constant is a column name and carries a
 * QMTestColumn annotation giving that column's Java type: String for all of them except type,
 * which is Integer. Every getter and setter uses its constant as the key into getDataMapper(), so
 * the constant's string, not the method name, decides which column is read or written.
 * setDataFromHolder fills the whole row from a parsed DataHolder in one pass.
 */
package com.dralatix.conference.pushmessaging.model;

import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMPushMessage extends QMObject {
	
	public static final String TABLE_NAME = "PushMessages";

	@QMTestColumn(type = String.class)
	public static final String Uuid = "uuid";

	@QMTestColumn(type = String.class)
	public static final String Payload = "payload";

	@QMTestColumn(type = String.class)
	public static final String Timestamp = "timestamp";

	@QMTestColumn(type = String.class)
	public static final String PushMessageId = "pushMessageId";

	@QMTestColumn(type = String.class)
	public static final String Title = "title";

	@QMTestColumn(type = String.class)
	public static final String Message = "message";

	@QMTestColumn(type = String.class)
	public static final String SecondaryMessage = "secondaryMessage";

	@QMTestColumn(type = String.class)
	public static final String SenderName = "senderName";

	@QMTestColumn(type = String.class)
	public static final String EventName = "eventName";

	/**
	 * The only integer column; getType and setType go through getInt and an int setValue, while
	 * every other column is read with getString.
	 */
	@QMTestColumn(type = Integer.class)
	public static final String Type = "type";
	
	@QMTestColumn(type = String.class)
	public static final String Component = "component";

	@QMTestColumn(type = String.class)
	public static final String ComponentObjectId = "componentObjectId";
	
	@QMTestColumn(type = String.class)
	public static final String DeeplinkUri = "deeplinkUri";

	/**
	 * Passes the context and manager straight to QMObject without a row id; the second constructor
	 * differs only by passing _id along as well.
	 */
	public QMPushMessage(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMPushMessage(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// The database name is a fixed literal, separate from TABLE_NAME, so moving the table to
		// another database means changing this return value.
		return "UserInfoDB";
	}

	// Getters and Setters for the properties.

	public String getUuid() {
		// Reads the value stored under the "uuid" key; renaming that constant's string would point
		// this getter at a different column.
		return getDataMapper().getString(Uuid);
	}

	public void setUuid(String uuid) {
		getDataMapper().setValue(Uuid, uuid);
	}

	public String getPayload() {
		return getDataMapper().getString(Payload);
	}
	public void setPayload(String payload) {
		getDataMapper().setValue(Payload, payload);
	}

	public String getTimestamp() {
		return getDataMapper().getString(Timestamp);
	}

	public void setTimestamp(String timestamp) {
		getDataMapper().setValue(Timestamp, timestamp);
	}

	public String getPushMessageId() {
		return getDataMapper().getString(PushMessageId);
	}

	public void setPushMessageId(String messageId) {
		getDataMapper().setValue(PushMessageId, messageId);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	public String getMessage() {
		return getDataMapper().getString(Message);
	}

	public void setMessage(String message) {
		getDataMapper().setValue(Message, message);
	}

	public String getSecondaryMessage() {
		return getDataMapper().getString(SecondaryMessage);
	}

	public void setSecondaryMessage(String secondaryMessage) {
		getDataMapper().setValue(SecondaryMessage, secondaryMessage);
	}

	public String getSenderName() {
		return getDataMapper().getString(SenderName);
	}

	public void setSenderName(String senderName) {
		getDataMapper().setValue(SenderName, senderName);
	}

	public String getEventName() {
		return getDataMapper().getString(EventName);
	}

	public void setEventName(String eventName) {
		getDataMapper().setValue(EventName, eventName);
	}

	public int getType() {
		return getDataMapper().getInt(Type);
	}

	public void setType(int type) {
		getDataMapper().setValue(Type, type);
	}
	
	public String getComponent(){
		return getDataMapper().getString(Component);
	}
	
	public void setComponent(String component){
		getDataMapper().setValue(Component, component);
	}
	
	public String getComponentObjectId(){
		return getDataMapper().getString(ComponentObjectId);
	}
	
	public void setComponentObjectId(String componentObjectId){
		getDataMapper().setValue(ComponentObjectId, componentObjectId);
	}
	
	public String getDeeplinkUri(){
		return getDataMapper().getString(DeeplinkUri);
	}
	
	public void setDeeplinkUri(String deeplinkUri){
		getDataMapper().setValue(DeeplinkUri, deeplinkUri);
	}

	// Get our model data from an instance of the parsed data.
	public void setDataFromHolder(DataHolder holder) {
		// Copies all thirteen holder fields one by one, each value passed unchanged to its setter;
		// a column added to this class stays empty here until a matching line is added.
		setUuid(holder.uuid);
		setPayload(holder.payload);
		setTimestamp(holder.timestamp);
		setPushMessageId(holder.pushMessageId);
		setTitle(holder.title);
		setMessage(holder.message);
		setSecondaryMessage(holder.secondaryMessage);
		setSenderName(holder.senderName);
		setEventName(holder.eventName);
		setType(holder.type);
		setComponent(holder.component);
		setComponentObjectId(holder.componentObjectId);
		setDeeplinkUri(holder.deeplinkUri);
	}
	
}
