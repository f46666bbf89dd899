/*
 * Wraps one opt-in description row in ConferenceDB, not in UserInfoDB like the per-attendee
 * tables. Its three string columns are each read and written through getDataMapper() under their
 * constant, and the constructors forward to QMObject. OptInDescriptionDAOImpl queries the table
 * through TABLE_NAME, so that constant is the one name both sides share.
 */
package com.dralatix.conference.optin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * The opt-in's title and description, as the server sends them with the statements (optInId
 * becomes optInDescriptionId); stored so that the opt-in screen can be shown without the server.
 */
public class QMOptInDescription extends QMObject {

    public static final String TABLE_NAME = "OptInDescriptions";

    /**
     * Holds the server's optInId under a different column name, so code that maps server fields
     * must write through this constant.
     */
    @QMTestColumn(type=String.class)
    public static final String OptInDescriptionId = "optInDescriptionId";

    @QMTestColumn(type=String.class)
    public static final String Title = "title";

    @QMTestColumn(type=String.class)
    public static final String Description = "description";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Must match the database that OptInDescriptionDAOImpl queries, or saved rows would not be
        // listed.
        return "ConferenceDB";
    }

    /**
     * The constructors only forward to QMObject; none of them sets a column.
     */
    public QMOptInDescription(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMOptInDescription(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMOptInDescription(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMOptInDescription(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMOptInDescription(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMOptInDescription(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getOptInDescriptionId() {
        return getDataMapper().getString(OptInDescriptionId);
    }

    public void setOptInDescriptionId(String optInDescriptionId) {
        getDataMapper().setValue(OptInDescriptionId, optInDescriptionId);
    }

    /**
     * Title and description are independent strings; nothing here requires either one to be set.
     */
    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }
}
