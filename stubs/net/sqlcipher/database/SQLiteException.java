/*
 * Stand-in for net.sqlcipher.database.SQLiteException of SQLCipher for Android, whose native
 * library does not load on the JVM. The stand-in SQLiteDatabase throws it for every SQLite error
 * of the platform's android.database.sqlite, as SQLCipher throws it for its own.
 */
package net.sqlcipher.database;

import android.database.SQLException;

/** An SQLite error: bad SQL, a missing table or column, a broken or locked file. */
public class SQLiteException extends SQLException {
    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
