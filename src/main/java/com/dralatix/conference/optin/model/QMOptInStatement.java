/*
 * Wraps one opt-in statement row in ConferenceDB, the table that OptInStatementDAOImpl lists and
 * counts. Each string column and the isOpted flag are read and written through getDataMapper()
 * under their constants, and the constructors forward to QMObject. isOpted is the only column
 * typed as Boolean, so it alone uses getBoolean and a boolean setter.
 */
package com.dralatix.conference.optin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * One opt-in statement the user can agree to (statementId becomes optInStatementId), with the
 * user's last choice in isOpted, stored as "1" or "0".
 */
public class QMOptInStatement extends QMObject {

    /**
     * Shared with OptInStatementDAOImpl's queries, so renaming the table means changing only this
     * constant.
     */
    public static final String TABLE_NAME = "OptInStatements";

    @QMTestColumn(type=String.class)
    public static final String OptInStatementId = "optInStatementId";

    @QMTestColumn(type=String.class)
    public static final String Statement = "statement";

    @QMTestColumn(type=Boolean.class)
    public static final String IsOpted = "isOpted";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Must stay the database that OptInStatementDAOImpl queries, or stored statements would
        // not be found by hasOptInStatement.
        return "ConferenceDB";
    }

    /**
     * The constructors forward unchanged to QMObject; none of them sets a column.
     */
    public QMOptInStatement(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMOptInStatement(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMOptInStatement(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMOptInStatement(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMOptInStatement(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMOptInStatement(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getOptInStatementId() {
        return getDataMapper().getString(OptInStatementId);
    }

    public void setOptInStatementId(String optInStatementId) {
        getDataMapper().setValue(OptInStatementId, optInStatementId);
    }

    public String getStatement() {
        return getDataMapper().getString(Statement);
    }

    public void setStatement(String statement) {
        getDataMapper().setValue(Statement, statement);
    }

    /**
     * The getter is named isOpted while the setter is setIsOpted, so code that looks up accessors
     * by name must allow for the pair differing.
     */
    public boolean isOpted() {
        return getDataMapper().getBoolean(IsOpted);
    }

    public void setIsOpted(boolean isOpted) {
        getDataMapper().setValue(IsOpted, isOpted);
    }
}
