/*
 * Base class for data-access objects that turn database cursors into lists of a row type T. It
 * holds the database manager, the app context and the locale accessor, and combines them into a
 * QMDBContext and into query objects. Building each row object is left to init(), which this class
 * does not define. Subclasses may override getColumnNames() so that isValidData() checks that the
 * columns they need are present.
 */
package com.dralatix.core.data;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseLimitedVisibilityQuery;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Quick Parts base dao class. This gives concrete methods that are generic across all parts.
 * 
 * @param <T> The type of QM Object
 */
public abstract class QMBaseDAO<T> implements QMDAO<T> {
    private QMContext qmContext;
    private QMLocaleAccessor qmLocaleAccessor;
    private final QMDatabaseManager databaseManager;
    private QMDBContext dbContext;

    public QMBaseDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager dbManager) {
        this.databaseManager = dbManager;
        this.qmContext = qpContext;
        this.qmLocaleAccessor = qpLocaleAccessor;
    }

    //region Getters and Setters
    public QMContext getQMContext() {
        return qmContext;
    }

    public void setQPContext(QMContext qpContext) {
        this.qmContext = qpContext;
    }

    public QMLocaleAccessor getQPLocaleAccessor() {
        return this.qmLocaleAccessor;
    }

    public void setQPLocaleAccessor(QMLocaleAccessor qpLocaleAccessor) {
        this.qmLocaleAccessor = qpLocaleAccessor;
    }

    /**
     * The context is created on the first call from the app id and the selected locale. Later
     * calls only refresh the locale, so the app id read first is kept even if setQPContext
     * replaces the context afterwards.
     */
    public QMDBContext getDbContext() {
        if (dbContext == null) {
            dbContext = new QMDBContext(qmContext.getAppId(), qmLocaleAccessor.getSelectedLocale());
        } else {
            dbContext.setLocale(qmLocaleAccessor.getSelectedLocale());
        }
        return this.dbContext;
    }
    //endregion

    @Override
    public ArrayList<T> convertToList(Cursor cursor) {
        // The cursor moves to row 0 and then forward once per pass, so init sees row i. For 3
        // rows, init runs for i = 0, 1 and 2. An empty cursor gives an empty list.
        ArrayList<T> qpObjects = new ArrayList<T>();
        final int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                T qpObject = init(cursor, i);
                qpObjects.add(qpObject);
                cursor.moveToNext();
            }
        }
        return qpObjects;
    }

    /**
     * Check if the cursor data set is valid for this DAO
     */
    public boolean isValidData(Cursor data) {
        // A null cursor, or one with no columns, is invalid. With the default empty column list,
        // any cursor that has at least one column passes.
        if (data != null && data.getColumnCount() > 0) {
            String[] columnNames = getColumnNames();
            boolean res = true;
            for (String columnName : columnNames) {
                // This evaluates as (res & index >= 0) ? true : false. getColumnIndex returns -1
                // for a missing column, so the first absent name ends the check with false.
                res = res & data.getColumnIndex(columnName) >= 0 ? true : false;
                if (!res) {
                    return res;
                }
            }
            return res;
        }
        return false;
    }

    // Each DAO class will override this if they want to support the isValidData check.
    protected String[] getColumnNames() {
        return new String[0];
    }

    protected QMDatabaseManager getDBManager() {
        return databaseManager;
    }

    protected QMDatabaseQuery createQuery(QMDBContext dbContext, String dbName) {
        return new QMDatabaseQuery(dbContext, dbName, databaseManager);
    }

    protected QMDatabaseQuery createLimitedVisibilityQuery(QMDBContext dbContext, String dbName, String attendeeId) {
        return new QMDatabaseLimitedVisibilityQuery(dbContext, dbName, databaseManager, attendeeId);
    }
}
