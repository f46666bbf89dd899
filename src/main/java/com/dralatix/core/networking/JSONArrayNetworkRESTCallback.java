/*
 * Parses a JSON array response into model objects through a pluggable parser, saves them, and
 * reports the count to an optional QMCallback. The superclass's done runs first. An unhandled
 * network error reports 0 with the error, while a handled one returns false without any callback.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONArrayNetworkRESTCallback<T extends QMObject> extends NetworkRESTCompletionBaseCallback {

    private final NetworkJSONObjectParser<T> mObjectParser;
    private final QMCallback<Integer> qmCallback;
    private final QMContext qmContext;

    public JSONArrayNetworkRESTCallback(QMContext qmContext, QMUserManager qmUserManager, NetworkJSONObjectParser<T> mObjectParser, QMCallback<Integer> callback) {
        super(qmUserManager);
        this.mObjectParser = mObjectParser;
        this.qmCallback = callback;
        this.qmContext = qmContext;
    }

    @Override
    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {
        boolean exceptionHandled = super.done(result, response, networkException);

        if (networkException != null && !exceptionHandled) {
            callback(0, networkException);
            return false;
        }

        if (networkException == null) {

            Exception parsingException = null;

            ArrayList<T> listOfObjects = new ArrayList<T>();

            // Every element is parsed before any is saved, so a malformed element means nothing is
            // saved. A failure while saving can leave earlier objects saved.
            try {
                JSONArray array = new JSONArray(result);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);

                    T obj = mObjectParser.parse(json);
                    listOfObjects.add(obj);
                }

                for (T obj : listOfObjects) {
                    obj.save();
                }

            } catch (Exception e) {
                QL.with(qmContext, this).e("Unable to parse response!", e);
                parsingException = e;
            }

            // The count passed on is the number parsed, even when saving failed; e.g. three parsed
            // objects and a save error report 3 with the exception.
            callback(listOfObjects.size(), parsingException);

            // True only for a non-empty list that fully saved. An empty array "[]" reports 0 with
            // no error but returns false.
            return listOfObjects.size() > 0 && parsingException == null;
        }

        return false;
    }

    private void callback(int returnValue, Exception exception) {
        if (qmCallback != null) {
            qmCallback.done(returnValue, exception);
        }
    }
}
