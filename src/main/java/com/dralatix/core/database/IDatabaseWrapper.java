/*
 * Defines the database handle that QMDatabase delegates to. It covers opening with a password,
 * inserts, replaces, updates, SQL execution, raw queries, transaction control, schema lookup and
 * the list of attached databases. Extending Closeable lets a handle be released through close.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.core.QMContext;

import java.io.Closeable;
import java.util.Hashtable;
import java.util.List;

public interface IDatabaseWrapper extends Closeable {

    /**
     * QMDatabase stores the returned object in place of the one it called open on, so an
     * implementation may return itself or another instance.
     */
    public IDatabaseWrapper open(Context context, String path, String password, int attempts);

    long insert(String table, String nullColumnHack, ContentValues cv);

    long replace(String table, String nullColumnHack, ContentValues cv);

    int update(String table, ContentValues cv, String whereClause, String[] whereArgs);

    void execSQL(String sql);

    void execSQL(String sql, Object[] objects) throws Exception;

    Cursor rawQuery(String sql, String[] args);

    void beginTransaction();

    boolean inTransaction();

    void setTransactionSuccessful();

    void yieldIfContendedSafely();

    void yieldIfContendedSafely(long i);

    void endTransaction();

    boolean isOpen();

    void close();

    Hashtable<String, Hashtable<String, String>> parseTables(QMContext qmContext);

    Hashtable<String, String> getTable(QMContext qmContext, String string);

    List<Pair<String, String>> getAttachedDbs();
}
