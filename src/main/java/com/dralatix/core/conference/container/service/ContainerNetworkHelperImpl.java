/*
 * Fetches container events over the network and turns the JSON replies into QMContainerQuickEvent
 * records through the DAO, reporting each outcome through a QMCallback. Each request method first
 * builds a completion callback from one of the factory methods, then sends either a REST GET
 * (search by string) or a JSON-RPC call whose positional parameters depend on whether the quick
 * event uses container login. The list callbacks clear every stored container event with deleteAll
 * and hand back a null list when that delete or the parse fails. RPC failures whose message
 * contains "404" also post an OnContainerEventDeletedEvent on the event bus.
 */
package com.dralatix.core.conference.container.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.event.OnContainerEventDeletedEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerNetworkHelperImpl extends ComponentNetworkRESTHelper implements ContainerNetworkHelper {

    /**
     * Source of the app id, RPC URLs and the container-login flag read by every request method.
     */
    private QMQuickEvent mQMQuickEvent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
    private QMUserManager mUserManager;
    /**
     * Package-private; every request in this class goes through this manager rather than one
     * looked up elsewhere.
     */
    NetworkManagerInterface networkManager;
    QMContext mQMContext;

    /**
     * Constant names are sent as-is, both to resolve the RPC URL and as the method name in the
     * JSON body, so renaming a constant changes the wire call.
     */
    protected enum CONTAINER_RPC_METHOD_NAMES {
        getSnapEvents,
        getSnapEventSynopsis,
        verifySnapEventPwd
    }

    public ContainerNetworkHelperImpl(QMQuickEvent quickEvent, ContainerQuickEventDAO containerQuickEventDAO, QMContainerComponent component, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        mQMQuickEvent = quickEvent;
        mContainerQuickEventDAO = containerQuickEventDAO;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = quickEvent.getQMUserManager();
        this.networkManager = networkManager;
    }

    @Override
    public void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String searchString) {
        NetworkRESTCompletionCallback getEventsNetworkCallback = saveEventsCallback(callback);
        NetworkContext currentContext = getCurrentContext();
        currentContext.cacheRequired = false;
        // Fixed service path; callREST receives the component path from getRESTComponentPath
        // separately, giving a request under "eventsByString".
        String baseUrl = mQuickEvent.getRESTUrl() + "/service/core/2.3";
        String componentUrl = getRESTComponentPath();

        // Stays null for a null or empty search string, so the GET carries no query parameters in
        // that case.
        Map<String, String> map = null;
        if(!TextUtility.isEmpty(searchString)) {
            map = new HashMap<>();
            map.put("searchString", searchString);
        }

        // The empty string is passed as the body argument of this GET.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseUrl,
                componentUrl, currentContext, "", getBaseQPHeaders(), map,
                getEventsNetworkCallback);
    }

    @Override
    public String getRESTComponentPath() {
        return "eventsByString";
    }

    /**
     * Builds the REST completion for getEventsByString; unlike the RPC callbacks it passes the
     * user manager to its base class.
     */
    private NetworkRESTCompletionCallback saveEventsCallback(final QMCallback<ArrayList<QMContainerQuickEvent>> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String result, QPRESTRequestResponse serverResponse, NetworkManagerException exception) {
                super.done(result, serverResponse, exception);
                // Runs before the exception check, so stored container events are cleared on every
                // response, failed ones included.
                boolean successfulDelete = mContainerQuickEventDAO.deleteAll();

                if (exception != null) {
                    if (callback != null) {
                        callback.done(null, exception);
                    }
                } else {
                    ArrayList<QMContainerQuickEvent> metaList = null;
                    try {
                        metaList = parseJSONToSnapEventRecords(result);

                    } catch (Exception e) {
                        // A parse failure is folded into the delete flag so the step below turns
                        // it into a null list.
                        successfulDelete = false;
                        QL.with(mQMContext, this).e("Unable to parse QuickEvent data from getEventsByString", e);
                    }

                    // Delete or parse failure reaches the callback as a null list with no error,
                    // not as an exception.
                    if (!successfulDelete) {
                        metaList = null;
                    }

                    if(callback != null) {
                        callback.done(metaList, null);
                        // Returns true only when a callback actually received the result; every
                        // other path returns false.
                        return true;
                    }

                }
                return false;
            }
        };
    }

    /**
     * Creates a fresh context per call; unlike the RPC contexts it also carries the user's
     * attendee id.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }

    @Override
    public void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String... appIds) {
        NetworkCompletionCallback getEventsNetworkCallback = getGetEventsNetworkCallback(callback);

        // Resolves the RPC endpoint from the method name; the same name opens the JSON body.
        String urlPath = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.getSnapEvents.name());
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody.Builder requestBodyBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getSnapEvents.name());
        // Container login sends the user's auth token
        if(mQMQuickEvent.isContainerLogin()) {
            String token = mQMQuickEvent.getQMUserManager().getUserAuthenticationToken();
            if (token != null) {
                // Container login ignores appIds and sends ["", token]; a null token leaves the
                // body with no parameters at all.
                requestBodyBuilder.add("").add(token).redact();
            }
        } else {
            // Example: getEvents(cb, "a", "b") without container login sends ["a", "b"]; with no
            // app ids the body has no parameters.
            if(appIds.length != 0) {
                for (String appId : appIds) {
                    requestBodyBuilder.add(appId);
                }
            }
        }

        networkManager.callRPCMethodName(urlPath, context, requestBodyBuilder.build(), null, getEventsNetworkCallback);
    }

    @Override
    public void getEventSynopsis(QMCallback<QMContainerQuickEvent> callback, String appId) {
        NetworkCompletionCallback networkCallback = getEventInfoAndSynopsisNetworkCallback(callback);
        String urlPath = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name());
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody.Builder requestBodyBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name());
        // Container login sends the user's auth token
        if(mQMQuickEvent.isContainerLogin()) {
            // Container login sends [appId, "", token]; the token is added here without a null
            // check.
            requestBodyBuilder.add(appId).add("").add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken()).redact();
        } else {
            requestBodyBuilder.add(appId);
        }

        networkManager.callRPCMethodName(urlPath, context, requestBodyBuilder.build(), null, networkCallback);
    }

    @Override
    public void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url) {
        NetworkCompletionCallback networkCallback = getEventInfoAndSynopsisNetworkCallback(callback);
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        // Posts to the caller's URL instead of a resolved RPC path, but still names the synopsis
        // method in the body.
        QPJsonRequestBody.Builder requestBodyBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name());
        // Container login sends the user's auth token
        if(mQMQuickEvent.isContainerLogin()) {
            // Container login sends ["", "", token]; otherwise the body has no parameters.
            requestBodyBuilder.add("").add("").add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken()).redact();
        }

        networkManager.callRPCMethodName(url, context, requestBodyBuilder.build(), null, networkCallback);
    }

    @Override
    public void verifyEventPassword(QMCallback<Boolean> callback, String appId, String password) {
        NetworkCompletionCallback networkCallback = getVerifyEventPasswordNetworkCallback(callback);
        String urlPath = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd.name());
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody.Builder requestBodyBuilder = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd.name());
        if(mQMQuickEvent.isContainerLogin()) {
            // Container login sends [appId, password, token]; both branches call redact() because
            // the body holds the password.
            requestBodyBuilder.add(appId).add(password).add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken()).redact();
        }
        else {
            requestBodyBuilder.add(appId).add(password).redact();
        }

        networkManager.callRPCMethodName(urlPath, context, requestBodyBuilder.build(), null, networkCallback);
    }

    /**
     * The callback to handle retrieving the SnapEvents from the network.
     *
     * @param callback - The optional callback to make on completion of parsing the JSON
     */
    protected NetworkCompletionCallback getGetEventsNetworkCallback(final QMCallback<ArrayList<QMContainerQuickEvent>> callback) {
        // Here deleteAll runs only after a successful parse, and never on a network exception, so
        // stored events survive failed requests.
        return new NetworkCompletionBaseCallback(null) {

            @Override
            public boolean done(HashMap<String, String> errorResponse, String result, NetworkManagerException exception) {
                super.done(errorResponse, result, exception);

                if (exception != null) {
                    // See if the container app is removed and then post an update.
                    postContainerAppDeletedEvent(exception);
                    if (callback != null) {
                        callback.done(null, exception);
                    }
                } else {
                    ArrayList<QMContainerQuickEvent> metaList = null;
                    // Starts false so a parse exception, which skips deleteAll, also ends in a
                    // null list.
                    boolean successfulDelete = false;
                    try {
                        metaList = parseJSONToSnapEventRecords(result);

                        successfulDelete = mContainerQuickEventDAO.deleteAll();
                    } catch (Exception e) {
                        QL.with(mQMContext, this).e("Unable to parse QuickEvent data from getSnapEvents", e);
                    }

                    if (!successfulDelete) {
                        metaList = null;
                    }

                    if(callback != null) {
                        callback.done(metaList, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Callback shared by the event info and synopsis calls; both read the "snapEvent" key of the response.
     *
     * @param callback - The callback to use
     */
    protected NetworkCompletionCallback getEventInfoAndSynopsisNetworkCallback(final QMCallback<QMContainerQuickEvent> callback) {
        return new NetworkCompletionBaseCallback(null) {

            @Override
            public boolean done(HashMap<String, String> errorResponse, String result, NetworkManagerException exception) {
                super.done(errorResponse, result, exception);
                // Set false when the catch block has already called back with the error, so the
                // callback is not called a second time.
                boolean shouldUseDoneBlock = true;
                if (exception != null) {
                    // See if the container app is removed and then post an update.
                    postContainerAppDeletedEvent(exception);
                    if (callback != null) {
                        callback.done(null, exception);
                    }
                } else {
                    // This local shadows the field of the same name, so inside this method it
                    // holds the parsed event, not the configured quick event.
                    QMContainerQuickEvent mQMQuickEvent = null;
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONObject object = obj.getJSONObject("snapEvent");
                        mQMQuickEvent = mContainerQuickEventDAO.init(object);

                        // Attempt to find a match in the DB and associate the ID of the object.
                        QMContainerQuickEvent potentialMatch = mContainerQuickEventDAO.init(mQMQuickEvent.getObjectId());
                        if (potentialMatch.exists()) {
                            mQMQuickEvent.setId(potentialMatch.getId());
                        }
                        // Invalidated whether or not a stored match was found, since it is only
                        // needed for its id.
                        potentialMatch.invalidate();
                    } catch (Exception e) {
                        shouldUseDoneBlock = false;
                        if (callback != null) {
                            // JSON errors, such as a missing "snapEvent" key, reach the callback
                            // as the exception with a null event.
                            callback.done(null, e);
                        }
                    }
                    if(callback != null && shouldUseDoneBlock) {
                        callback.done(mQMQuickEvent, null);
                        return true;
                    }

                }
                return false;
            }
        };
    }

    /**
     * Returns the NetworkCompletionCallback for the verify password call.
     *
     * @param callback - The callback to call when complete.
     */
    protected NetworkCompletionCallback getVerifyEventPasswordNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(null) {
            @Override
            public boolean done(HashMap<String, String> errorResponse, String result, NetworkManagerException exception) {
                super.done(errorResponse, result, exception);
                // Any response without an exception counts as a correct password; the result body
                // is not read. With a null callback nothing is posted and false is returned, even
                // on failure.
                if(callback != null) {
                    if(exception == null) {
                        callback.done(true, null);
                        return true;
                    } else {
                        postContainerAppDeletedEvent(exception);
                        callback.done(false, exception);
                    }
                }
                return false;
            }
        };
    }

    /**
     * Expects an object with a "snapEvents" array; a missing key or a non-object element throws,
     * and the callers catch it. An empty array yields an empty list.
     */
    protected ArrayList<QMContainerQuickEvent> parseJSONToSnapEventRecords(String result) throws Exception {
        ArrayList<QMContainerQuickEvent> metaList = new ArrayList<QMContainerQuickEvent>();
        JSONObject obj = new JSONObject(result);
        JSONArray arr = obj.getJSONArray("snapEvents");

        for (int i = 0; i < arr.length(); i++) {
            JSONObject object = arr.getJSONObject(i);
            // Example: an array of two objects yields two records in array order, each built by
            // the DAO from its JSON object.
            QMContainerQuickEvent record = mContainerQuickEventDAO.init(object);
            metaList.add(record);
        }
        return metaList;
    }


    protected void postContainerAppDeletedEvent(NetworkManagerException exception) {
        // Matches "404" anywhere in the error message, not a parsed status code; a null message
        // never posts the event.
        if (exception.getErrorMessage() != null && exception.getErrorMessage().contains("404")) {
            QMEventBus.getInstance().post(new OnContainerEventDeletedEvent());
        }
    }
}
