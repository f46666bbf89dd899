package com.dralatix.webservice;

import android.database.sqlite.SQLiteDatabase;

/**
 * Gives access to the webservice cache database, the store of requests queued for replay.
 */
public interface WebserviceCacheDBManager {

    /**
     * Opens the cache database if needed, with its caches table, and returns it.
     */
    SQLiteDatabase getDB();

    /**
     * Closes the cache database and deletes its file.
     */
    boolean resetDB();
}
