/*
 * Sends three RPC calls (fetch leads, generate a lead from a scanned code, edit a lead note), each
 * built with the user's authentication token first and answered through a completion callback made
 * by a matching factory method. The fetch sends the last server update time stored for the user
 * under lastServerUpdateType. Its callback parses the "leads" array into MyLeadGeneration rows
 * through the lead generation component's DAO. Only when every row saves does it store the
 * response's vintageTimestamp as the new last update time, so a partial failure makes the next
 * fetch ask again from the older time.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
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

public class LeadGenerationNetworkHelperImpl extends BaseNetworkHelper implements LeadGenerationNetworkHelper {

    private static final String GET_MY_LEAD_GEN_RPC_METHOD_NAME = "getLeads";
    private static final String GENERATE_LEAD_RPC_METHOD_NAME = "leadGenerate";
    private static final String EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME = "editLeadNote";
    protected static final String JSONResponseArrayName = "leads";

    /**
     * Key of the response field whose numeric value becomes the next last server update time.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    /**
     * Used for logging and for the event posted when a lead has an unknown column.
     */
    QMContext mQMContext;

    private LastServerUpdateDAO mLastServerUpdateDAO;

    /**
     * Column key under which the last server update time for leads is read and written; it comes
     * from the constructor.
     */
    private String lastServerUpdateType;

    NetworkManagerInterface networkManager;

    public LeadGenerationNetworkHelperImpl(QMQuickEvent quickEvent,
                                           LastServerUpdateDAO lastServerUpdateDAO,
                                           String qpLastServerUpdateColumnNameMyLeadGeneration,
                                           NetworkManagerInterface networkManager) {
        super(quickEvent);

        mQMContext = quickEvent.getQMContext();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        lastServerUpdateType = qpLastServerUpdateColumnNameMyLeadGeneration;
        this.networkManager = networkManager;
    }

    @Override
    public void getMyLeadGenerationContacts(QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = getMyLeadGenerationContactsCallback(callback);

        String url = mQuickEvent.getRPCUrl(GET_MY_LEAD_GEN_RPC_METHOD_NAME);
        // The null third argument is used here and in updateVintageTime alike, so the read and the
        // write address the same stored entry.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        // Parameters are positional: the token comes first, then the timestamp as a decimal
        // string, so a stored value of 0 is sent as "0".
        QPJsonRequestBody content = new QPJsonRequestBody.Builder(GET_MY_LEAD_GEN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(lastServerUpdate + "")
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), content,
                getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void generateLeadContact(QMCallback<String> callback, String scannedCode, String note) {
        NetworkCompletionCallback networkCompletionCallback = getGenerateLeadCallback(callback);

        String url = mQuickEvent.getRPCUrl(GENERATE_LEAD_RPC_METHOD_NAME);
        QPJsonRequestBody content = new QPJsonRequestBody.Builder(GENERATE_LEAD_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(scannedCode)
                .add(note)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), content,
                getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void editMyLeadContactNote(QMCallback<Boolean> callback, String myLeadGenContactId, String note) {
        NetworkCompletionCallback networkCompletionCallback = getEditLeadNoteCallback(callback);

        String url = mQuickEvent.getRPCUrl(EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME);
        QPJsonRequestBody content = new QPJsonRequestBody.Builder(EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(myLeadGenContactId)
                .add(note)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), content,
                getBaseQPHeaders(), networkCompletionCallback);
    }

    /**
     * A fresh context is built for each call, carrying the app id and the current attendee id,
     * with an empty callback key and caching turned off.
     */
    protected NetworkContext getCurrentContext() {
        NetworkContext netContext = new NetworkContext();
        netContext.setAppId(mQuickEvent.getAppId());
        netContext.attendeeId = mUserManager.getUserAttendeeId();
        netContext.callbackKey = "";
        netContext.cacheRequired = false;
        return netContext;
    }

    public NetworkCompletionCallback getMyLeadGenerationContactsCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String results,
                                NetworkManagerException e) {
                // If super.done reports the response as handled, an error still ends the method
                // with false, but the caller's callback is not invoked; only unhandled errors
                // reach it, as FALSE with the exception.
                boolean parsedThisResponse = super.done(headers, results, e);
                if (e != null && !parsedThisResponse) {
                    if (callback != null) {
                        callback.done(Boolean.FALSE, e);
                    }
                    return false;
                } else if (e != null) {
                    return false;
                }
                Exception parsingError = null;
                try {
                    JSONObject resultsJson = getJsonObject(results);
                    // A response with no "leads" key saves nothing, leaves the stored time
                    // unchanged and still reports success.
                    if (resultsJson.has(JSONResponseArrayName)) {
                        boolean savedAllMyLeadGen = parseLeadGenerationContacts(resultsJson);
                        if (savedAllMyLeadGen) {
                            updateVintageTime(resultsJson);
                        }
                    }
                } catch (Exception ex) {
                    QL.with(mQMContext, this).
                            e("Error parsing success response for Lead Generation ", ex);
                    parsingError = ex;
                }
                if (callback != null) {
                    callback.done(parsingError == null, parsingError);
                    // Returns true only when a callback exists and parsing succeeded; with no
                    // callback it returns false even after a successful save.
                    return parsingError == null;
                }
                return false;
            }
        };
    }

    public NetworkCompletionCallback getGenerateLeadCallback(final QMCallback<String> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String results,
                                NetworkManagerException e) {
                boolean parsedThisResponse = super.done(headers, results, e);
                if (e != null && !parsedThisResponse) {
                    if (callback != null) {
                        // On an unhandled error the raw response text is passed through as the
                        // result together with the exception.
                        callback.done(results, e);
                    }
                    return false;
                } else if (e != null) {
                    return false;
                }

                // Stays empty when the response lacks "attendee" or fails to parse, yet the
                // callback below still receives it with a null error, so callers see an empty id
                // as a success.
                String leadAttendeeId = "";
                try {
                    // read the attendee id of the generated lead
                    JSONObject resultsJson = getJsonObject(results);
                    if (resultsJson.has("attendee")) {
                        leadAttendeeId = resultsJson.getString("attendee");
                    }
                } catch (JSONException ex) {
                    QL.with(mQMContext, this).
                            e("Error parsing response for Generated Lead Contact ", ex);
                }
                if (callback != null) {
                    callback.done(leadAttendeeId, null);
                    return true;
                }
                return false;
            }
        };
    }


    public NetworkCompletionCallback getEditLeadNoteCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String results, NetworkManagerException e) {
                boolean parsedThisResponse = super.done(headers, results, e);
                // The callback runs only when super.done did not handle the response; it then
                // receives true with a null error, or false with the exception, while the return
                // value tracks only whether an error occurred.
                if (callback != null && !parsedThisResponse) {
                    callback.done(e == null, e);
                }
                return e == null;
            }
        };
    }

    protected boolean parseLeadGenerationContacts(JSONObject resultsJson) throws JSONException {
        boolean allSavedSuccessfully = true;
        // Looks up the lead generation component by its key and uses that component's DAO for
        // every lead in the array.
        QMLeadGenerationComponent qpLeadGenerationComponent = (QMLeadGenerationComponent) mQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
        MyLeadGenerationDAO leadGenerationDAO = qpLeadGenerationComponent.getMyLeadGenerationDAO();
        JSONArray leads = resultsJson.getJSONArray(JSONResponseArrayName);
        for (int i = 0; i < leads.length(); i++) {
            JSONObject leadGen = leads.getJSONObject(i);
            QMMyLeadGeneration myLeadGen;
            // A missing requesteeIdentifier, requesterIdentifier, note or qmActive makes getString
            // throw JSONException, which ends the loop and fails the whole fetch.
            String requesteeAttendeeId = leadGen.getString("requesteeIdentifier");
            String attendeeId = leadGen.getString("requesterIdentifier");
            myLeadGen = leadGenerationDAO.init(requesteeAttendeeId, attendeeId);
            //check for an existing contact
            if (!myLeadGen.exists()) {
                try {
                    // A new row takes every field from the JSON; an unknown column marks the batch
                    // as failed and posts an UnknownTableColumnEvent, but the row still goes on to
                    // save below.
                    myLeadGen.setWithJSONObject(leadGen);
                } catch (UnknownTableColumnException e) {
                    QL.with(mQMContext, this).e("Error saving MyLeadGeneration " + myLeadGen.toString());
                    allSavedSuccessfully = false;
                    QMInvalidStateEvent event = new UnknownTableColumnEvent(mQMContext, e.getMessage());
                    QMEventBus.getInstance().post(event);
                }
            } else {
                // An existing row has only its note and active flag updated; qmActive "1" means
                // active, and any other value means inactive.
                myLeadGen.setNote(leadGen.getString("note"));
                myLeadGen.setIsActive(leadGen.getString("qmActive").equalsIgnoreCase("1"));
            }

            // A failed save marks the batch as failed but does not stop the remaining leads from
            // being processed.
            try {
                myLeadGen.save();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Error saving MyLeadGeneration " + myLeadGen.toString());
                allSavedSuccessfully = false;
            }
            if (myLeadGen != null) {
                // Each model is invalidated once it has been saved, before the next lead is
                // processed.
                myLeadGen.invalidate();
            }
        }
        return allSavedSuccessfully;
    }

    /**
     * Parses the timestamp string as a long, so "1500" is stored as 1500; a missing key or
     * non-numeric text throws, and the fetch callback then reports failure.
     */
    protected void updateVintageTime(JSONObject resultsJson) throws Exception {
        String vintageTime = resultsJson.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, messageUpdateVintageTimeStamp);
    }

    protected JSONObject getJsonObject(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }
}
