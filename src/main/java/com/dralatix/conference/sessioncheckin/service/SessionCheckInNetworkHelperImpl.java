package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network Helper class for calling the session check-in RPCs
 */
public class SessionCheckInNetworkHelperImpl extends BaseNetworkHelper implements SessionCheckInNetworkHelper {

    private static final String CHECKIN_RPC_METHOD_NAME = "sessionCheckIn";
    private static final String EDIT_NOTE_RPC_METHOD_NAME = "editCheckInNotes";
    private static final String GET_CHECKIN_RPC_METHOD_NAME = "getCheckedInEvents";

    NetworkManagerInterface networkManager;

    private LastServerUpdateDAO mLastServerUpdateDAO;
    private String lastServerUpdateType;

    private static final String JSONResponseArrayName = "checkins";
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";
    QMContext mQMContext;


    public SessionCheckInNetworkHelperImpl(QMQuickEvent quickEvent,
                                           NetworkManagerInterface networkManager,
                                           LastServerUpdateDAO lastServerUpdateDAO,
                                           String lastServerUpdateType) {

        super(quickEvent);
        this.mQMContext = quickEvent.getQMContext();
        this.networkManager = networkManager;
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getCheckedInEvents(QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = getUpdateCheckedInEventsCallback(callback);

        /*
        Get the rpc URL from the quick event
         */

        final String url = mQuickEvent.getRPCUrl(GET_CHECKIN_RPC_METHOD_NAME);

        // The timestamp is stored per attendee and type, so the server returns only changes since
        // the last saved vintage.
        final long lastUpdateTimestamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(),
                lastServerUpdateType, null);


        // redact() follows the token, presumably so the token is hidden when the request is
        // logged.
        QPJsonRequestBody jsonRequestBody = new QPJsonRequestBody.Builder(GET_CHECKIN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(lastUpdateTimestamp)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), jsonRequestBody, getBaseQPHeaders(),
                networkCompletionCallback);
    }

    @Override
    public void checkIn(QMCallback<String> callback, String checkInQrCodeValue, boolean proceed) {
        NetworkCompletionCallback networkCompletionCallback = getCheckInCallback(callback);

        /*
        Get the rpc URL from the quick event
         */
        final String url = mQuickEvent.getRPCUrl(CHECKIN_RPC_METHOD_NAME);

        // redact() follows the token, so the token is marked the way it is in the other
        // two requests.
        QPJsonRequestBody jsonRequestBody = new QPJsonRequestBody.Builder(CHECKIN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(checkInQrCodeValue)
                .add(proceed)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), jsonRequestBody, getBaseQPHeaders(),
                networkCompletionCallback);
    }

    @Override
    public void editSessionCheckInNote(QMCallback<Boolean> callback, String checkInId, String editedNote) {
        NetworkCompletionCallback networkCompletionCallback = getEditNoteCallback(callback);

        /*
        Get the rpc URL from the quick event
         */
        final String url = mQuickEvent.getRPCUrl(EDIT_NOTE_RPC_METHOD_NAME);

        QPJsonRequestBody jsonRequestBody = new QPJsonRequestBody.Builder(EDIT_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(checkInId)
                .add(editedNote)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), jsonRequestBody, getBaseQPHeaders(),
                networkCompletionCallback);
    }

    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();

        context.setAppId(mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = false;

        return context;
    }

    /**
     * Call back for updating the list of checked in events once the network call completes. Parses the results.
     *
     * @param callback - generic callback to inform the caller of the network call once done
     * @return - the callback object
     */
    protected NetworkCompletionCallback getUpdateCheckedInEventsCallback(final QMCallback<Boolean> callback) {
        NetworkCompletionCallback netCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> paramhashMap,
                                String responseString,
                                NetworkManagerException exception) {
                boolean response = super.done(paramhashMap, responseString, exception);

                // When the base callback reports that it handled an error, nothing is forwarded
                // and false is returned.
                if (exception != null && !response) {
                    if (callback != null)
                        callback.done(false, exception);
                    return false;
                }

                if (exception == null) {
                    Exception potentialException = null;
                    try {
                        JSONObject jsonObject = getJsonObject(responseString);
                        if (jsonObject.has(JSONResponseArrayName)) {
                            // The vintage time moves forward only when every row was saved, so a
                            // failed sync is fetched again next time.
                            boolean bSavedChanges = parseCheckedInEvents(jsonObject);
                            if (bSavedChanges) {
                                updateVintageTime(jsonObject);
                            }
                        }
                    } catch (Exception ex) {
                        potentialException = ex;
                        QL.with(mQMContext, this).e("Error parsing success response for Session Check In ", ex);
                    }


                    if (callback != null) {
                        // Parse and save errors are reported as failure, but true is still
                        // returned because the network call itself succeeded.
                        callback.done(potentialException == null, potentialException);
                        return true;
                    }
                }

                return false;
            }

        };
        return netCallback;

    }

    /**
     * Call back for checking In once the network call completes. Parses the results.
     *
     * @param callback - generic callback to inform the caller of the network call once done
     * @return - the callback object
     */
    protected NetworkCompletionCallback getCheckInCallback(final QMCallback<String> callback) {
        NetworkCompletionCallback netCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> paramhashMap,
                                String responseString,
                                NetworkManagerException exception) {
                boolean response = super.done(paramhashMap, responseString, exception);

                if (exception != null && !response) {
                    if (callback != null)
                        callback.done(responseString, exception);
                    return false;
                }

                if (exception == null) {
                    // A response without eventId, or one that fails to parse, still reports
                    // success to the caller with an empty uid.
                    String eventUid = "";

                    try {
                        final JSONObject mainJsonObject = new JSONObject(responseString);
                        if (mainJsonObject.has("eventId"))
                            eventUid = mainJsonObject.getString("eventId");
                    } catch (JSONException ex) {
                        QL.with(mQMContext, this).e("Error parsing response for checked in session check in ", ex);
                    }

                    if (callback != null) {
                        callback.done(eventUid, null);
                        return true;
                    }
                }

                return false;
            }

        };
        return netCallback;

    }

    /**
     * Call back for editing a session checkin note once the network call completes.
     *
     * @param callback - generic callback to inform the caller of the network call once done
     * @return - the callback object
     */
    protected NetworkCompletionCallback getEditNoteCallback(final QMCallback<Boolean> callback) {
        NetworkCompletionCallback netCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> paramhashMap,
                                String responseString,
                                NetworkManagerException exception) {
                boolean response = super.done(paramhashMap, responseString, exception);

                if (callback != null) {
                    // The callback hears nothing when the base callback handled an error.
                    if (exception != null && !response) {
                        callback.done(false, exception);
                    } else if (exception == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }

        };
        return netCallback;

    }

    /**
     * Parse the response for the list of checked in events
     *
     * @param jsonObject -  response
     * @return - true if all check-ins were read and saved, false otherwise
     * @throws JSONException
     */
    protected boolean parseCheckedInEvents(JSONObject jsonObject) throws JSONException {
        boolean bSavedChanges = true;

        QMSessionCheckInComponent qMessionCheckInComponent = (QMSessionCheckInComponent) mQuickEvent
                .getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());

        MySessionCheckInDAO dao = qMessionCheckInComponent.getMySessionCheckInDAO();

        // HashMap to store the list of MySessionCheckins that need to be saved
        HashMap<String, QMMySessionCheckIn> updateCheckIns = new HashMap<>();

        // Access the array of JSONObjects in the response string
        final JSONArray jsonArray = jsonObject.getJSONArray(JSONResponseArrayName);

        // Get attendee uid. Will be used to save the session checkIn object for the attendee
        final String attendeeUid = mUserManager.getUserAttendeeId();

        for (int i = 0; i < jsonArray.length(); i++) {

            String eventUid = jsonArray.getJSONObject(i).getString("eventId");

            // Check to see if an live object with that Uid is already in the hashmap
            QMMySessionCheckIn qpTempCheckIn = updateCheckIns.get(eventUid);
            // Duplicate eventIds in one response are ignored after the first, so the first entry
            // wins.
            if (qpTempCheckIn == null) {
                // Check to see if this checkIn already exists in the database
                QMMySessionCheckIn mySessionCheckIn = dao.init(eventUid, attendeeUid);
                // A new row takes every JSON field. An existing row only has its active and
                // checked-in flags updated, so its other local fields, such as notes, are kept.
                if(!dao.hasCheckInWithEvent(attendeeUid,eventUid)) {
                    try {
                        mySessionCheckIn.setAttendeeId(attendeeUid);
                        mySessionCheckIn.setWithJSONObject(jsonArray.getJSONObject(i));
                        updateCheckIns.put(eventUid, mySessionCheckIn);
                    } catch (UnknownTableColumnException exception) {
                        bSavedChanges = false;
                        final QMInvalidStateEvent qmInvalidStateEvent = new UnknownTableColumnEvent(mQMContext, exception.getMessage());
                        QMEventBus.getInstance().post(qmInvalidStateEvent);
                    }
                }else{
                    // Flags arrive as the string "1"; any other value, including "true", is read
                    // as false.
                    mySessionCheckIn.setIsActive("1".equals(jsonArray.getJSONObject(i).getString("qmActive")));
                    mySessionCheckIn.setCheckedIn("1".equals(jsonArray.getJSONObject(i).getString("checkedIn")));
                    updateCheckIns.put(eventUid, mySessionCheckIn);
                }

            }
        }

        // Commit the changes to the database
        Set<Map.Entry<String, QMMySessionCheckIn>> set = updateCheckIns.entrySet();
        Iterator<Map.Entry<String, QMMySessionCheckIn>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, QMMySessionCheckIn> entry = iterator.next();
            QMMySessionCheckIn value = entry.getValue();
            // A failed save does not stop the remaining saves; it only marks the batch as failed.
            try {
                value.save();
            }catch(Exception e){
                QL.with(mQMContext, this).e("Error saving MySessionCheckIn " + value.toString());
                bSavedChanges = false;
            }
            // Invalidated whether or not the save succeeded, so the model is not reused.
            value.invalidate();
        }

        updateCheckIns.clear();
        return bSavedChanges;
    }


    /**
     * Save the last update time fetched from the server. The next time the list of checked in events is fetched, the updates from the server
     * will be performed from this time stamp onwards
     *
     * @param jsonObject
     * @throws Exception
     */
    protected void updateVintageTime(JSONObject jsonObject) throws Exception {
        String vintageTime = jsonObject.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        // A missing or non-numeric vintageTimestamp throws, and the getter callback reports that
        // as failure.
        long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(),
                lastServerUpdateType, null, messageUpdateVintageTimeStamp);
    }

    /**
     * Package-private setters let the quick event and user manager be replaced after construction.
     */
    void setQMQuickEvent(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }

    protected JSONObject getJsonObject(String responseString) throws JSONException {
        return new JSONObject(responseString);
    }


}
