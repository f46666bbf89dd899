/*
 * Maps one row of an SQLite table to an in-memory record that can be read, edited and written
 * back. A row is read either from a Cursor at a fixed position or from a ContentValues buffer.
 * Every getter checks the buffer first and falls back to the cursor row. On a cursor-backed
 * record, the first setValue copies every column into the buffer, so a later REPLACE writes the
 * whole row. save() deletes the row or replaces it depending on qmActive, then posts a change
 * event on the shared event bus.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.events.UnknownTableColumnLogEvent;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of applicationRecord
 *
 *
 */
public class QMDatabaseDataMapper implements QMDataMapper {

    private static final String TAG =
            QMObject.class.getName();
    /**
     * Primary key column. exists() and getId() read it, and replace() drops it when it is not an
     * integer so that SQLite assigns one.
     */
    public static final String _id = "_id";
    /**
     * Activity flag column: save() deletes the row when this reads as 0, and isActive() and
     * inactivate() work from it.
     */
    public static final String QMActive = "qmActive";

    /**
     * Every constructor overwrites this through init() with the lowercased singular table name
     * plus "id", e.g. "categories" gives "categoryid"; it is the column in the key WHERE clauses.
     */
    private String mKeyName = "objectid";

    /**
     * Column name to type map, loaded lazily by getTableDefinition(); translate() iterates its
     * keys and setValuesWithJSON() and hasColumn() test membership in it.
     */
    private Hashtable<String, String> mTableDef;

    private String mDatabaseName;

    private String mTableName;

    /**
     * Row source when present; readers always call moveToPosition(mCursorIndex) first, so a read
     * does not depend on where the cursor was left.
     */
    protected Cursor mCursor = null;
    private int mCursorIndex = 0;

    /**
     * Edited values with lowercased keys; getters prefer these over the cursor, and insert, update
     * and replace write exactly these entries. invalidate() sets it to null.
     */
    private ContentValues mRowValues = new ContentValues();

    private QMDatabaseManager databaseManager;

    private QMDBContext mDBContext;

    /**
     * Starts without a cursor, so getters return their defaults until values are set.
     */
    public QMDatabaseDataMapper(
            QMDBContext dbContext,
            QMDatabaseManager databaseManager,
            String tableName,
            String databaseName) {
        init(dbContext, databaseName, tableName);
        this.databaseManager = databaseManager;
    }

    /**
     * Treats the row the cursor is on at construction as this record, even if the cursor is moved
     * later.
     */
    public QMDatabaseDataMapper(
            QMDBContext dbContext,
            QMDatabaseManager databaseManager,
            String tableName,
            String databaseName,
            Cursor cursor) {
        init(dbContext, databaseName, tableName);
        this.databaseManager = databaseManager;
        mCursor = cursor;
        mCursorIndex = mCursor.getPosition();
    }

    /**
     * Reads row indexInCursor of a possibly shared cursor; each read repositions the cursor there.
     */
    public QMDatabaseDataMapper(
            QMDBContext dbContext,
            QMDatabaseManager databaseManager,
            String tableName,
            String databaseName,
            Cursor cursor,
            int indexInCursor) {
        init(dbContext, databaseName, tableName);
        this.databaseManager = databaseManager;
        mCursor = cursor;
        mCursorIndex = indexInCursor;
    }

