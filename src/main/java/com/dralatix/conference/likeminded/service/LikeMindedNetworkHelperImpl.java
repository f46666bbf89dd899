/*
 * Sends three RPC calls for the current user and turns their JSON replies into callback results.
 * Each public method builds a positional request body that starts with the user's auth token. It
 * pairs the body with a fresh NetworkContext and the base headers, then hands everything to the
 * network manager along with a completion callback from a matching factory method. The interests
 * callback stores each returned interest through the like-minded DAO. The like-minded callback
 * filters returned attendees through the attendee DAO into a SortedList ordered by
 * LikemindedSortedListCallback. Both like-minded methods use the same getLikeMinded RPC and differ
 * only in the search string.
 */
package com.dralatix.conference.likeminded.service;

import android.os.Bundle;
import android.support.v7.util.SortedList;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMindedNetworkHelperImpl extends BaseNetworkHelper implements LikeMindedNetworkHelper {

    /**
     * Sent as the result cap on every getLikeMinded request, for both the plain fetch and the
     * search.
     */
    private final static int LIKE_MINDED_RESULT_LIMIT = 500;

    /**
     * The constant names double as RPC method names: name() goes both to getRPCUrl and to the body
     * builder, so renaming a constant changes the call the server receives.
     */
    protected enum LIKE_MINDED_RPC_METHOD_NAMES {
        saveInterests, getInterests, getLikeMinded
    }

    NetworkManagerInterface networkManager;
    /**
     * Stays null until getAttendeeDAO first runs, so read it through that method rather than
     * directly.
     */
    AttendeeDAO attendeeDAO;

    /**
     * Keys of the arrays in the JSON replies; a reply without its key counts as success with
     * nothing parsed.
     */
    protected static final String JSONResponseInterestArrayName = "interests";
    protected static final String JSONResponseLikeMindedArrayName = "likeminded";

    public LikeMindedNetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.networkManager = networkManager;
    }

    /**
     * Looks the DAO up from the attendees component on the first call and caches it, so parsing
     * and sorting later reuse that one instance.
     */
    AttendeeDAO getAttendeeDAO() {
        if (attendeeDAO == null) {
            QMAttendeesComponent qmAttendeesComponent = mQuickEvent.getQuickEventComponent().getAttendeesComponent();
            attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
        }
        return attendeeDAO;
    }

    /**
     * Sends the auth token, the like-minded id and the interest id list, in that order. The reply
     * body is never read, so the callback only learns whether the call failed.
     */
    @Override
    public void saveInterests(final QMCallback<Boolean> qmCallback, String likeMindedId, ArrayList<String> interestIds) {

        NetworkCompletionCallback callback = getSaveInterestNetworkCallback(qmCallback);
        String callName = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.saveInterests.name());
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.saveInterests.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(likeMindedId)
                .add(interestIds)
                .build();
        NetworkContext nc = getCurrentContext();
        Map<String, String> headerParams = getBaseQPHeaders();
        networkManager.callRPCMethodName(callName, nc, body, headerParams, callback);
    }

    /**
     * Sends only the auth token. The callback writes the returned interests to storage before
     * reporting, so callers read them from the DAO rather than from the Boolean it passes.
     */
    @Override
    public void getInterests(final QMCallback<Boolean> qmCallback) {

        NetworkCompletionCallback callback = getMyInterestsNetworkCallback(qmCallback);
        String callName = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getInterests.name());
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.getInterests.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .build();
        NetworkContext nc = getCurrentContext();
        Map<String, String> headerParams = getBaseQPHeaders();
        networkManager.callRPCMethodName(callName, nc, body, headerParams, callback);

    }

    /**
     * Unfiltered fetch: the body carries null as the criteria, but the callback is given an empty
     * string, so the returned bundle holds "" under likeMindedSearchCriteria.
     */
    @Override
    public void getMyLikeMinded(final QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> qmBundleCallback) {

        NetworkCompletionCallback callback = getMyLikeMindedNetworkCallback(qmBundleCallback, "");
        String callName = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name());
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add((String) null) // No search criteria
                .add(LIKE_MINDED_RESULT_LIMIT) // Result limit (always 500)
                .build();
        NetworkContext nc = getCurrentContext();
        Map<String, String> headerParams = getBaseQPHeaders();
        networkManager.callRPCMethodName(callName, nc, body, headerParams, callback);
    }

    /**
     * The same criteria string goes into the body and into the result bundle, so a receiver can
     * tell which search a result belongs to.
     */
    @Override
    public void searchMyLikeMinded(final QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> qmBundleCallback, String likeMindedSearchCriteria) {

        NetworkCompletionCallback callback = getMyLikeMindedNetworkCallback(qmBundleCallback, likeMindedSearchCriteria);
        String callName = mQuickEvent.getRPCUrl(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name());

        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LIKE_MINDED_RPC_METHOD_NAMES.getLikeMinded.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(likeMindedSearchCriteria) // Search criteria
                .add(LIKE_MINDED_RESULT_LIMIT) // Result limit (always 500)
                .build();
        NetworkContext nc = getCurrentContext();
        Map<String, String> headerParams = getBaseQPHeaders();
        networkManager.callRPCMethodName(callName, nc, body, headerParams, callback);

    }

    /**
     * A new context is built for every request, so a change of app or user between calls is picked
     * up; every request from this class asks for caching with an empty callback key.
     */
    protected NetworkContext getCurrentContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = true;
        return networkContext;
    }

    /**
     * The base class looks at any error first, and the caller hears false only if the base did not
     * handle it. An error the base handled reaches qmCallback not at all. The method returns true
     * only when there was no error and a callback was supplied.
     */
    protected NetworkCompletionCallback getSaveInterestNetworkCallback(
            final QMCallback<Boolean> qmCallback){

        NetworkCompletionCallback callback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headerParams,
                                String response, NetworkManagerException e1) {

                // Check for exceptions. If necessary handle a fail response
                boolean exceptionHandled = super.done(headerParams, response, e1);

                if (qmCallback != null) {
                    if (e1 != null && !exceptionHandled) {
                        qmCallback.done(false, e1);
                    } else if (e1 == null) {
                        qmCallback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };

        return callback;
    }

    /**
     * On success the JSON is parsed and stored before qmCallback runs. A malformed reply is logged
     * and reported as false with its JSONException. An error the base handled produces no call to
     * qmCallback. The method returns true only for a clean parse with a non-null callback.
     */
    protected NetworkCompletionCallback getMyInterestsNetworkCallback(
            final QMCallback<Boolean> qmCallback){

        NetworkCompletionCallback callback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headerParams,
                                String response, NetworkManagerException networkException) {

                // Check for exceptions. If necessary handle a fail response
                boolean exceptionHandled = super.done(headerParams, response, networkException);

                if (networkException != null && !exceptionHandled) {
                    if (qmCallback != null) {
                        qmCallback.done(false, networkException);
                    }
                } else if (networkException == null) {
                    Exception parseException = null;
                    try {

                        // Text that is not a JSON object throws here and lands in the catch below.
                        JSONObject responseObject = getJsonObject(response);
                        if(responseObject.has(JSONResponseInterestArrayName)){
                            parseMyInterests(responseObject);
                        }
                    } catch (JSONException e) {
                        parseException = e;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error parsing success response for Interests ", e);
                    }
                    if (qmCallback != null) {
                        qmCallback.done(parseException == null, parseException);
                        return parseException == null;

                    }
                }
                return false;
            }

        };

        return callback;
    }

    /**
     * Each element of the interests array becomes a stored interest. An element missing
     * attendeeId, interestId or qmActive throws JSONException and ends the loop, and elements
     * before it stay saved.
     */
    protected void parseMyInterests(JSONObject responseObject)
            throws JSONException {

        QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent) mQuickEvent
                .getQMComponentsByKey().get(
                        QMLikeMindedComponent.getComponentKey());
        LikeMindedDAO likeMindedDAO = likeMindedComponent.getLikeMindedDAO();

        JSONArray interestsArray = responseObject.getJSONArray(JSONResponseInterestArrayName);
        for (int interestIndex = 0; interestIndex < interestsArray.length(); interestIndex++) {
            JSONObject interest = interestsArray.getJSONObject(interestIndex);
            String attendeeId = interest.getString("attendeeId");
            String interestId = interest.getString("interestId");
            String qmActiveString = interest.getString("qmActive");

            // Only the exact string "1" marks an interest active; "0", "true" or an empty string
            // all give false.
            boolean isActive = TextUtils.equals("1", qmActiveString);

            QMMyInterest myInterest = likeMindedDAO.createMyLikeMindedInterest(interestId, attendeeId, isActive);
            // A failed save is logged and the loop moves on to the next element.
            try {
                myInterest.save();
            } catch (Exception e) {
                QL.with(mQuickEvent.getQMContext(), this).e("Error saving MyInterest " + myInterest.toString());
            }
            // Runs once per element, whether or not the save succeeded.
            myInterest.invalidate();

        }
    }

    /**
     * The list and bundle are built before the outcome is checked, so even on a network error the
     * caller receives an empty sorted list and the criteria bundle rather than null.
     */
    protected NetworkCompletionCallback getMyLikeMindedNetworkCallback(
            final QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> qmBundleCallback,
            final String likeMindedSearchCriteria){

        NetworkCompletionCallback callback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headerParams,
                                String response, NetworkManagerException networkException) {

                // Check for exceptions. If necessary handle a fail response
                boolean exceptionHandled = super.done(headerParams, response, networkException);

                SortedList<QMAttendeeLikeMindedness> likeMindedList = new SortedList<>(QMAttendeeLikeMindedness.class, new LikemindedSortedListCallback(getAttendeeDAO()));
                Bundle bundle = new Bundle();
                bundle.putString("likeMindedSearchCriteria", likeMindedSearchCriteria);

                if (networkException != null && !exceptionHandled) {
                    if (qmBundleCallback != null) {
                        qmBundleCallback.done(likeMindedList, bundle, networkException);
                    }
                } else if (networkException == null) {
                    Exception parseException = null;
                    try {
                        JSONObject responseObject = getJsonObject(response);
                        if (responseObject.has(JSONResponseLikeMindedArrayName)) {
                            parseMyLikeMindedSorted(responseObject, likeMindedList);
                        }
                    } catch (JSONException e) {
                        parseException = e;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error parsing success response for Like Minded attendees ", e);
                    }
                    // This returns true whenever a callback is supplied for a non-error reply,
                    // even if parsing failed. The parse error travels in the third argument, and
                    // attendees added before the failure remain in the list.
                    if (qmBundleCallback != null) {
                        qmBundleCallback.done(likeMindedList, bundle, parseException);
                        return true;

                    }

                }
                return false;
            }

        };

        return callback;
    }

    /**
     * Keeps only entries whose attendee exists locally and is published, and each add places the
     * entry by the comparator at once. Example: A at 0.9, B at 0.4 and an unpublished C give the
     * list A, B. Because areItemsTheSame compares references, two entries with the same id are
     * both kept.
     */
    protected SortedList<QMAttendeeLikeMindedness> parseMyLikeMindedSorted(JSONObject responseObject, SortedList<QMAttendeeLikeMindedness> myLikeMinded) throws JSONException {

        JSONArray likemindedArray = responseObject.getJSONArray(JSONResponseLikeMindedArrayName);
        for (int likeMindIndex = 0; likeMindIndex < likemindedArray.length(); likeMindIndex++) {
            JSONObject likeMindedObject = likemindedArray.getJSONObject(likeMindIndex);
            String likeMindedAttendeeId = likeMindedObject.getString("likeMindedAttendeeId");
            double likeMindedness = likeMindedObject.getDouble("likeMindedness");
            // The attendee object is used only for the exists and publish check and is invalidated
            // afterwards, whether or not the entry is kept.
            QMAttendee attendee = getAttendeeDAO().init(likeMindedAttendeeId);
            if(attendee.exists() && attendee.getPublish()) {
                QMAttendeeLikeMindedness likeMindednessObject = new QMAttendeeLikeMindedness(likeMindedAttendeeId, likeMindedness);
                myLikeMinded.add(likeMindednessObject);
            }
            attendee.invalidate();
        }

        return myLikeMinded;
    }

    /**
     * Protected so a subclass can change how reply text becomes a JSONObject; org.json throws
     * JSONException for text that is not an object.
     */
    protected JSONObject getJsonObject(String response) throws JSONException {
        return new JSONObject(response);
    }

}
