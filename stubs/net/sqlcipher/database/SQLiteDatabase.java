/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android, whose native
 * library does not load on the JVM. It hands every call on to the platform's
 * android.database.sqlite.SQLiteDatabase (which Robolectric runs) and turns its SQLite errors into
 * net.sqlcipher.database.SQLiteException. There is no cipher here: a key is accepted and not
 * applied, so every file stays a plain SQLite file. Of SQLCipher's own SQL, rawExecSQL takes
 * "PRAGMA key" (and the other cipher pragmas, which do nothing), "ATTACH ... KEY '...'" (attached
 * without the key) and "SELECT sqlcipher_export('db')" (copies schema, rows and user_version of
 * main into the attached db).
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An open SQLite database. */
public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int CREATE_IF_NECESSARY =
            android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
    public static final int NO_LOCALIZED_COLLATORS =
            android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

    private static final Pattern CIPHER_PRAGMA = Pattern.compile(
            "(?is)\\s*PRAGMA\\s+(?:\\w+\\.)?(key|rekey|cipher\\w*|kdf_iter|hmac\\w*|fast_kdf_iter)\\b.*");
    private static final Pattern ATTACH_WITH_KEY = Pattern.compile(
            "(?is)\\s*(ATTACH\\s+(?:DATABASE\\s+)?.+?\\s+AS\\s+\\S+?)\\s+KEY\\s+(?:'(?:[^']|'')*'|\\S+)\\s*;?\\s*");
    private static final Pattern EXPORT = Pattern.compile(
            "(?is)\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*(?:,\\s*'([^']*)'\\s*)?\\)\\s*;?\\s*");
    /** sqlite_master keeps each CREATE statement as "CREATE <kind> <name>...", without a schema. */
    private static final Pattern CREATE_HEAD = Pattern.compile(
            "(?is)(CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+)(.*)");

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    /** SQLCipher loads its native libraries here; the platform's SQLite needs nothing loaded. */
    public static synchronized void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        // The password is never passed on, so any password opens any file, whereas SQLCipher keys
        // the connection with it and fails on a file keyed with another one.
        return call(() -> new SQLiteDatabase(
                android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags)));
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        return openDatabase(path, password, factory, OPEN_READWRITE | CREATE_IF_NECESSARY);
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        return openOrCreateDatabase(file.getPath(), password, factory);
    }

    /** Returns the new row's id, or -1 when the row could not be inserted. */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return call(() -> mDatabase.insert(table, nullColumnHack, values));
    }

    /** Inserts the row, or replaces the row with the same key; -1 when that failed. */
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return call(() -> mDatabase.replace(table, nullColumnHack, initialValues));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return call(() -> mDatabase.update(table, values, whereClause, whereArgs));
    }

    public void execSQL(String sql) {
        call(() -> {
            mDatabase.execSQL(sql);
            return null;
        });
    }

    public void execSQL(String sql, Object[] bindArgs) {
        call(() -> {
            mDatabase.execSQL(sql, bindArgs);
            return null;
        });
    }

    /**
     * Runs one statement of any kind, a query too (its rows are read and dropped), including
     * SQLCipher's own statements described at the top of this file.
     */
    public void rawExecSQL(String sql) {
        if (CIPHER_PRAGMA.matcher(sql).matches()) {
            return;
        }
        Matcher attach = ATTACH_WITH_KEY.matcher(sql);
        if (attach.matches()) {
            // For "ATTACH DATABASE 'b.db' AS b KEY 'k'" only "ATTACH DATABASE 'b.db' AS b" runs,
            // so b is read as a plain file, not with the key as SQLCipher would.
            execSQL(attach.group(1));
            return;
        }
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            export(export.group(1), export.group(2) != null ? export.group(2) : "main");
            return;
        }
        int type = DatabaseUtils.getSqlStatementType(sql);
        if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA) {
            rawQuery(sql, null).close();
        } else {
            // The whole text goes to execSQL, which the platform documents for a single statement,
            // whereas SQLCipher's rawExecSQL hands it to sqlite3_exec, which runs every statement
            // in it.
            execSQL(sql);
        }
    }

    /**
     * The query is run at once, so that its SQLite errors are thrown here rather than at the
     * cursor's first read.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return call(() -> {
            Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
            try {
                cursor.getCount();
            } catch (RuntimeException e) {
                cursor.close();
                throw e;
            }
            return cursor;
        });
    }

    public void beginTransaction() {
        call(() -> {
            mDatabase.beginTransaction();
            return null;
        });
    }

    public boolean inTransaction() {
        return call(mDatabase::inTransaction);
    }

    public void setTransactionSuccessful() {
        call(() -> {
            mDatabase.setTransactionSuccessful();
            return null;
        });
    }

    public boolean yieldIfContendedSafely() {
        return call(mDatabase::yieldIfContendedSafely);
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return call(() -> mDatabase.yieldIfContendedSafely(sleepAfterYieldDelay));
    }

    public void endTransaction() {
        call(() -> {
            mDatabase.endTransaction();
            return null;
        });
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public void close() {
        call(() -> {
            mDatabase.close();
            return null;
        });
    }

    /** Pairs of schema name and file path, "main" first. */
    public List<Pair<String, String>> getAttachedDbs() {
        return call(mDatabase::getAttachedDbs);
    }

    public String getPath() {
        return mDatabase.getPath();
    }

    /**
     * What sqlcipher_export does: tables of the source schema first, then their rows and the
     * AUTOINCREMENT counters, then indexes, views and triggers (after the rows, so that no trigger
     * fires on the copy), and last the user_version. A virtual table is refused.
     */
    private void export(String target, String source) {
        String to = quote(target);
        String from = quote(source);
        List<String[]> objects = new ArrayList<>();
        Cursor cursor = rawQuery("SELECT type, name, sql, rootpage FROM " + from
                + ".sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\'"
                + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                if ("table".equals(cursor.getString(0)) && cursor.getLong(3) == 0) {
                    // SQLCipher's export carries virtual tables over as schema entries; here one
                    // virtual table fails the whole export, before anything has been copied.
                    throw new SQLiteException("sqlcipher_export: virtual table "
                            + cursor.getString(1) + " is not copied by this stand-in");
                }
                objects.add(new String[] {cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)});
            }
        } finally {
            cursor.close();
        }
        for (String[] object : objects) {
            if ("table".equals(object[0])) {
                execSQL(inSchema(object[2], to));
            }
        }
        for (String[] object : objects) {
            if ("table".equals(object[0])) {
                execSQL("INSERT INTO " + to + "." + quote(object[1])
                        + " SELECT * FROM " + from + "." + quote(object[1]));
            }
        }
        long sequences = call(() -> DatabaseUtils.longForQuery(mDatabase, "SELECT count(*) FROM "
                + from + ".sqlite_master WHERE name = 'sqlite_sequence'", null));
        if (sequences > 0) {
            execSQL("DELETE FROM " + to + ".sqlite_sequence");
            execSQL("INSERT INTO " + to + ".sqlite_sequence SELECT * FROM " + from
                    + ".sqlite_sequence");
        }
        for (String[] object : objects) {
            if (!"table".equals(object[0])) {
                execSQL(inSchema(object[2], to));
            }
        }
        long userVersion = call(() -> DatabaseUtils.longForQuery(mDatabase,
                "PRAGMA " + from + ".user_version", null));
        rawExecSQL("PRAGMA " + to + ".user_version = " + userVersion);
    }

    private static String inSchema(String createSql, String schema) {
        Matcher head = CREATE_HEAD.matcher(createSql.trim());
        if (!head.matches()) {
            throw new SQLiteException("sqlcipher_export: cannot copy " + createSql);
        }
        return head.group(1) + schema + "." + head.group(2);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static <T> T call(Supplier<T> statement) {
        try {
            return statement.get();
        } catch (android.database.sqlite.SQLiteException e) {
            // Every platform error, a constraint failure too, comes out as this plain
            // SQLiteException, while SQLCipher throws its own subclasses such as
            // SQLiteConstraintException.
            throw new SQLiteException(e.getMessage(), e);
        }
    }
}
