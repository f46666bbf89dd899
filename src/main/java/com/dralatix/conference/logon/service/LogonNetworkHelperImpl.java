/*
 * Sends log-on and log-out requests as RPC calls through the injected network manager and turns
 * successful log-on replies into user-manager state. logOn merges any extra headers into the base
 * headers, builds the request body, and wraps the caller's callback in a
 * LogonNetworkCompletionCallback whose done method parses the JSON reply. Parsing takes a
 * container route when the event uses container login and the container user is not yet logged in,
 * and otherwise a regular route that builds and saves the attendee, restarts analytics and logs
 * the user in. A pending password change decides whether the token is stored as temporary or
 * final.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is responsible for fulfilling API requests related to the network for the login of the event.
 */
public class LogonNetworkHelperImpl extends BaseNetworkHelper implements LogonNetworkHelper {

    /**
     * Taken from the event at construction and used for logging and for the invalid-state event.
     */
    QMContext mQMContext;

    /**
     * Each name serves both to build the URL through getRPCUrl and as the method name in the
     * request body.
     */
    private static final String LOGIN_RPC_METHOD_NAME = "login";
    private static final String LOGOUT_RPC_METHOD_NAME = "logout";

    private QMQuickEvent mQuickEvent;
    NetworkManagerInterface networkManager;

    public LogonNetworkHelperImpl(QMQuickEvent event, NetworkManagerInterface networkManager) {
        super(event);
        mQMContext = event.getQMContext();
        mQuickEvent = event;
        this.networkManager = networkManager;
    }

    @Override
    public void logOn(QMCallback<Boolean> completionCallback, String login, String rawPassword, Boolean getPublicData,
                             final LogonNetworkHelper.TYPE type, final QMCallback<Integer> progressCallback) {
        // Passing null headers means only the base headers are sent.
        logOn(completionCallback, login, rawPassword, getPublicData, type, progressCallback, null);
    }

    @Override
    public void logOn(QMCallback<Boolean> completionCallback, String login, String rawPassword, Boolean getPublicData,
                             final LogonNetworkHelper.TYPE type, final QMCallback<Integer> progressCallback, Map<String, String> requiredHeaders) {
        String url = mQuickEvent.getRPCUrl(LOGIN_RPC_METHOD_NAME);
        Map<String, String> headers = getBaseQPHeaders();
        // putAll overwrites, so a caller header with the same name as a base header replaces it.
        if (requiredHeaders != null) { // Consolidate the required additional headers.
            headers.putAll(requiredHeaders);
        }
        // Values are added in this order: login, password, public-data flag, then the enum name
        // ("QP" or "SAML"); redact() comes right after the password.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(LOGIN_RPC_METHOD_NAME)
                .add(login).add(rawPassword).redact().add(getPublicData).add(type.toString()).build();

        // The merged headers also go to the callback, which copies them into the response headers
        // after a container-route success.
        NetworkCompletionCallback callback = getLogOnCallback(completionCallback, type, headers);
        // Actual network call to the RPC Server.
        networkManager.callRPCMethodName(
                url, getCurrentContext(), body, headers, callback);
    }

    @Override
    public void logOut(final Context context, QMCallback<Boolean> completionCallback) {
        NetworkCompletionCallback callback = getLogOutCallback(completionCallback);
        String url = mQuickEvent.getRPCUrl(LOGOUT_RPC_METHOD_NAME);
        QPJsonRequestBody body;
        // Container events send the container user's token; other events send the token from this
        // helper's user manager.
        if (mQuickEvent.isContainerLogin()) {
            body = new QPJsonRequestBody.Builder(LOGOUT_RPC_METHOD_NAME)
                    .add(mQuickEvent.getQMContainerUserManager().getUserAuthenticationToken()).redact().build();

        } else {
            body = new QPJsonRequestBody.Builder(LOGOUT_RPC_METHOD_NAME)
                    .add(mUserManager.getUserAuthenticationToken()).redact().build();
        }
        NetworkContext networkContext = getCurrentContext();
        networkManager.callRPCMethodName(
                url, networkContext, body, getBaseQPHeaders(), callback);
    }



