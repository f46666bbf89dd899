/*
 * Fetches and unlocks an exhibitor's documents through two RPC calls and stores the documents that
 * come back in the local document DAO. Each public method builds a network context and a JSON-RPC
 * body with its arguments in a fixed order. It then hands both to the network manager together
 * with a completion callback made by the matching factory method. The callbacks parse the
 * "documents" array and insert each entry under the given exhibitor. Fetching is incremental: the
 * stored sync time for this attendee and exhibitor is sent with the request, and after a
 * successful parse it is replaced by the response's vintage timestamp.
 */
package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorFilesNetworkHelperImpl extends BaseNetworkHelper implements ExhibitorFilesNetworkHelper {

    /**
     * Network method calls.
     */
    static final String GET_UNLOCKED_DOCUMENTS = "getUnlockedExhibitorDocuments";

    /**
     * Network method calls.
     */
    static final String UNLOCK_DOCUMENTS = "unlockExhibitorDocuments";

    /**
     * Key for JSON parsing.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    /**
     * Dao for document info.
     */
    private final ExhibitorDocumentDAO mDocumentDAO;

    /**
     * Type under which the last server update time is stored.
     */
    private String mLastServerUpdateType;

    /**
     * The Network manager to make calls with.
     */
    NetworkManagerInterface networkManager;

    /**
     * Holds the last server update time, keyed by the attendee ID joined with the exhibitor ID; it
     * is read when a fetch is requested and written after a successful fetch.
     */
    private LastServerUpdateDAO mLastServerUpdateDAO;

    public ExhibitorFilesNetworkHelperImpl(QMQuickEvent quickEvent,
            ExhibitorDocumentDAO documentDAO, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType,
            NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.mDocumentDAO = documentDAO;
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.mLastServerUpdateType = lastServerUpdateType;
        this.networkManager = networkManager;
    }

    /**
     * Requests the documents unlocked since the stored sync time for this exhibitor. The key is
     * the attendee ID with the exhibitor ID appended: attendee "A12" and exhibitor "77" give
     * "A1277", which is the same key that updateVintageTime writes, so both must be built alike.
     * The body lists, in this order, the auth token, the exhibitor ID and the sync time as a
     * decimal string.
     */
    @Override
    public void getUnlockedDocuments(Context activity, String exhibitorId, QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = getGetUnlockedDocumentsCallback(exhibitorId, callback);
        String url = mQuickEvent.getRPCUrl(GET_UNLOCKED_DOCUMENTS);
        String attendeeIDForExhibitor = mQuickEvent.getQMUserManager().getUserAttendeeId() + exhibitorId;
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(attendeeIDForExhibitor,
                mLastServerUpdateType, null);
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        QMUserManager userManager = mQuickEvent.getQMUserManager();
        currentContext.attendeeId = userManager.getUserAttendeeId();

        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GET_UNLOCKED_DOCUMENTS)
                .add(userManager.getUserAuthenticationToken()).redact()
                .add(exhibitorId)
                .add(lastServerUpdate + "")
                .build();
        networkManager.callRPCMethodName(url, currentContext, requestBody,
                getBaseQPHeaders(), networkCompletionCallback);
    }

    /**
     * Sends the PIN entered for an exhibitor to unlock its documents, with a body of the auth
     * token, the exhibitor ID and the PIN in that order. The sync time is neither sent nor updated
     * here, so a later getUnlockedDocuments still asks from the older stored time.
     */
    @Override
    public void unlockDocuments(Context activity, String pin, String exhibitorId,
                                QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = getUnlockDocumentsCallback(exhibitorId, callback);
        String url = mQuickEvent.getRPCUrl(UNLOCK_DOCUMENTS);
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());

        QMUserManager qpUserManager = mQuickEvent.getQMUserManager();
        currentContext.attendeeId = qpUserManager.getUserAttendeeId();

        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder("unlockExhibitorDocuments")
                .add(qpUserManager.getUserAuthenticationToken()).redact()
                .add(exhibitorId)
                .add(pin)
                .build();
        networkManager.callRPCMethodName(url, currentContext, requestBody,
                getBaseQPHeaders(), networkCompletionCallback);
    }

    /**
     * Kept separate from the callbacks so that subclasses can replace how the raw response string
     * is parsed. A malformed string raises JSONException, and both callbacks report that as a
     * failure.
     */
    protected JSONObject getJSONObject(String result) throws JSONException {
        return new JSONObject(result);
    }

    /**
     * Builds the completion handler for getUnlockedDocuments. The base callback looks at the
     * response first; when it reports an error as handled, the user callback is not invoked and
     * false is returned. On success every document is inserted before the sync time is updated. If
     * the timestamp is missing or not a number, the documents stay stored, the old time is kept,
     * and the callback gets false with the exception. Returns true only when parsing succeeded and
     * a callback was given.
     */
    protected NetworkCompletionCallback getGetUnlockedDocumentsCallback(final String exhibitorId,
                                                                     final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result,
                                NetworkManagerException networkManagerException) {
                final boolean wasHandled = super.done(headers, result, networkManagerException);

                boolean returnValue = false;
                if (networkManagerException != null && !wasHandled) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else if (networkManagerException == null) {

                    // No error, request succeeded.
                    Exception potentialJsonException = null;
                    try {
                        // Parse the response.
                        JSONObject response = getJSONObject(result);

                        // Parse files array.
                        JSONArray unlockedDocsJSONArray = response.getJSONArray("documents");
                        for (int i = 0; i < unlockedDocsJSONArray.length(); i++) {
                            JSONObject doc = unlockedDocsJSONArray.getJSONObject(i);
                            mDocumentDAO.insertScannedDocumentFromJSON(doc, exhibitorId);
                        }

                        // Update date.
                        updateVintageTime(response, exhibitorId);
                    } catch (JSONException ex) {
                        // Handle error.
                        potentialJsonException = ex;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ",
                                ex);
                    } catch (Exception e) {
                        // Handle error.
                        potentialJsonException = e;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ",
                                e);
                    }

                    // Update callback.
                    if (callback != null) {
                        callback.done(potentialJsonException == null, potentialJsonException);
                        returnValue = potentialJsonException == null;
                    }
                }
                return returnValue;
            }
        };
    }

    /**
     * Builds the completion handler for unlockDocuments, with the same base-callback error rule as
     * getGetUnlockedDocumentsCallback. The result is true when at least one insert reported true.
     * A response of {"documents":[]} gives callback.done(false, null).
     */
    protected NetworkCompletionCallback getUnlockDocumentsCallback(final String exhibitorId,
                                                                final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result,
                                NetworkManagerException networkManagerException) {

                final boolean wasHandled = super.done(headers, result, networkManagerException);
                if (networkManagerException != null && !wasHandled) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else if (networkManagerException == null) {

                    // No error, request succeeded.
                    boolean wasUnlocked = false;
                    JSONException potentialJsonException = null;
                    try {
                        // Parse the response.
                        JSONObject response = getJSONObject(result);

                        // Parse files array.
                        JSONArray unlockedDocsJSONArray = response.getJSONArray("documents");
                        for (int position = 0; position < unlockedDocsJSONArray.length(); position++) {
                            JSONObject unlockedDocument = unlockedDocsJSONArray.getJSONObject(position);
                            // The |= keeps the flag true once any insert returns true, so three
                            // inserts returning false, true, false yield true.
                            wasUnlocked |= mDocumentDAO.insertScannedDocumentFromJSON(unlockedDocument,
                                    exhibitorId);
                        }
                    } catch (JSONException ex) {
                        // Handle error.
                        potentialJsonException = ex;
                        QL.with(mQuickEvent.getQMContext(), this)
                                .e("Error in parsing success response for exhibitors collateral - UnlockDocuments ", ex);
                    }

                    // Update callback.
                    if (callback != null) {
                        // If parsing fails partway, inserts already made stay stored and are
                        // counted in wasUnlocked, so the callback can receive true together with
                        // the exception.
                        callback.done(wasUnlocked, potentialJsonException);
                        return wasUnlocked;
                    }
                }

                // Reached on an error the base callback handled, or when no callback was given,
                // even after successful inserts.
                return false;
            }
        };
    }

    /**
     * Reads the vintage timestamp as a string and stores it as the new sync time under the same
     * attendee-plus-exhibitor key that getUnlockedDocuments reads. A missing key throws
     * JSONException and a non-numeric value throws NumberFormatException, both before anything is
     * written.
     */
    protected void updateVintageTime(JSONObject response, String exhibitorId) throws Exception {
        String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);
        String attendeeIdForExhibitor = mQuickEvent.getQMUserManager().getUserAttendeeId() + exhibitorId;
        mLastServerUpdateDAO.setLastServerUpdate(attendeeIdForExhibitor, mLastServerUpdateType,
                null, messageUpdateVintageTimeStamp);
    }

}
