/*
 * Adapts SQLCipher's SQLiteDatabase to IDatabaseWrapper, passing most calls straight through, and
 * adds a cache of table definitions parsed by DatabaseParser. open must come before any other call
 * except isOpen and close, since until then the database field is null. The cache maps each table
 * name to its definition; open clears it, parseTables refills it whole, and getTable fills it one
 * table at a time.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.core.QMContext;

import java.util.Hashtable;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * IDatabaseWrapper over an SQLCipher database, opened with the encryption code as its password
 * (an empty code opens a plain SQLite file). Table definitions read from the schema are kept
 * until the wrapper is opened again.
 */
public class SQLCipherDatabaseWrapper implements IDatabaseWrapper {

    private SQLiteDatabase mDatabase;

    /**
     * A Hashtable, so each single get, put or clear is synchronized.
     */
    private final Hashtable<String, Hashtable<String, String>> mTables = new Hashtable<String, Hashtable<String, String>>();

    /**
     * Opens the file, creating it when it does not exist; a file that cannot be opened with this
     * password throws SQLiteException.
     */
    @Override
    public IDatabaseWrapper open(Context context, String path, String password, int attempts) {
        // No cursor factory is given, so the default cursors are used.
        mDatabase = SQLiteDatabase.openOrCreateDatabase(path, password, null);
        // The newly opened file may hold other tables than the last one, so earlier definitions
        // must not survive.
        mTables.clear();
        return this;
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues cv) {
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase does.
        return mDatabase.insert(table, nullColumnHack, cv);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues cv) {
        // On a unique-key conflict the existing row is replaced by this one instead of the insert
        // failing.
        return mDatabase.replace(table, nullColumnHack, cv);
    }

    @Override
    public int update(String table, ContentValues cv, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, cv, whereClause, whereArgs);
    }

    /**
     * Runs SQLCipher's own statements as well (ATTACH ... KEY, PRAGMA key), as the attach and
     * detach of the sibling database need.
     */
    @Override
    public void execSQL(String sql) {
        mDatabase.rawExecSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] objects) throws Exception {
        // Binds the objects to the ? placeholders of sql, unlike the one-argument form.
        mDatabase.execSQL(sql, objects);
    }

    @Override
    public Cursor rawQuery(String sql, String[] args) {
        return mDatabase.rawQuery(sql, args);
    }

    @Override
    public void beginTransaction() {
        // Pair with setTransactionSuccessful and endTransaction; endTransaction commits only when
        // the transaction was marked successful and rolls back otherwise.
        mDatabase.beginTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDatabase.inTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    @Override
    public void yieldIfContendedSafely() {
        // When another thread waits for the database, commits the work so far and starts a new
        // transaction.
        mDatabase.yieldIfContendedSafely();
    }

    @Override
    public void yieldIfContendedSafely(long i) {
        // The argument is how long, in milliseconds, to sleep before the transaction starts again.
        mDatabase.yieldIfContendedSafely(i);
    }

    @Override
    public void endTransaction() {
        mDatabase.endTransaction();
    }

    /**
     * False as well before the first open.
     */
    @Override
    public boolean isOpen() {
        return mDatabase != null && mDatabase.isOpen();
    }

    @Override
    public void close() {
        // Does nothing before open; the field is kept, so isOpen afterwards reports false through
        // mDatabase.isOpen.
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    /**
     * Reads the definitions of all tables again and keeps them.
     */
    @Override
    public Hashtable<String, Hashtable<String, String>> parseTables(QMContext qmContext) {
        // Replaces the whole cache, so tables dropped since the last parse are forgotten as well.
        Hashtable<String, Hashtable<String, String>> tables = DatabaseParser.parseTables(qmContext, mDatabase);
        mTables.clear();
        mTables.putAll(tables);
        return tables;
    }

    /**
     * A table not read yet is read from the schema; an empty definition (no such table) is not
     * kept, so a table created later is found.
     */
    @Override
    public Hashtable<String, String> getTable(QMContext qmContext, String tableName) {
        Hashtable<String, String> table = mTables.get(tableName);
        if (table == null || table.isEmpty()) {
            table = DatabaseParser.parseTable(qmContext, mDatabase, tableName);
            if (!table.isEmpty()) {
                mTables.put(tableName, table);
            }
        }
        // A missing table still comes back as an empty definition, so callers test isEmpty rather
        // than null.
        return table;
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        // Each pair is a database name and its file path.
        return mDatabase.getAttachedDbs();
    }
}
