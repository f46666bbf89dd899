/*
 * Handles a single JSON object response after the superclass has processed the outcome. It parses
 * the body with the optional parser, saves the object, and reports success or failure to an
 * optional Boolean QMCallback. Handled network errors return false with no callback; unhandled
 * ones report false with the error.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

import org.json.JSONObject;

public class JSONObjectNetworkRESTCallback<T extends QMObject> extends NetworkRESTCompletionBaseCallback {
    private final NetworkJSONObjectParser<T> mObjectParser;
    private final QMCallback<Boolean> qmCallback;
    private final QMContext qmContext;

    public JSONObjectNetworkRESTCallback(QMContext qmContext, QMUserManager qmUserManager, NetworkJSONObjectParser<T> mObjectParser, QMCallback<Boolean> callback) {
        super(qmUserManager);
        this.mObjectParser = mObjectParser;
        this.qmCallback = callback;
        this.qmContext = qmContext;
    }

    /**
     * With no parser, any successful response reports true without parsing or saving anything.
     */
    public JSONObjectNetworkRESTCallback(QMContext qmContext, QMUserManager qmUserManager, QMCallback<Boolean> callback) {
        this(qmContext, qmUserManager, null, callback);
    }

    private void callback(boolean returnValue, Exception exception) {
        if (qmCallback != null) {
            qmCallback.done(returnValue, exception);
        }
    }

    @Override
    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException e) {
        boolean exceptionHandled = super.done(result, response, e);
        boolean success = e == null;

        if (!success && !exceptionHandled) {
            callback(false, e);
            return false;
        }

        if (success) {
            // An empty body also counts as success, with nothing saved.
            if (!TextUtility.isEmpty(result) && mObjectParser != null) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    T object = mObjectParser.parse(resultObject);
                    object.save();
                    callback(true, null);
                } catch (Exception parsingException) {
                    QL.with(qmContext, this).e("Unable to parse response!", parsingException);
                    callback(false, parsingException);
                }
            } else {
                callback(true, null);
            }
        }

        // The return value reflects only the network result. A parse or save failure still returns
        // true after reporting false to the callback.
        return success;
    }
}
