/*
 * Reads a SQLCipher database's schema from sqlite_master and turns it into maps from column name
 * to upper-cased declared type. parseTables lists the tables and calls parseTable once per table,
 * keyed by table name. parseTable fetches the table's CREATE statement and splits its column list
 * into name and type. Errors are caught rather than thrown: parseTables prints the stack trace,
 * and parseTable logs and posts a parse-failed event on the bus. Callers therefore get empty or
 * partial maps instead of exceptions.
 */
package com.dralatix.core.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;

import java.util.Hashtable;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseParser {

    /* package */
    static final Hashtable<String, Hashtable<String, String>> parseTables(
            QMContext qmContext, SQLiteDatabase db) {
        Hashtable<String, Hashtable<String, String>> tables = new Hashtable<String, Hashtable<String, String>>();
        String sql = "SELECT " + "name FROM " + "sqlite_master WHERE " + "type='table'";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // With zero tables the exception is caught below, so the caller gets an empty map.
            if (cursor.getCount() == 0) {
                throw new ActiveRecordException("No tables found in database");
            }
            cursor.moveToFirst();
            int size = cursor.getCount();
            // The loop runs for the row count taken up front, reading column 0 before each
            // advance.
            for (int i = 0; i < size; i++) {
                String tableName = cursor.getString(0);
                Hashtable<String, String> _table = parseTable(qmContext, db, tableName);
                tables.put(tableName, _table);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tables;
    }

    /* package */
    static final Hashtable<String, String> parseTable(QMContext qmContext, SQLiteDatabase db,
            String tableName) {

        Hashtable<String, String> cols = new Hashtable<String, String>();

        // A null database or empty table name yields an empty map with nothing logged.
        if (db != null && !TextUtils.isEmpty(tableName)) {

            // query for the Table SQL
            String sql = "SELECT sql FROM sqlite_master WHERE tbl_name=? AND "
                    + "type='table'";
            String stmt = null;

            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, new String[] { tableName });
                if (cursor.getCount() == 0) {
                    // This is caught just below, logged and posted as a parse-failed event; stmt
                    // stays null, so an empty map is returned.
                    throw new ActiveRecordException("Unknown Object:'" + tableName + "'");
                }
                cursor.moveToFirst();
                stmt = cursor.getString(0);
            } catch (Exception e) {
                QL.tag(qmContext, "DB")
                        .e(String.format("Could not parse table %s", tableName), e);

                QMEventBus.getInstance().post(
                        new OnDataUpdateParseFailedEvent(qmContext, tableName, String.format(
                                "Could not parse table %s while inserting.", tableName)));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (stmt == null) {
                return cols;
            }

            // parse out the cols from the stmt
            String pattern = "(";
            // For "CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT)" this keeps "id INTEGER
            // PRIMARY KEY, name TEXT)".
            int offset = stmt.indexOf(pattern);
            stmt = stmt.substring(offset + 1);

            // Drops the last character, relying on the statement ending with the closing
            // parenthesis of the column list.
            stmt = stmt.substring(0, stmt.length() - 1);
            // Only commas outside parentheses separate entries, so types or constraints that
            // contain commas stay whole.
            String[] colArray = stmt.split(",(?![^()]*\\))");
            for (String col : colArray) {
                // Whitespace inside parentheses is not a split point, so "price DECIMAL(10, 2)"
                // gives ["price", "DECIMAL(10, 2)"].
                String[] info = col.trim().split("\\s+(?![^()]*\\))");
                // Entries with no type after the name, such as a bare column name, are skipped,
                // as are table constraints.
                if (info.length >= 2 && !info[0]
                        .matches("(?i)(PRIMARY|UNIQUE|FOREIGN|CONSTRAINT|CHECK)(\\(.*)?")) {
                    // some columns are like "index " so we remove the quotes
                    String colName = info[0].replace("\"", "");
                    // Only the first word after the name is kept, so "id INTEGER PRIMARY KEY" maps
                    // id to INTEGER.
                    String colType = info[1];
                    // A repeated column name overwrites the earlier entry.
                    cols.put(colName.trim(), colType.toUpperCase());
                }
            }
        }

        return cols;
    }

}