    /**
     * done reports false to the caller on a network error; on success it parses the reply, then
     * returns and reports whether the parse succeeded, or returns false when no callback is set.
     */
    public NetworkCompletionCallback getLogOnCallback(final QMCallback<Boolean> callback, final LogonNetworkHelper.TYPE type, final Map<String, String> requiredHeaders) {
        return new LogonNetworkCompletionCallback(mUserManager, type) {
            @Override
            public boolean done(HashMap<String, String> headers, String responseString, NetworkManagerException networkManagerException) {
                boolean hadCallbackResponse = false;
                if (networkManagerException != null) {
                    if (callback != null) {
                        if (headers != null) {
                            // Response headers are attached to the exception so the caller can
                            // inspect them along with the error.
                            networkManagerException.addAllResponseHeaders(headers);
                        }
                        callback.done(false, networkManagerException);
                    }
                } else { // If our network call is successful we need to parse the response from the server.
                    try {
                        // Set before parsing, so a reply without an "attendee" key still reports
                        // true while no user state is changed.
                        hadCallbackResponse = true;
                        JSONObject jsonObjectSuccessResponse = new JSONObject(responseString);
                        if (jsonObjectSuccessResponse.has("attendee")) {

                            // The container route runs only until the container user is marked
                            // logged in; later log-ons take the regular route.
                            if (mQuickEvent.isContainerLogin()
                                    && !mQuickEvent.getQMContainerUserManager().getUserContainerLoggedIn()) {
                                hadCallbackResponse = parseContainerLogOnSuccessResponses(jsonObjectSuccessResponse);
                            } else {
                                hadCallbackResponse = parseLogOnSuccessResponses(jsonObjectSuccessResponse,getType());
                                if(mQuickEvent.isContainerLogin() && requiredHeaders != null) {
                                    headers.putAll(requiredHeaders);
                                }
                            }
                        }
                        // Base handling runs only after parsing and is skipped when parsing
                        // throws.
                        super.done(headers, responseString, networkManagerException);
                    } catch (Exception e) {
                        QL.with(mQMContext, this).e("Error parsing success response for log on ", e);
                        // Any parse, DAO or state error makes the caller see false with no
                        // exception attached.
                        hadCallbackResponse = false;
                    }

                    if (callback != null) {
                        callback.done(hadCallbackResponse, null);
                        return hadCallbackResponse;
                    }
                }
                return false;
            }

        };
    }


