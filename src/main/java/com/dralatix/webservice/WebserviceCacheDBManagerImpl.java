/*
 * Opens the SQLite file that holds the request cache and makes sure its caches table exists. getDB
 * opens the file, creating it if absent, only when the static handle is missing or closed, so
 * repeated calls reuse one connection. resetDB closes that handle and deletes the file, and the
 * next getDB starts over with an empty table.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dralatix.core.tools.file.QMFileManager;

import java.io.File;

import javax.inject.Inject;

public class WebserviceCacheDBManagerImpl implements WebserviceCacheDBManager {

    static final String TAG = WebserviceCacheDBManagerImpl.class.getName();
    Context mContext;
    QMFileManager qmFileManager;

    /**
     * Static, so all instances share one connection. WebServiceCacheManagerImpl holds the same
     * object after it calls getDB.
     */
    static SQLiteDatabase cacheDatabase;

    @Inject
    public WebserviceCacheDBManagerImpl(Context context, QMFileManager qmFileManager) {
        this.mContext = context;
        this.qmFileManager = qmFileManager;
    }

    /**
     * Opens the cache database and creates the caches table if needed.
     *
     * @return the cache database
     */
    @Override
    public SQLiteDatabase getDB() {
        if (cacheDatabase == null || !cacheDatabase.isOpen()) {
            try {
                File file = getCacheDBFile();
                String myPath = file.getAbsolutePath();
                cacheDatabase = getCacheDatabase(myPath);
                // IF NOT EXISTS keeps existing rows when the file is reopened. The autoincrement
                // _id supplies the row ids that insert returns.
                String createSQL = "CREATE TABLE IF NOT EXISTS caches ("
                        + "_id integer  NOT NULL PRIMARY KEY AUTOINCREMENT DEFAULT 0, "
                        + "url Varchar(150) NOT NULL, "
                        + "componentUrl Varchar(150), "
                        + "name Varchar(50)  NOT NULL, "
                        + "type integer, "
                        + "params text, "
                        + "priority integer, "
                        + "attempt integer, "
                        + "callbackKey Varchar(500), "
                        + "appKey Varchar(50), "
                        + "userId Varchar(50), "
                        + "headers text, "
                        + "parameters Varchar(150), "
                        + "methodType Varchar(150))";

                cacheDatabase.execSQL(createSQL);
            } catch (SQLException e) {
                // The failure is only logged. If opening failed, the previous value is returned,
                // which may be null or closed. If only the table creation failed, an open database
                // without the table is returned.
                Log.e(TAG, "FAILED TO INITIALIZE DATABASE!!! No webservice cache", e);
            }
        }
        return cacheDatabase;
    }

    @Override
    public boolean resetDB() {
        if (cacheDatabase != null && cacheDatabase.isOpen()) {
            cacheDatabase.close();
        }
        File file = getCacheDBFile();
        // The result of delete is ignored, so true is returned even if the file remains.
        file.delete();
        return true;
    }

    File getCacheDBFile() {
        return qmFileManager.getFile(null, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "QAcachedb.sql");
    }

    SQLiteDatabase getCacheDatabase(String path) {
        SQLiteDatabase cacheDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return cacheDatabase;
    }
}
