/*
 * REST client for the "optin" endpoint. It sends a GET that fetches the opt-in document for the
 * selected locale, and a PUT that sends that document back with the chosen statements marked as
 * opted. Each request gets a fresh NetworkContext carrying the app id and attendee id. The GET
 * callback parses the raw JSON into a QPRESTResponseWrapper with valid-data, bad-request and
 * hasSubmitted flags, while the PUT callback reduces the outcome to a Boolean. In both callbacks
 * the base class's done runs first, and its result decides whether and how the caller is notified.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptInNetworkHelperImpl extends ComponentNetworkRESTHelper implements OptInNetworkHelper {


    NetworkManagerInterface networkManager;
    QMContext mQMContext;

    public OptInNetworkHelperImpl(QMQuickEvent qmQuickEvent, QMOptInComponent optInComponent, NetworkManagerInterface networkManager) {
        super(qmQuickEvent, optInComponent);
        mQMContext = qmQuickEvent.getQMContext();
        // mUserManager is inherited; getCurrentContext reads the attendee id from it and both
        // completion callbacks pass it to their base class.
        this.mUserManager = qmQuickEvent.getQMUserManager();
        this.networkManager = networkManager;
    }

    @Override
    public String getRESTComponentPath() {
        // Used as the relative path in both calls, joined with getFullComponentRESTURL as the
        // base.
        return "optin";
    }

    @Override
    public void getOptInFromWebservice(QMCallback<QPRESTResponseWrapper> callback) {
        NetworkRESTCompletionCallback networkCompletionCallback = getOptInFromWebserviceCallback(callback);
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();
        Map<String, String> parameters = new HashMap<>();
        // The selected locale is the only query parameter, so the server returns the document in
        // that language.
        parameters.put("locale", mQuickEvent.getQMLocaleAccessor().getSelectedLocale());

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, getCurrentContext(),
                null, getBaseQPHeaders(), parameters, networkCompletionCallback);
    }

    @Override
    public void saveOptInSelection(QMCallback<Boolean> callback, String restCallResultString, Set<String> optedStatementIDs) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = saveOptInSelectCallback(callback);
        NetworkContext networkContext = getCurrentContext();
        // Only the PUT turns caching on; getCurrentContext always starts with it off.
        networkContext.cacheRequired = true;
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();
        JSONObject optInStatementJSONObj = updateOptInStatementJSONObject(restCallResultString, optedStatementIDs);
        // If the document cannot be parsed or edited, the PUT is still sent, with an empty string
        // as its body.
        String bodyInput = optInStatementJSONObj != null? optInStatementJSONObj.toString() : "";

        networkManager.callREST(
                NetworkManagerInterface.RESTMethod.PUT,
                baseComponentUrl,
                componentUrl,
                networkContext,
                bodyInput,
                getBaseQPHeaders(),
                null,
                networkRESTCompletionCallback);
    }

    private NetworkContext getCurrentContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.cacheRequired = false;
        networkContext.callbackKey = "";
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }

    protected NetworkRESTCompletionCallback getOptInFromWebserviceCallback(final QMCallback<QPRESTResponseWrapper> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String resultString, QPRESTRequestResponse requestResponse,
                                final NetworkManagerException exception) {

                // true means the base class already handled the failure; in that case the caller
                // is not notified and this returns false.
                boolean exception_network_handled = super.done(resultString, requestResponse, exception);

                // Both parses run on every response, even errors or a null body; parse failures
                // give hasSubmitted false and an empty description.
                boolean parserHasSubmitted = parserHasSubmittedFromJSON(resultString);
                boolean isOptInDescriptionEmpty = isOptInDescriptionEmpty(resultString);
                QPRESTResponseWrapper qprestResponseWrapper = new QPRESTResponseWrapper(parserHasSubmitted, resultString, requestResponse);
                // A 200 response with a non-empty description sets valid data. A 200 response with
                // an empty or missing description, or a 400, 401 or 404 response, sets bad
                // request. Any other status, or no response, leaves both setters uncalled.
                if (requestResponse != null && !exception_network_handled) {
                    int ResponseStatus = requestResponse.getStatus();
                    if (ResponseStatus == 200) {
                        if (isOptInDescriptionEmpty) {
                            qprestResponseWrapper.setIsBadRequest(true);
                        } else {
                            qprestResponseWrapper.setHasValidData(true);
                        }
                    } else if (ResponseStatus == 400 || ResponseStatus == 401 || ResponseStatus == 404){
                        qprestResponseWrapper.setIsBadRequest(true);
                    }
                }

                // Returns true only when the caller was notified, which can still include an
                // exception the base class did not handle.
                if (callback != null && networkManager != null && !exception_network_handled) {
                    callback.done(qprestResponseWrapper, exception);
                } else {
                    return false;
                }
                return true;
            }
        };
    }

    protected NetworkRESTCompletionCallback saveOptInSelectCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse restRequestResponse, NetworkManagerException exception) {

                boolean exception_network_handled = super.done(result, restRequestResponse, exception);

                // With a callback, false is reported only for an exception the base class did not
                // handle. An exception the base class handled is reported as done(true, null), the
                // same as success.
                if (callback != null) {
                    if (exception != null && !exception_network_handled) {
                        callback.done(false, exception);
                        return false;
                    } else {
                        callback.done(true, null);
                        return true;
                    }
                }
                // Without a callback the result is always false, whatever happened.
                return false;
            }
        };
    }

    /**
     * getString coerces the value, so both a JSON boolean true and the string "true" count. For
     * example, {"hasSubmitted":"yes"}, a missing key or malformed JSON all give false, and the
     * malformed case is also logged.
     */
    public boolean parserHasSubmittedFromJSON(String resultString) {
        boolean hasSubmitted = false;

        if (!TextUtility.isEmpty(resultString)) {
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                if(jsonObject.has("hasSubmitted")) {
                    hasSubmitted = jsonObject.getString("hasSubmitted").equals("true");
                }
            } catch (JSONException e) {
                QL.with(this.mQMContext, this).e("Exception during parsing JSON", e);
            }
        }
        return hasSubmitted;
    }

    /**
     * Only statements whose statementId is in the set gain "opted": true; others are left
     * unchanged rather than set to false. For example, with ids "a" and "b" and the set {"b"},
     * only the second statement is changed. Any failure, such as unparseable input, a missing
     * "statements" array or statementId, or a null set, is logged and returns null, which discards
     * edits already made.
     */
    private JSONObject updateOptInStatementJSONObject(String resultString, Set<String> optedStatementIDs) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultString);
            JSONArray optInStatementsJSONArray = jsonObject.getJSONArray("statements");
            for (int statementsIndex = 0; statementsIndex < optInStatementsJSONArray.length(); ++statementsIndex) {
                JSONObject optInStatementJSONObject = optInStatementsJSONArray.getJSONObject(statementsIndex);
                String statementID = optInStatementJSONObject.getString("statementId");
                if (optedStatementIDs.contains(statementID)) {
                    optInStatementJSONObject.put("opted", true);
                }
            }
        } catch (Exception e) {
            QL.with(this.mQMContext, this).e("Exception during parsing JSON", e);
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Starts as true, so a null or unparseable body or a missing "description" key counts as
     * empty; only a present, non-empty description gives false.
     */
    private boolean isOptInDescriptionEmpty(String resultString){
        boolean isOptInDescriptionEmpty = true;
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            String optInDescription = jsonObject.getString("description");
            isOptInDescriptionEmpty = TextUtility.isEmpty(optInDescription);
        } catch (Exception e) {
            QL.with(this.mQMContext, this).e("Exception during parsing JSON", e);
        }
        return isOptInDescriptionEmpty;
    }

}
