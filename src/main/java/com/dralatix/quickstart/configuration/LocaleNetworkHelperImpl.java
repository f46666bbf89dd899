/*
 * Fetches the list of available locales over JSON-RPC and keeps the last parsed list in memory.
 * getAvailableLocales sends a getLocaleList request with cacheRequired set and the base headers.
 * The completion callback parses the reply into QMLocale objects, stores them in mLocales, and
 * then notifies the caller. So getLoadedLocales returns the new list only after that callback has
 * run.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleNetworkHelperImpl extends BaseNetworkHelper implements LocaleNetworkHelper {

    /**
     * Starts empty and is replaced, not appended to, on each successful parse.
     */
    protected ArrayList<QMLocale> mLocales = new ArrayList<>();
    NetworkManagerInterface networkManager;

    public LocaleNetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManagerCachingRetrofit) {
        super(quickEvent);
        mQuickEvent = quickEvent;
        networkManager = networkManagerCachingRetrofit;
    }

    @Override
    public void getAvailableLocales(QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getAvailableLocalesNetworkCallback(callback);
        // The enum constant's name both selects the endpoint URL and becomes the method in the
        // body, so renaming it changes both.
        String webservicesUrl = (mQuickEvent.getRPCUrl(LOCALE_RPC_METHOD_NAMES.getLocaleList.name()));
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;

        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LOCALE_RPC_METHOD_NAMES.getLocaleList.name()).build();

        networkManager.callRPCMethodName(webservicesUrl, currentContext, body, getBaseQPHeaders(), networkCompletionCallback);
    }

    protected NetworkCompletionCallback getAvailableLocalesNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager){

            @Override
            public boolean done(HashMap<String, String> stringStringHashMap, String resultString, NetworkManagerException exception) {
                final boolean success = true;
                final boolean error = false;

                boolean handled = super.done(stringStringHashMap, resultString, exception);
                // Unlike the cache helper, an exception that the base callback handled falls
                // through to the parse branch, where parsing the result decides the reported
                // outcome.
                if (exception != null && !handled) {
                    if (callback != null){
                        callback.done(false,exception);
                    }
                } else {

                    JSONObject jsonResult;
                    JSONException jsonException = null;

                    try {
                        jsonResult = new JSONObject(resultString);
                        // mLocales is replaced only when the object parses, so a failed parse
                        // leaves the previous list in place.
                        mLocales = parseJSONToList(jsonResult);
                    } catch (JSONException e) {
                        jsonException = e;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error parsing success response for sending in-app message", e);
                    }
                    if (callback != null) {
                        // Reports true whenever the reply parsed as a JSON object, even if it had
                        // no "locales" array and the list came out empty.
                        callback.done(jsonException == null, jsonException);
                        return success;
                    }
                }
                return error;
            }
        };

    }

    /**
     * Reads the "locales" array, and a missing array gives an empty list. An entry that is not an
     * object, or whose QMLocale construction throws JSONException, is skipped. For example, three
     * entries with one bad entry yield two locales. A null argument throws NullPointerException.
     */
    protected ArrayList<QMLocale> parseJSONToList(JSONObject obj){
        if (obj == null){
            throw new NullPointerException(" Nothing to parse.  JSONObject is null");
        }
        ArrayList<QMLocale> locales = new ArrayList<>();
        JSONArray jLocales = obj.optJSONArray("locales");
        if (jLocales != null){
            for (int i=0;i < jLocales.length();i++){
                try {
                    JSONObject localObj = jLocales.getJSONObject(i);
                    QMLocale locale = new QMLocale(localObj);
                    locales.add(locale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return locales;
    }

    @Override
    public ArrayList<QMLocale> getLoadedLocales() {
        return mLocales;
    }

    public enum LOCALE_RPC_METHOD_NAMES {
        getLocaleList
    }
}