    /**
     * Queries by key value, escaped with sqlEscapeString, e.g. table "users" and objectId "42"
     * give WHERE userid='42'; mCursorIndex stays 0, so the first match is used.
     */
    public QMDatabaseDataMapper(
            final QMDBContext dbContext,
            final QMDatabaseManager databaseManager,
            final String tableName,
            final String databaseName,
            final String objectId) {
        init(dbContext, databaseName, tableName);
        this.databaseManager = databaseManager;
        mCursor = new QMDatabaseQuery(dbContext, databaseName, databaseManager)
                .setSelect("*")
                .setFrom(mTableName)
                .setWhere(mKeyName + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(objectId)))
                .execute();
    }

    /**
     * Loads the row identified by the autoincrementing "_id" field
     * found in Android SQLite
     * Disclaimer: in some SQL sources this id may not be sequential and incrementing by +1
     * @param tableName
     * @param databaseName
     * @param id, the "_id" aka primary key of given tables
     */
    public QMDatabaseDataMapper(
            final QMDBContext dbContext,
            final QMDatabaseManager databaseManager,
            final String tableName,
            final String databaseName,
            final long id) {
        // mCursorIndex stays 0, so the record reads the first row returned; with no match, reads
        // fall back to defaults.
        init(dbContext, databaseName, tableName);
        this.databaseManager = databaseManager;
        mCursor = new QMDatabaseQuery(dbContext, databaseName, databaseManager)
                .setSelect("*")
                .setFrom(mTableName)
                .setWhere(QMDatabaseDataMapper._id + "=" + id)
                .execute();
    }

    /**
     * Runs first in every constructor, so the key column is fixed before any query, e.g.
     * "Companies" gives "Company" + "Id", lowercased to "companyid".
     */
    protected void init(QMDBContext dbContext, String databaseName, String tableName) {
        this.mDatabaseName = databaseName;
        this.mTableName = tableName;
        this.mKeyName = (getObjectNameFrom(mTableName)+"Id").toLowerCase();
        this.mDBContext = dbContext;
    }

    private QMDatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Removes all values from in memory database "record"
     * @return
     */
    public QMDatabaseDataMapper clearValues() {
        // The null check is needed because invalidate() drops the buffer; after clearing, the next
        // setValue on a cursor-backed record copies the row again via translate().
        if(mRowValues!=null) {
            mRowValues.clear();
        }
        return this;
    }

    /**
     * Sets the row values from all keys the JSONObject contains, using the
     * stringified JSONObject values
     * @param json
     * @return
     * @throws UnknownTableColumnException
     */
    public QMDatabaseDataMapper setValuesWithJSON(JSONObject json)
            throws UnknownTableColumnException {
        // The table definition is loaded first so that each JSON key can be checked against it;
        // the keys are matched exactly as written.
        JSONObject oJSON = json;
        getTableDefinition();
        Iterator<?> keys = oJSON.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();

            try {
                // With no database manager every key is skipped, but the row id lookup at the end
                // still runs.
                if (getDatabaseManager() != null) {
                    if (mTableDef.containsKey(key)) {
                        // JSON nulls are skipped, so any earlier value for that column is kept;
                        // other values are stored as text, so a nested object is stored as its
                        // JSON string.
                        if(!oJSON.isNull(key)) {
                            setValue(key, oJSON.get(key).toString());
                        }
                    } else {
                        // An unknown column is logged and reported as an
                        // UnknownTableColumnLogEvent, and the loop goes on with the next key.
                        String msg =
                                String.format(
                                        "Invalid reference to column [%s] in table [%s]",
                                        key,
                                        getTableName());
                        QL.with(mDBContext, this).w(msg);
                        UnknownTableColumnException ex =
                                new UnknownTableColumnException(getTableName(), key);
                        UnknownTableColumnLogEvent evt =
                                new UnknownTableColumnLogEvent(ex, json);
                        //Post log error
                        QMEventBus.getInstance().post(evt);
                    }
                }
            } catch (JSONException e) {
                //Parsing failed
                QL.with(mDBContext, this).e(e.getMessage());
            }
        }
        // Copies the _id of an existing row with the same key value, so a later replace()
        // overwrites that row.
        setExistingRowIdForRowValues(mDBContext, mDatabaseName);
        return this;
    }

    @Override
    public String toString() {
        // Shows the cursor row whenever it can be positioned, so edits in the buffer appear only
        // when there is no usable cursor, e.g. "(_id, 3) (name, Box) ".
        String s = "";
        if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
            String[] keys = mCursor.getColumnNames();
            for (int i = 0; i < keys.length; i++) {
                s +=
                        String.format("(%s, %s) ",
                                keys[i],
                                mCursor.getString(
                                        mCursor.getColumnIndex(keys[i])));
            }
        } else {
            Iterator<Map.Entry<String, Object>> iterate = mRowValues.valueSet().iterator();
            while (iterate.hasNext()) {
                Map.Entry<String, Object> pair = iterate.next();
                s += String.format("(%s, %s) ", pair.getKey(), String.valueOf(pair.getValue()));
            }
        }
        return s;

    }

    /**
     * With a cursor, field names are matched case-insensitively against the cursor columns;
     * without one, only the exact buffer key (stored lowercased) matches.
     */
    public boolean containsField(String field) {
        if (mCursor != null) {
            String[] keys = mCursor.getColumnNames();
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equalsIgnoreCase(field)) {
                    return true;
                }
            }
            return false;
        } else {
            return mRowValues.containsKey(field);
        }

    }


    /**
     * With a cursor, _id comes from getString, which checks the buffer first and then the row;
     * without one, only the buffer counts. An empty table name, as after invalidate(), gives
     * false.
     */
    @Override
    public boolean exists() {
        boolean exists = false;
        if(!TextUtils.isEmpty(mTableName)) {
            String w = "";
            if (mCursor != null) {
                w = getString(_id);
            } else {
                if (mRowValues.containsKey(_id)) {
                    w = mRowValues.getAsString(_id);
                }
            }
            exists = !TextUtils.isEmpty(w);
        }
        return exists;
    }

    /**
     * One-character values are true only for "1"; longer ones go through Boolean.parseBoolean, so
     * "true" is true and "10" is false.
     */
    @Override
    public boolean isActive() {
        String active = getString(QMActive);
        if (TextUtils.isEmpty(active)) {
            return false;
        } else if (active.length() == 1) {
            return "1".equals(active);
        }  // otherwise
        return Boolean.parseBoolean(active);
    }

    /**
     * Delete a row in the database based on the key value determined by getKeyName
     * @throws QMDataMapperException
     */
    @Override
    public void delete() throws QMDataMapperException {
        // The key value is bound as a parameter, and the cursor returned by runQuery is closed at
        // once; any failure is rethrown as QMDataMapperException.
        String table = mTableName;
        String where = mKeyName + "=?";

        String stmt = "DELETE FROM " + table + " WHERE " + where;
        try {
            QMDatabase db = getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName);
            db.runQuery(stmt, new String[] {
                getString(getKeyName())
            }).close();
        } catch (Exception ex) {
            throw new QMDataMapperException("Failed to delete: " + ex.getMessage());
        }
    }

    /**
     * Inserts a record into the database
     * @throws Exception
     */
    private void insert() throws Exception {
        // Does nothing on an empty buffer.
        if(mRowValues.size() > 0) {
            getDatabaseManager()
                    .getQMDatabase(mDBContext, mDatabaseName)
                    .insert(mTableName, null, mRowValues);
        }
    }
    /**
     * Writes only the buffered columns to rows whose key matches; on a cursor-backed record the
     * first setValue has already buffered the full row.
     */
    @Override
    public void update() throws Exception {
        if(mRowValues.size() > 0) {
            String where = mKeyName + "=?";

            getDatabaseManager()
                    .getQMDatabase(mDBContext, mDatabaseName)
                    .update(mTableName, mRowValues, where, new String[] {
                        getString(getKeyName())
                    });
        }
    }

    /**
     * @throws Exception
     * ALWAYS performs a REPLACE Statement as opposed to an UPDATE
     */
    protected void replace() throws Exception {
        // "qmtest" is dropped before writing. A null from getAsInteger (absent or not an integer)
        // removes _id, so REPLACE inserts a new row; a found _id such as 7 makes REPLACE overwrite
        // row 7.
        if(mRowValues.size() > 0) {
            //remove because it's not a field in the database.
            mRowValues.remove("qmtest");
            //remove _id if it is null
            Integer _id = mRowValues.getAsInteger(QMDatabaseDataMapper._id);
            if(_id == null) {
                mRowValues.remove(QMDatabaseDataMapper._id);
            }
            getDatabaseManager()
                    .getQMDatabase(mDBContext, mDatabaseName)
                    .replace(mTableName, null, mRowValues);
        }

    }



    /**
     * Cached result; a null or empty definition is fetched again on each call. Needs a non-null
     * database manager.
     */
    private Hashtable<String, String> getTableDefinition() {
        if(mTableDef == null || mTableDef.isEmpty()) {
            mTableDef = getDatabaseManager()
                    .getQMDatabase(mDBContext, mDatabaseName)
                    .getTable(mTableName);
        }
        return mTableDef;
    }



    /**
     * Copies every defined column of the cursor row into the buffer under lowercased names; the
     * cursor is looked up by the trimmed name.
     */
    private void translate() {

        // Without a definition or an open cursor nothing is copied, and the buffer holds only the
        // values set afterwards.
        if(mTableDef == null || mTableDef.size() == 0) {
            QL.with(mDBContext, this).w(String.format("Table definition not found for %s", mTableName));
            return;
        }

        if(mCursor == null) {
            QL.with(mDBContext, this).e("Cursor not initialized");
            return;
        }

        if(mCursor.isClosed()) {
            QL.with(mDBContext, this).e("");
            return;
        }
        Enumeration<String> keys = mTableDef.keys();

        while(keys.hasMoreElements()) {
            String key = keys.nextElement();
            String value = "";
            try {
                if (mCursor.moveToPosition(mCursorIndex)) {

                    // A column missing from the cursor fails here and is logged, and that key is
                    // stored as "", as it is when the cursor cannot be positioned.
                    value = mCursor.getString(mCursor.getColumnIndex(key.trim()));

                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e("Error parsing " + key + " from cursor");
            }
            mRowValues.put(key.toLowerCase(), value);
        }
    }

    /**
     * On the first write to a cursor-backed record, the whole row is buffered before this value.
     * Without that, REPLACE, which deletes and reinserts the row, would lose every column not set
     * by hand.
     */
    public void setValue(String field, Object value) {

        if (mRowValues.size() == 0) {
            if (mCursor != null) {
                getTableDefinition();
                translate();
            }
        }
        String valueToInsert = null;
        if (value != null) {
            valueToInsert = value.toString();
        }

        // Keys are lowercased so that get() finds them; a null value is stored as null, not as
        // "null".
        mRowValues.put(field.toLowerCase(), valueToInsert);

    }

    /**
     * Unboxes the argument, so a null Boolean throws NullPointerException.
     */
    public void setValue(String field, Boolean value) {
        setValue(field, value.booleanValue());
    }

    /**
     * Stores "1" or "0", the one-character forms that isActive() and getBoolean() read.
     */
    public void setValue(String field, boolean value) {
        setValue(field, value?"1":"0");
    }

    /**
     * Uses the application id of the database context.
     */
    @Override
    public void save() throws Exception {
        save(mDBContext.getAppId());
    }
    /**
     * Saves the record to the database. Deletes it if it is inactive (qmActive = 0)
     * @throws Exception
     */
    public void save(String appId) throws Exception  {
        // getInt defaults to 0, so a missing qmActive, or one that does not parse as an int such
        // as "true", leads to delete(); any other number leads to replace().
        if (this.getInt(QMDatabaseDataMapper.QMActive,0) == 0) {
            delete();
        } else {
            replace();
        }

        // Posted after either branch with the key value; if delete or replace throws, no event is
        // posted.
        OnDBTableDataChangedEvent dbChangedEvent =
                new OnDBTableDataChangedEvent(mDBContext, mTableName, getString(getKeyName()));
        QMEventBus.getInstance().post(dbChangedEvent);
    }
    
    /**
     * The int 0 binds to setValue(String, Object) and is stored as "0", so the following save()
     * deletes the row.
     */
    public final void inactivate() throws Exception {
    		setValue(QMActive, 0);
    		save();
    }

    /**
     * Returns -1 when there is no _id in the buffer or the cursor row.
     */
    public long getId() {
        return getLong(_id);
    }

    /**
     * Returns the key column's value, or "" when the table name is empty.
     */
    @Override
    public String getObjectId() {
        String key = getKeyName();
        return (TextUtils.isEmpty(key) ? "" : getString(key));
    }

    /**
     * Lowercases only the first character, e.g. "Categories" gives "categoryId"; get() lowercases
     * again, so buffer lookups still find "categoryid". An empty name gives "".
     */
    public static String getKeyName(String tableName) {
    	String key = "";
    	if(!TextUtils.isEmpty(tableName)) {
			key = getObjectNameFrom(tableName)+"Id";
			key = key.substring(0, 1).toLowerCase() + key.substring(1);
    	}
        return key;
    }

    @Override
    public String getKeyName() {
        return getKeyName(mTableName);
    }

    /**
     * override
     * @return
     */
    public String getDisplayName() {
        // Empty by default for records without a display name.
        return "";
    }

    public String getTableName() {
        return mTableName;
    }

    /**
     * Returns the in-memory value stored for the given field
     * @param field
     * @return
     */
    private Object get(String field) {
        // Lowercases the field to match the keys stored by setValue; returns null after
        // invalidate() or for a null field.
        if(mRowValues != null && field != null) {
            return mRowValues.get(field.toLowerCase());
        } else {
            return null;
        }
    }

    /**
     * Looks up the lowercased name, so it matches only if the table definition keys are lowercase.
     */
    public boolean hasColumn(String column) {
        if(column != null && getTableDefinition() != null) {
            return mTableDef.containsKey(column.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * Looks up the name exactly as given; an unknown column gives null.
     */
    public String getColumnType(String column) {
        return getTableDefinition().get(column);
    }

    /**
     * Buffer first, then the cursor row. A missing column is logged and gives def, and an SQL NULL
     * also gives def, e.g. an empty buffer and a NULL name return def.
     */
    public String getString(String column, String def) {
        String value = def;

        Object cV = get(column);

        if(cV == null) {
            String s = def;

            try {
                if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
                    s = mCursor.getString(mCursor.getColumnIndex(column));
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No string found with key " + column);
            }

            if(s != null) {
                value = s;
            }
        } else {
            value = cV.toString();
        }
        return value;
    }

    public String getString(String column) {
        return getString(column, "");
    }

    /**
     * -1 marks a missing value.
     */
    public int getInt(String column) {
        return getInt(column, -1);
    }

    /**
     * A buffered value is parsed as text, e.g. "12" gives 12, while "1.5" is logged and gives def;
     * with no buffered value the cursor row is read.
     */
    public int getInt(String column, int def) {
        int value = def;

        Object cV = get(column);

        if(cV == null) {
            try {
                if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
                    value = mCursor.getInt(mCursor.getColumnIndex(column));
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No int found with key " + column);
            }
        } else {
            try {
                value = Integer.parseInt(cV.toString());
            } catch (NumberFormatException e) {
            	QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * Same lookup order as getInt, with -1 as the fixed default.
     */
    public float getFloat(String column) {
        float value = -1;

        Object cV = get(column);

        if(cV == null) {
            try {
                if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
                    value = mCursor.getFloat(mCursor.getColumnIndex(column));
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No float found with key " + column);
            }
        } else {
            try {
                value = Float.parseFloat(cV.toString());
            } catch (NumberFormatException e) {
            	QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * Same lookup order as getInt, with -1 as the fixed default; getId() relies on it.
     */
    public long getLong(String column) {
        long value = -1;

        Object cV = get(column);
        if(cV == null) {
            try {
                if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
                    value = mCursor.getLong(mCursor.getColumnIndex(column));
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No long found with key " + column);
            }
        } else {
            try {
                value = Long.parseLong(cV.toString());
            } catch (NumberFormatException e) {
            	QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * Same lookup order as getInt, with -1 as the fixed default.
     */
    public double getDouble(String column) {
        double value = -1;
        Object cV = get(column);
        if(cV == null) {
            try {
                if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
                    value = mCursor.getDouble(mCursor.getColumnIndex(column));
                }
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No double found with key " + column);
            }
        } else {
            try {
                value = Double.parseDouble(cV.toString());
            } catch (NumberFormatException e) {
            	QL.with(mDBContext, this).e("NumberFormatException: " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * From the cursor, only the text "1" is true; "true" is false, and an SQL NULL leads to the
     * catch below and gives false. Buffered values follow the same rules as isActive().
     */
    public boolean getBoolean(String column) {
        boolean value = false;
        Object cV = get(column);
        if(cV == null) {
            try {
                String flag = "";
                if (mCursor != null && mCursor.moveToPosition(mCursorIndex)) {
                    flag = mCursor.getString(mCursor.getColumnIndex(column));
                }
                value = flag.equalsIgnoreCase("1");
            } catch (Exception e) {
                QL.with(mDBContext, this).e(mTableName + ": No bool found with key " + column);
            }
        } else {
            if (cV == null) {
                value = false;
            } else {
                try {
                    String temp = cV.toString();
                    if (!TextUtils.isEmpty(temp) && temp.length() == 1) {
                        value = temp.equals("1");
                    } else {
                        value = Boolean.parseBoolean(temp);
                    }
                } catch (Exception e) {
                    value = cV.toString().equals("1");
                }
            }
        }
        return value;
    }

    /**
     * With an empty key value nothing is queried. Otherwise the _id of the first row with that key
     * is stored as an Integer; with no match none is stored, and replace() then inserts. Errors
     * are printed and not passed on.
     */
    private void setExistingRowIdForRowValues(QMDBContext dbContext, String databaseName) {
        String objectid = getString(getKeyName());
        if (!TextUtils.isEmpty(objectid)) {
            Cursor arRowCursor = null;
            try {
                QMDatabase db = getDatabaseManager().getQMDatabase(dbContext, databaseName);
                String query;
                if (db != null) {
                    query =
                            "SELECT " + _id + " FROM " + this.mTableName + " WHERE " + mKeyName
                                    + "=? LIMIT 1";

                    arRowCursor =
                            db.runQuery(query, new String[] {
                                objectid
                            });

                    if (arRowCursor.getCount() > 0) {
                        arRowCursor.moveToFirst();
                        mRowValues.put(
                                _id,
                                arRowCursor.getInt(arRowCursor.getColumnIndex(_id)));
                    }

                    arRowCursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } //end objectId empty or null check
    }

    //default val here
    public Cursor getFragmentContent(String id) {
        // Null by default; subclasses supply a cursor.
        return null;
    }

    //empty by default
    public String getHeaderText() {
        // Empty by default.
        return "";
    }

    /**
     * Strips an English plural: "companies" gives "company", "users" gives "user", and "data" is
     * unchanged. The checks are case-sensitive, and a null name throws.
     */
    public static String getObjectNameFrom(String tableName) {
        // Derives the singular object name from the plural table name

        int chunk = tableName.length();
        if(chunk!=0) {
            if(tableName.endsWith("ies")) {
            	tableName = tableName.substring(0, (chunk-3))+"y";
            } else {
                //does it end with s then deal with appending/trimming the s
                if(tableName.charAt((chunk-1))=='s') {
                	tableName = tableName.substring(0, (chunk-1));
                }
            }
        }
        
        return tableName;
    }

    /**
     * Closes the cursor and drops the buffer. Getters then return their defaults, exists() returns
     * false, and setValue must not be called again.
     */
    public void invalidate() {

        if(mCursor!= null) {
            mCursor.close();
            mCursor = null;
        }

        if(mRowValues!=null) {
            mRowValues.clear();
            mRowValues = null;
        }

        mTableName = "";
        mTableDef = null;
    }

    /**
     * Returns the buffer itself, so changes made by the caller go into the next write; it is null
     * after invalidate().
     */
    @Override
    public ContentValues getData() {
        return mRowValues;
    }

    /**
     * The key column comes from the static getKeyName(table), e.g. "users" gives "userId"; the
     * statement runs on this mapper's database whatever table is named, and a null where does
     * nothing.
     */
    @Override
    public void delete(String table, String where, String appName) throws QMDataMapperException {
        if(where != null) {
            try {
                // The where argument is the key value (QMObject.delete passes it): the row of the
                // given table whose key column holds it is deleted.
                String stmt = "DELETE FROM " + table + " WHERE " + getKeyName(table) + "=?";
                QMDatabase db = getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName);
                db.runQuery(stmt, new String[] {
                    where
                }).close();
            } catch (Exception ex) {
                throw new QMDataMapperException("Failed to delete: " + ex.getMessage());
            }
        }
    }


    /**
     * Creates an instance through the no-argument constructor only to read its table name; where
     * is used as written as the SQL condition, e.g. "qmActive=0", and reflection or SQL errors
     * become QMDataMapperException.
     */
    @Override
    public void deleteWhere(Class<? extends QMObject> qpObjectClass, String where, String app)
            throws QMDataMapperException {
        if (where != null) {
            try {
                QMObject obj = (QMObject) qpObjectClass.newInstance();
                String table = obj.getTableName();
                String stmt =
                        "DELETE FROM " + table + " WHERE " + where;

                QMDatabase db =
                        getDatabaseManager().getQMDatabase(mDBContext, mDatabaseName);
                db.runQuery(stmt).close();
            } catch (Exception ex) {
                throw new QMDataMapperException("Failed to delete: " + ex.getMessage());
            }
        }
    }

}