    /**
     * The response body is ignored; the caller gets true exactly when no exception arrived, and
     * done always returns true.
     */
    public NetworkCompletionCallback getLogOutCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String responseString, NetworkManagerException networkManagerException) {
                if (callback != null) {
                    if (networkManagerException != null) {
                        callback.done(false, networkManagerException);
                    } else {
                        callback.done(true, null);
                    }
                }
                return true;
            }
        };
    }

    /**
     * Each request gets a fresh context carrying the event's app id, an empty callback key and
     * caching turned off.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        return networkContext;
    }

    /**
     * Returns whether an attendee object was present. The flag is reset first, so a missing
     * "needChangePassword" means false; only a value whose text is "1" sets it, so 1 and "1" give
     * true while true gives false. A missing "attendeeId" throws and is caught in done.
     */
    private boolean parseContainerLogOnSuccessResponses(JSONObject jsonObject) throws JSONException {
        Iterator<?> objectKeysIterator = jsonObject.keys();
        String loginToken = "";
        String attendeeId = null;
        boolean hasAttendee = false;
        QMUserManager mContainerUserManager = mQuickEvent.getQMContainerUserManager();
        mContainerUserManager.setNeedChangePassword(false);
        while (objectKeysIterator.hasNext()) {
            String objectKey = (String) objectKeysIterator.next();
            if (objectKey.equals("attendee")) {
                JSONObject attendeeObject = jsonObject.getJSONObject(objectKey);
                attendeeId = attendeeObject.getString("attendeeId");
                hasAttendee = true;
            } else if ("token".equals(objectKey)) {
                Object value = jsonObject.get(objectKey);
                loginToken = value.toString();
            } else if ("needChangePassword".equals(objectKey)) {
                Object value = jsonObject.get(objectKey);
                boolean needChangePassword = value.toString().equalsIgnoreCase("1");
                mContainerUserManager.setNeedChangePassword(needChangePassword);
            } else if ("ssoToken".equals(objectKey)) {
                Object value = jsonObject.get(objectKey);
                String ssoToken = value.toString();
                mContainerUserManager.setUserAuthenticationSSOToken(ssoToken);
            }
        }

        // With an attendee the container user is always marked logged in, but gets a final token
        // only when no password change is pending; otherwise the token is stored as temporary.
        if (hasAttendee) {
            mQuickEvent.setLastLogonTime(System.currentTimeMillis(), attendeeId);
            mContainerUserManager.setUserContainerLoggedIn(true);
            mContainerUserManager.setUserAttendeeId(attendeeId);
            if (!mContainerUserManager.getNeedChangePassword()) {
                mContainerUserManager.setUserLoggedIn(true);
                mContainerUserManager.setUserLastSeenMillis(System.currentTimeMillis());
                mContainerUserManager.setUserAuthenticationToken(loginToken);
            } else {
                mContainerUserManager.setUserAuthenticationTemporaryToken(loginToken);
            }
        }
        return hasAttendee;
    }

    /**
     * Returns true when the attendee was built or when a password change is pending; for example
     * an unknown table column with needChangePassword "1" leaves success false and attendee null,
     * yet the method returns true.
     */
    protected boolean parseLogOnSuccessResponses(JSONObject jsonResponse, LogonNetworkHelper.TYPE type) throws JSONException {
        QMAttendeesComponent component = (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        AttendeeDAO qpAttendeeDAO = component.getQPAttendeeDAO();
        QMAttendee attendee = null;

        boolean success = true;
        Iterator<?> objectKeysIterator = jsonResponse.keys();
        String loginToken = "";
        mUserManager.setNeedChangePassword(false);
        while (objectKeysIterator.hasNext()) {
            String objectKey = (String) objectKeysIterator.next();
            if ("attendee".equals(objectKey)) {
                JSONObject jsonAttendeeObject = jsonResponse.getJSONObject(objectKey);
                try {
                    attendee = qpAttendeeDAO.init(jsonAttendeeObject);
                } catch (UnknownTableColumnException e) {
                    success = false;
                    QMInvalidStateEvent invalidStateEvent = new UnknownTableColumnEvent(mQMContext, e.getMessage());
                    QMEventBus.getInstance().post(invalidStateEvent);
                }
            } else if ("token".equals(objectKey)) {
                Object value = jsonResponse.get(objectKey);
                loginToken = value.toString();
            } else if ("needChangePassword".equals(objectKey) && type != TYPE.SAML) {
                Object value = jsonResponse.get(objectKey);
                boolean needChangePassword = value.toString().equalsIgnoreCase("1");
                mUserManager.setNeedChangePassword(needChangePassword);
            }
        }

        // A missing "token" key stores the empty string.
        if (success) {
            if (mUserManager.getNeedChangePassword()) {
                mUserManager.setUserAuthenticationTemporaryToken(loginToken);
            } else {
                mUserManager.setUserAuthenticationToken(loginToken);
            }
            mQuickEvent.setLastLogonTime(System.currentTimeMillis(), (attendee == null) ? null : attendee.getAttendeeId());
        }

        if (attendee != null) {
            try {
                // A save failure is only logged; log-in still goes ahead with the in-memory
                // attendee.
                attendee.save();
            } catch (Exception ex) {
                QL.with(mQMContext, this).w("Could not save the logged in Attendee");
            }
            String attendeeId = attendee.getAttendeeId();
            // Sends the current analytics session, then starts a new one for this attendee;
            // skipped when the id is empty.
            if (!TextUtils.isEmpty(attendeeId)) {
                QMAnalyticsHelper analyticsHelper = mQuickEvent.getQMAnalyticsHelper();
                analyticsHelper.sendAnalyticsSession();
                analyticsHelper.startSession(false, attendeeId, true);
            }

            // The attendee is handed to the user manager before the password check, so it is held
            // even while a change is pending.
            mUserManager.logInUser(attendee);

            if (mUserManager.getNeedChangePassword()) {
                // if we need to change the password then we aren't really logged in yet.
                return true;
            }

            mUserManager.setUserLoggedIn(success);
            mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
        }
        return success || mUserManager.getNeedChangePassword();
    }

    /**
     * Lets the event be replaced after construction; URLs, containers and components are then read
     * from the new one.
     */
    protected void setQMQuickEvent(QMQuickEvent qpQuickEvent) {
        this.mQuickEvent = qpQuickEvent;
    }

    /**
     * Replaces the inherited user manager that log-on parsing and log-out use.
     */
    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }
}
