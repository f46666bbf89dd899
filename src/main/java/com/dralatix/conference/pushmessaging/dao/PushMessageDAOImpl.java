/*
 * Persists and reads push messages. saveNotification fills a fresh message from a DataHolder,
 * saves it and announces it on the event bus. getPushMessageList reads every row of the
 * PushMessages table, newest first, and copies each column into a new QMPushMessage.
 */
package com.dralatix.conference.pushmessaging.dao;

import android.database.Cursor;

import com.dralatix.conference.pushmessaging.event.NewPushMessageEvent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class PushMessageDAOImpl extends PushMessageDAO {

    public PushMessageDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMPushMessage init() {
        return new QMPushMessage(getDbContext(), getDBManager());
    }

    @Override
    public QMPushMessage init(Cursor cursor) {
        return null;
    }

    @Override
    public QMPushMessage init(Cursor cursor, int i) {
        return null;
    }

    @Override
    public QMPushMessage init(String objectId) {
        return null;
    }

    @Override
    public QMPushMessage init(long localId) {
        return new QMPushMessage(getDbContext(), getDBManager(), localId);
    }

    @Override
    public boolean saveNotification(DataHolder dataHolder) {
        boolean success = true;
        QMPushMessage pushMessage = init();
        pushMessage.setDataFromHolder(dataHolder);
        try {
            pushMessage.save();
            QMEventBus.getInstance().post(new NewPushMessageEvent());
        } catch (Exception e) {
            success = false;
            QL.with(getQMContext(), this).e(e.getMessage());
        }
        return success;
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(getObjectTypeName())
                .setOrderBy("timestamp DESC")
                .execute();
    }

    @Override
    public ArrayList<QMPushMessage> getPushMessageList() {
        ArrayList<QMPushMessage> pushMessageList = new ArrayList<>();
        final Cursor cursor = getListingData();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                QMPushMessage pushMessage = new QMPushMessage(getDbContext(), getDBManager());
                // Each column is read by name, so these names have to match the table's columns.
                pushMessage.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                pushMessage.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
                pushMessage.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                pushMessage.setPushMessageId(cursor.getString(cursor.getColumnIndex("pushMessageId")));
                pushMessage.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                pushMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                pushMessage.setSecondaryMessage(cursor.getString(cursor.getColumnIndex("secondaryMessage")));
                pushMessage.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                pushMessage.setEventName(cursor.getString(cursor.getColumnIndex("eventName")));
                pushMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
                pushMessage.setComponent(cursor.getString(cursor.getColumnIndex("component")));
                pushMessage.setComponentObjectId(cursor.getString(cursor.getColumnIndex("componentObjectId")));
                pushMessage.setDeeplinkUri(cursor.getString(cursor.getColumnIndex("deeplinkUri")));
                pushMessageList.add(pushMessage);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return pushMessageList;
    }
}
