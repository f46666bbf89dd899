/*
 * Sends three JSON-RPC calls through the network manager: fetch the user's exchanged contacts
 * changed since the last sync, create an exchange from a scanned code value with a note, and edit
 * an exchange's note. Every request body starts with the user's authentication token, followed by
 * redact(). Each call builds a fresh NetworkContext and a completion callback that runs the base
 * handling first and then reports to the caller's QMCallback. The fetch response's "contacts"
 * array is merged into local records through the component's MyContactExchangeDAO. Its
 * vintageTimestamp is stored only when every record saves, and that stored time is what the next
 * fetch sends.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactExchangeNetworkHelperImpl extends BaseNetworkHelper implements ContactExchangeNetworkHelper {

    /**
     * Key of the array in the fetch response. If the key is absent, nothing is parsed, yet the
     * callback still reports success.
     */
    private static final String JSONResponseArrayName = "contacts";

    /**
     * Together with lastServerUpdateType, this holds the per-attendee time of the last complete
     * sync. It is read before each fetch and written after a fully saved one.
     */
    private LastServerUpdateDAO mLastServerUpdateDAO;

    private String lastServerUpdateType;

    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    private static final String GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME = "getContacts";
    private static final String GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME = "contactGenerate";
    private static final String EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME = "editContactNote";

    NetworkManagerInterface networkManager;
    QMContext qmContext;

    /**
     * qmContext is taken from quickEvent and is used only for logging and for the event posted on
     * unknown columns.
     */
    public ContactExchangeNetworkHelperImpl(QMQuickEvent quickEvent,
                                            NetworkManagerInterface networkManager, LastServerUpdateDAO lastServerUpdateDAO,
                                            String lastServerUpdateType) {

        super(quickEvent);

        this.networkManager = networkManager;
        this.qmContext = quickEvent.getQMContext();
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getMyExchangedContacts(QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getMyContactExchangedContactsCallback(callback);

        String url = mQuickEvent.getRPCUrl(GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME);

        // Passes the same null third argument as updateVintageTime, so the read and the write hit
        // the same stored entry.
        long lastServerTime = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        // Parameters are positional: the token, then the last update time as a decimal string.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(lastServerTime + "")
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void exchangeContact(QMCallback<String> callback, String codeValue, String note) {

        NetworkCompletionCallback networkCompletionCallback = getGenerateExchangeCallback(callback);

        String url = mQuickEvent.getRPCUrl(GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME);

        // Positional order is token, scanned code value, note. The callback later yields the
        // attendee id from the response's "attendee" field.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(codeValue)
                .add(note)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void editMyExchangedContactNote(QMCallback<Boolean> callback, String exchangeLogId, String note) {

        NetworkCompletionCallback networkCompletionCallback = getEditExchangeNoteCallback(callback, mUserManager);

        String url = mQuickEvent.getRPCUrl(EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME);

        // Positional order is token, exchange log id, note. The server's reply body is ignored and
        // only the success or failure is reported.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(exchangeLogId)
                .add(note)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(),  networkCompletionCallback);
    }

    /**
     * Built anew for each request, so the attendee id reflects the user logged in at call time.
     * The callback key is empty and caching is off.
     */
    protected NetworkContext getCurrentContext() {

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        return currentContext;
    }

    protected NetworkCompletionCallback getMyContactExchangedContactsCallback(final QMCallback<Boolean> callback){

        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception) {

                boolean successful = super.done(headers, response, exception);

                // Fails only when an exception exists and the base handling did not succeed. If an
                // exception arrives together with a base success, neither branch calls the
                // callback and done returns false.
                if (exception != null && !successful) {
                    if (callback != null) {
                        callback.done(false, exception);
                    }
                } else {

                    if (exception == null) {
                        Exception parsingException = null;

                        try {
                            JSONObject responseInJsonFormat = getJsonObject(response);
                            // Any exception from parsing, saving or the timestamp update is caught
                            // below and reported as failure.
                            if(responseInJsonFormat.has(JSONResponseArrayName)){
                                boolean allContactsSavedSuccessfully = parseContactExchangeContacts(responseInJsonFormat);
                                // Leaving the timestamp unchanged after a failed save means the
                                // next fetch asks again from the older time, so skipped records
                                // are resent.
                                if(allContactsSavedSuccessfully)
                                    updateVintageTime(responseInJsonFormat);
                            }
                        } catch (Exception e) {
                            parsingException = e;
                            QL.with(qmContext, this).e("Error parsing success response for Contact Exchange ", e);
                        }

                        if (callback != null) {
                            // Returns true only on success with a non-null callback. With a null
                            // callback the method returns false even when parsing succeeded.
                            callback.done(parsingException == null, parsingException);
                            return parsingException == null;
                        }
                    }
                }
                return false;
            }
        };
    }

    protected NetworkCompletionCallback getGenerateExchangeCallback(final QMCallback<String> callback){

        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception) {

                boolean successful = super.done(headers, response, exception);

                if (exception != null && !successful) {
                    if (callback != null) {
                        // On failure the raw response is passed back along with the exception.
                        callback.done(response, exception);
                    }
                } else {

                    if (exception == null) {
                        // Stays "" when the field is missing or the JSON fails to parse. Both
                        // cases are still reported as success with a null error.
                        String exchangedAttendeeId = "";
                        try {
                            JSONObject responseInJsonFormat = getJsonObject(response);

                            // Get Attendee Id
                            if(responseInJsonFormat.has("attendee")){
                                exchangedAttendeeId = responseInJsonFormat.getString("attendee");
                            }

                        } catch (JSONException e) {
                            QL.with(qmContext, this).e("Error parsing response for Exchanged Contact ", e);
                        }

                        if (callback != null) {
                            callback.done(exchangedAttendeeId, null);
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    protected NetworkCompletionCallback getEditExchangeNoteCallback(final QMCallback<Boolean> callback, QMUserManager userManager){

        return new NetworkCompletionBaseCallback(userManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception) {

                boolean successful = super.done(headers, response, exception);

                // With a null callback, done always returns false and nothing is reported.
                if (callback != null) {

                    if (exception != null && !successful) {
                        callback.done(false, exception);
                    } else {

                        if (exception == null) {

                            callback.done(true, null);

                            return true;
                        }
                    }
                }

                return false;
            }
        };
    }

    /**
     * Returns false if any record hit an unknown column or failed to save. A JSONException, such
     * as a missing required key, aborts the loop and propagates to the fetch callback.
     */
    protected boolean parseContactExchangeContacts(JSONObject response) throws JSONException {
        boolean allSavedSuccessfully = true;
        // The cast assumes the component registered under this key is a
        // QMContactExchangeComponent.
        QMContactExchangeComponent qpContactExchangeComponent = (QMContactExchangeComponent) mQuickEvent.getQMComponentsByKey().get(QMContactExchangeComponent.getComponentKey());
        MyContactExchangeDAO contactExchangeDAO = qpContactExchangeComponent.getMyContactExchangeDAO();
        JSONArray contactsArray = response.getJSONArray(JSONResponseArrayName);
        for (int i = 0; i < contactsArray.length(); i++) {
            JSONObject jsonObject = contactsArray.getJSONObject(i);

            // The requester becomes the local attendeeId and the requestee the
            // requesteeAttendeeId. This matches the argument order of the DAO's pair lookup.
            String requesteeId = jsonObject.getString("requesteeIdentifier");
            String attendeeId = jsonObject.getString("requesterIdentifier");
            QMMyContactExchange myContactExchange = contactExchangeDAO.init(requesteeId, attendeeId);
            // A new record takes every field from the JSON. An unknown column posts an
            // UnknownTableColumnEvent and marks failure, but the save is still attempted.
            if(!myContactExchange.exists()){
                try {
                    myContactExchange.setWithJSONObject(jsonObject);
                } catch (UnknownTableColumnException e) {
                    allSavedSuccessfully = false;
                    QMInvalidStateEvent event = new UnknownTableColumnEvent(qmContext,e.getMessage());
                    QMEventBus.getInstance().post(event);
                }
            } else{
                // An existing record updates only its note and active flag. A qmActive value of
                // "1", in any case, means active and any other value means inactive.
                myContactExchange.setNote(jsonObject.getString("note"));
                myContactExchange.setIsActive(jsonObject.getString("qmActive").equalsIgnoreCase("1"));
            }
            // A save failure is logged and counted, and the loop continues with the next contact.
            try{
                myContactExchange.save();
            } catch (Exception e){
                QL.with(qmContext, this).e("Error saving MyContactExchange " + myContactExchange.toString());
                allSavedSuccessfully = false;
            }
            if(myContactExchange != null)
                myContactExchange.invalidate();
        }

        return allSavedSuccessfully;
    }

    /**
     * The value must parse as a long, or else NumberFormatException reaches the fetch callback's
     * catch. In that case the contacts are already saved, but failure is reported.
     */
    protected void updateVintageTime(JSONObject responseInJsonFormat) throws Exception{
        String strUpdateVintageTimeStamp = responseInJsonFormat.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(strUpdateVintageTimeStamp);
        mLastServerUpdateDAO.setLastServerUpdate(
                mUserManager.getUserAttendeeId(),
                lastServerUpdateType,
                null,
                messageUpdateVintageTimeStamp);
    }

    /**
     * Package-private setter that replaces the inherited user manager used by requests and
     * callbacks.
     */
    void setUserManager(QMUserManager userManager)
    {
        mUserManager = userManager;
    }

    /**
     * Overridable hook. Malformed response text throws JSONException, which each callback handles
     * in its own catch.
     */
    protected JSONObject getJsonObject(String response) throws JSONException{
        return new JSONObject(response);
    }
}
