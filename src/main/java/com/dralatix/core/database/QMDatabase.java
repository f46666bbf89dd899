/*
 * Wraps an IDatabaseWrapper and turns its failures into log entries, exceptions or empty cursors.
 * Inserts, replaces, updates, deletes and transaction begin/end take a fair single-permit
 * semaphore around the wrapper call. The constructor optionally encrypts the database file through
 * the encryption helper. initDb must then run to open the handle with the password from that
 * helper, replacing the wrapper with the one open returns. Reads go straight to the wrapper and
 * return a cursor already on its first row. They return an EmptyCursor when the database is closed
 * or the query fails.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Pair;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import java.io.Closeable;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

import net.sqlcipher.AbstractCursor;
import net.sqlcipher.database.SQLiteException;

public class QMDatabase implements Closeable {
    private static final String TAG = "QPDatabase";

    private QMDBContext mDBContext;
    private String mDbPath;
    private String mDbName;
    private Context mContext;

    /**
     * Replaced by initDb with the handle that open returns; most calls below read it through
     * getDb.
     */
    protected IDatabaseWrapper mDb;

    /**
     * One fair permit: at most one guarded method calls the wrapper at a time, and waiting threads
     * are served in arrival order.
     */
    Semaphore available = new Semaphore(1, true);

    QMDatabaseEncryptionHelper encryptionHelper;

    QMDatabase(Context context, QMDBContext qpDbContext, String dbName,
            String dbPath, boolean shouldEncrypt,
            IDatabaseWrapper databaseWrapper,
            QMDatabaseEncryptionHelper encryptionHelper)
            throws SQLiteException {

        mDbPath = dbPath;
        mDbName = dbName;
        mContext = context;
        mDBContext = qpDbContext;
        mDb = databaseWrapper;
        this.encryptionHelper = encryptionHelper;

        if (shouldEncrypt) {
            // A failed encryption is only logged; construction still completes and the instance is
            // usable.
            if (!encryptionHelper.encryptDatabase(context, qpDbContext,
                    new File(mDbPath), mDbName)) {
                QL.with(qpDbContext, this).e(
                        "Fatal error: Failed to encrypt database.");
            }
        }
    }

    public String getDbPath() {
        return this.mDbPath;
    }

    public String getDbName() {
        return this.mDbName;
    }

    public QMDBContext getDBContext() {
        return this.mDBContext;
    }

    protected void initDb() {
        String password = encryptionHelper.retrieveEncryptionCode(mContext);
        // The attempts argument is always 0 here.
        setDb(mDb.open(mContext, mDbPath, password, 0));
    }

    public boolean isOpen() {
        return getDb().isOpen();
    }

	/*
     * WRITE METHODS
	 */
    public long insert(String tableName, Object rowTag, ContentValues newRow)
            throws Exception {

        // Acquired before the try so that an interrupted acquire never reaches the finally and
        // releases a permit it never got.
        available.acquire();
        long rowId = -1;
        try {
            rowId = getDb().insert(tableName, null, newRow);
            // -1 marks a failed insert; the exception propagates after finally has released the
            // permit.
            if (rowId == -1) {
                QL.with(mDBContext, this).d(
                        "Failed to insert " + tableName + " "
                                + newRow.toString());
                throw new Exception(
                        "Error trying to insert/replace row into " + tableName);
            }
        } finally {
            available.release();
        }

        return rowId;
    }

    /**
     * Insert or update
     */
    public long replace(String tableName, Object rowTag, ContentValues cv)
            throws Exception {
        available.acquire();
        long rowId;
        try {
            rowId = getDb().replace(tableName, null, cv);
            if (rowId == -1) {
                QL.with(mDBContext, this)
                        .w("Failed to replace " + tableName);
                throw new Exception(
                        "Error trying to insert/replace row into " + tableName);
            }
        } finally {
            available.release();
        }
        return rowId;
    }

    public long update(String tableName, ContentValues cv, String whereClause,
            String[] whereArgs) throws Exception {
        long results = -1;
        available.acquire();
        try {
            results = getDb().update(tableName, cv, whereClause, whereArgs);
            // No matching rows returns 0 after logging; a SQLException leaves results at -1, so 0
            // means nothing updated and -1 means the statement failed.
            if (results < 1) {
                QL.with(mDBContext, this).d(
                        "Failed to update " + tableName + " " + cv.toString());
            }
        } catch (SQLException e) {
            QL.with(mDBContext, this).d(e.getMessage());
        } finally {
            available.release();
        }
        return results;
    }

    /**
     * Deletes the rows of a table whose key column matches the given value.
     * 
     * @param tableName
     *            the table to delete from
     * @param keyColumnName
     *            the column compared against the key
     * @param key
     *            The value that the keyColname corresponds to
     */
    public void delete(String tableName, String keyColumnName, String key)
            throws Exception {
        available.acquire();
        try {
            // Identifiers cannot be bound as parameters, so table and column names go into the SQL
            // text as given and only the key is bound.
            String sql = "DELETE FROM " + tableName + " WHERE "
                    + keyColumnName + "= ?";

            getDb().execSQL(sql, new Object[] { key });
        } catch (SQLException e) {
            QL.with(mDBContext, this).d(e.getMessage());
            // Rethrown after logging so the caller sees the failure; the permit is still released
            // by finally.
            throw e;
        } finally {
            available.release();
        }
    }

    public void beginTransaction() throws InterruptedException {
        // The permit is released as soon as the wrapper's beginTransaction returns, not held for
        // the whole transaction.
        available.acquire();
        try {
            getDb().beginTransaction();
        } finally {
            available.release();
        }
    }

    public boolean inTransaction() {
        boolean isInTransaction = false;
        // A closed database reports false instead of calling into the wrapper.
        if (getDb().isOpen()) {
            isInTransaction = getDb().inTransaction();
        }
        return isInTransaction;
    }

    public void setTransactionSuccessful() {
        getDb().setTransactionSuccessful();
    }

    public void yieldIfContendedSafely() {
        getDb().yieldIfContendedSafely();
    }

    public void yieldIfContendedSafely(long limit) {
        getDb().yieldIfContendedSafely(limit);
    }

    public void endTransaction() throws InterruptedException {
        available.acquire();
        try {
            getDb().endTransaction();

        } finally {
            available.release();
        }
    }

	/*
     * READ METHODS
	 */
    public Cursor runQuery(String query) {
        Cursor cursor = null;
        if (!getDb().isOpen()) {
            cursor = new EmptyCursor();
        } else {
            try {
                cursor = getDb().rawQuery(query, null);
                // Moving to the first row lets callers read row 0 directly; an empty result stays
                // before the first row.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                QL.with(mDBContext, this).e(e.getMessage());
                // A cursor obtained before the failure is closed before the empty one replaces it.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = new EmptyCursor();
            }
        }
        return cursor;
    }

    public Cursor runQuery(String query, String[] args) {
        Cursor cursor = null;
        if (!getDb().isOpen()) {
            cursor = new EmptyCursor();
        } else {
            try {
                cursor = getDb().rawQuery(query, args);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                QL.with(mDBContext, this).e(e.getMessage());
                // Same recovery as the one-argument form: log and hand back a cursor with no rows.
                cursor = new EmptyCursor();
            }
        }
        return cursor;
    }

    /*
     * UTILITY METHODS
	 */
    public void parseTables() {
        getDb().parseTables(mDBContext);
    }

    public Hashtable<String, String> getTable(String tableName) {
        return getDb().getTable(mDBContext, tableName);
    }

    /**
     * Returned in place of real results; it reports zero rows and a single "_id" column, and each
     * getter returns zero, an empty string or the null type.
     */
    private class EmptyCursor extends AbstractCursor {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            return new String[] { "_id" };
        }

        @Override
        public double getDouble(int column) {
            return 0;
        }

        @Override
        public float getFloat(int column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 0;
        }

        @Override
        public long getLong(int column) {
            return 0;
        }

        @Override
        public short getShort(int column) {
            return 0;
        }

        @Override
        public String getString(int column) {
            return "";
        }

        @Override
        public boolean isNull(int column) {
            return true;
        }

        @Override
        public int getType(int column) {
            return Cursor.FIELD_TYPE_NULL;
        }

        @Override
        public void setExtras(Bundle extras) {
        }

    }

    @Override
    public void close() {
        getDb().close();
    }

    public IDatabaseWrapper getDb() {
        return mDb;
    }

    public void setDb(IDatabaseWrapper db) {
        this.mDb = db;
    }

    public void execSQL(String sql) {
        // Uses the wrapper directly and takes no permit.
        this.mDb.execSQL(sql);
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return this.mDb.getAttachedDbs();
    }

}
