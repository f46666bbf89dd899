/*
 * Gives typed access to one GameActivity row: each getter and setter reads or writes its column
 * through the inherited data mapper, keyed by the constants below. The constructors add nothing
 * and forward their source (nothing, a cursor, a cursor and position, an object id, a _id or a
 * mapper) to QMObject.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the GameActivity table in ConferenceDB: one kind of activity that earns game points
 * (type, e.g. "mySchedule", "message", "checkCode"); status "1" means the activity is switched on.
 */
public class QMGameActivity extends QMObject {

    public static final String TABLE_NAME = "GameActivity";

    /**
     * Column names double as mapper keys; the annotation records each column as a String.
     */
    @QMTestColumn(type=String.class)
    public static final String GameActivityId = "gameActivityId";

    @QMTestColumn(type=String.class)
    public static final String Type = "type";

    /**
     * Held as text, so a switched-on check compares getStatus with the string "1", not a number.
     */
    @QMTestColumn(type=String.class)
    public static final String Status = "status";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // The gamification rows shown here all live in the same ConferenceDB database.
        return "ConferenceDB";
    }

    public QMGameActivity(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMGameActivity(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMGameActivity(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMGameActivity(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMGameActivity(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMGameActivity(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getGameActivityId() {
        return getDataMapper().getString(GameActivityId);
    }

    public void setGameActivityId(String gameActivityId) {
        getDataMapper().setValue(GameActivityId, gameActivityId);
    }

    public String getType() {
        return getDataMapper().getString(Type);
    }

    public void setType(String type) {
        getDataMapper().setValue(Type, type);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        getDataMapper().setValue(Status, status);
    }
}
