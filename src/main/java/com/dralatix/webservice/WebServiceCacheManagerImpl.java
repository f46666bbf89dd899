/*
 * Stores pending web-service requests as rows of the SQLite caches table and serves them back to
 * CacheWorker. RPC calls are saved with their arguments as Gson JSON, and REST calls with the raw
 * body. Both keep headers, and REST also keeps query parameters, as Map.toString text that
 * getCachedRequests parses back through Properties. Each row carries an attempt counter that
 * increaseAttemptCount raises up to 3. The database handle is a static field shared by all
 * instances and is reopened through WebserviceCacheDBManager whenever it is missing or closed.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class WebServiceCacheManagerImpl implements WebserviceCacheManagerInterface {

    static final String TAG = WebServiceCacheManagerImpl.class.getName();
    Context mContext;
    WebserviceCacheDBManager webserviceCacheDBManager;
    private CacheNetworkHelper cacheNetworkHelper;
    private Gson gson = new Gson();
    /**
     * Static, so every instance uses one handle. A handle closed elsewhere, for example by
     * resetDB, is replaced on the next getCacheDatabase call.
     */
    private static SQLiteDatabase cacheDatabase;

    /**
     * Sent as the retry-status extra in CacheWorker's callback broadcasts.
     */
    public enum WEBSERVICE_CACHE_SEND_STATUS {
        successful,
        fail_but_will_retry_again,
        fail_no_more_chances;
    }

    public WebServiceCacheManagerImpl(Context context, WebserviceCacheDBManager webserviceCacheDBManager, CacheNetworkHelper cacheNetworkHelper) {
        this.mContext = context;
        this.cacheNetworkHelper = cacheNetworkHelper;
        this.webserviceCacheDBManager = webserviceCacheDBManager;
    }

    @Override
    public CacheNetworkHelper getCacheNetworkHelper() {
        return cacheNetworkHelper;
    }

    @Override
    public long cacheJSON(String url, String methodName, int methodType, Object[] params, Map<String, String> headers, String callbackKey, int order, String appKey, String attendeeId) {
        // Stays -1 when anything throws. SQLiteDatabase.insert also returns -1 when the insert
        // fails.
        long id = -1;
        // An Object[] becomes a JSON array; for example, the arguments "a" and 2 become ["a",2],
        // which CacheWorker.sendCache parses back with JSONArray.
        String _params = gson.toJson(params);
        try {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("name", methodName);
            values.put("type", methodType);
            values.put("params", _params);
            values.put("priority", order);
            values.put("callbackKey", callbackKey);
            // Every row starts at 0. increaseAttemptCount returns true for the first three
            // failures and false for the fourth.
            values.put("attempt", 0);
            values.put("appKey", appKey);
            values.put("userId", attendeeId);
            values.put("methodType", CachedRequestBundle.TYPE.RPC.name());
            // Stored in Map.toString form, for example {Accept=json, X-Id=7}. getCachedRequests
            // relies on this shape to parse it back.
            values.put("headers", headers == null ? null : headers.toString());
            id = getCacheDatabase().insert("caches", null, values);
        } catch (Exception e) {
            QMContext qmContext = new QMContext(appKey);
            QL.tag(qmContext, "Cache JSON failed");
        }
        return id;
    }

    @Override
    public long cacheRESTRequest(String method, String url, String componentUrl, String data, Map<String, String> headers, Map<String, String> parameters, String callbackKey, int order, String appKey, String attendeeId) {
        // Unlike cacheJSON, this method does not catch errors from building or inserting the row.
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("name", method);
        values.put("componentUrl", componentUrl);
        values.put("params", data);
        values.put("priority", order);
        values.put("callbackKey", callbackKey);
        values.put("attempt", 0);
        values.put("appKey", appKey);
        values.put("userId", attendeeId);
        values.put("methodType", CachedRequestBundle.TYPE.REST.name());
        values.put("headers", headers == null ? null : headers.toString());
        values.put("parameters", parameters == null ? null : parameters.toString());
        long id = getCacheDatabase().insert("caches", null, values);
        return id;
    }

    @Override
    public synchronized ArrayList<CachedRequestBundle> getCachedRequests(String appId) {

        ArrayList<CachedRequestBundle> results = new ArrayList<CachedRequestBundle>();
        // Selects only rows for the given app key, highest priority first. Rows with equal
        // priority have no fixed order.
        String selectSQL = "SELECT * " +
                "FROM caches" +
                " WHERE appKey = ?" +
                " ORDER BY priority desc";


        Cursor resultSet = null;
        try {
            resultSet = getCacheDatabase().rawQuery(selectSQL, new String[]{appId});
            // Any exception in a row stops the loop. The rows built before it are still returned,
            // and the rest stay stored.
            for (int i = 0; i < resultSet.getCount(); i++) {
                resultSet.moveToPosition(i);
                long _id = resultSet.getLong(resultSet.getColumnIndex("_id"));
                String _url = resultSet.getString(resultSet.getColumnIndex("url"));
                String _method = resultSet.getString(resultSet.getColumnIndex("name"));
                String _methodType = resultSet.getString(resultSet.getColumnIndex("methodType"));
                int _type = resultSet.getInt(resultSet.getColumnIndex("type"));
                String _callbackKey = resultSet.getString(resultSet.getColumnIndex("callbackKey"));
                String _params = resultSet.getString(resultSet.getColumnIndex("params"));
                String _appKey = resultSet.getString(resultSet.getColumnIndex("appKey"));
                String _attendeeId = resultSet.getString(resultSet.getColumnIndex("userId"));

                CachedRequestBundle cachedRequestBundle = new CachedRequestBundle(_id, _url, _method, _type, _params, _callbackKey, _appKey, _attendeeId);
                // The REST flag comes from the methodType column, not from type.
                cachedRequestBundle.setIsREST(TextUtils.equals(CachedRequestBundle.TYPE.REST.name(), _methodType));

                //Use for offline REST

                String componentUrl = resultSet.getString(resultSet.getColumnIndex("componentUrl"));
                String headers = resultSet.getString(resultSet.getColumnIndex("headers"));
                String parameters = resultSet.getString(resultSet.getColumnIndex("parameters"));

                cachedRequestBundle.setComponentUrl(componentUrl);

                if (headers != null) {
                    Properties properties = new Properties();
                    // Trims the outer braces and puts each pair on its own line for Properties, so
                    // {Accept=json, X-Id=7} yields two entries, Accept and X-Id. A string shorter
                    // than two characters throws and ends the read.
                    properties.load(new StringReader(headers.substring(1, headers.length() - 1).replace(", ", "\n")));
                    for (Map.Entry<Object, Object> mEntry : properties.entrySet()) {
                        cachedRequestBundle.setHeaders((String) mEntry.getKey(), (String) mEntry.getValue());
                    }

                }
                // Parameters are read back only for REST rows.
                if (parameters != null && cachedRequestBundle.getIsREST()) {
                    Properties properties = new Properties();
                    properties.load(new StringReader(parameters.substring(1, parameters.length() - 1).replace(", ", "\n")));
                    for (Map.Entry<Object, Object> mEntry : properties.entrySet()) {
                        cachedRequestBundle.setParameters((String) mEntry.getKey(), (String) mEntry.getValue());
                    }
                }
                /**
                 * End of use for offline REST
                 */

                results.add(cachedRequestBundle);

            }

        } catch (Exception ex) {
            QMContext qmContext = new QMContext(appId);
            QL.tag(qmContext, "CachedRequestBundle fails to add headers or parameters");
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }

        return results;
    }

    @Override
    public synchronized boolean increaseAttemptCount(long id) throws SQLiteException {

        String selectCountSQL = "SELECT " +
                "* FROM caches" +
                " WHERE _id =" + id;

        Cursor resultSet = getCacheDatabase().rawQuery(selectCountSQL, null);
        // A missing id returns false, so a row that was already deleted is treated as out of
        // chances.
        if (resultSet.getCount() == 0 || resultSet.getCount() > 1) {
            resultSet.close();
            return false;
        }
        resultSet.moveToFirst();
        int attempt = resultSet.getInt(resultSet.getColumnIndex("attempt"));
        // Example: attempt 2 becomes 3 and the method returns true. At 3 nothing is written, and
        // the false result makes CacheWorker delete the row.
        if (attempt < 3) {
            attempt++;
            String updateSQL = "UPDATE caches" +
                    " SET attempt=" + attempt +
                    " WHERE _id = " + id;
            getCacheDatabase().execSQL(updateSQL);
            resultSet.close();
            return true;
        } else {
            resultSet.close();
            return false;
        }
    }

    @Override
    public void deleteCache(long id) {
        String deleteSQL = "DELETE FROM caches" +
                " WHERE _id = " + id;

        getCacheDatabase().execSQL(deleteSQL);
    }

    @Override
    public void clearCache() {
        String deleteSQL = "DELETE FROM caches";
        getCacheDatabase().execSQL(deleteSQL);
    }

    SQLiteDatabase getCacheDatabase() {
        // reopen the database if it is missing or has been closed
        if (cacheDatabase == null || !cacheDatabase.isOpen()) {
            // Asks the DB manager, which opens the file and creates the caches table if needed.
            cacheDatabase = webserviceCacheDBManager.getDB();
        }

        return cacheDatabase;
    }

    void setCacheDatabase(SQLiteDatabase cacheDB) {
        // Replaces the shared handle for all instances.
        cacheDatabase = cacheDB;
    }

}
