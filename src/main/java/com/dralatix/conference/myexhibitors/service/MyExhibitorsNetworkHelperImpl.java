/*
 * Syncs the signed-in attendee's favourite exhibitors with a REST service and mirrors them into
 * the local favourites table. Each public method builds a NetworkContext, the component URL and
 * headers, and hands them to the network manager along with a completion callback from a matching
 * factory method. The fetch sends the last stored server-update time. On success it parses a JSON
 * array into favourite rows and stores the response's Last-Modified time under the same key for
 * the next fetch. Add and delete only report success or failure to their caller.
 */
package com.dralatix.conference.myexhibitors.service;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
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
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyExhibitorsNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyExhibitorsNetworkHelper {

    NetworkManagerInterface networkManager;
    QMContext mQMContext;
    private QMExhibitorsComponent mExhibitorsComponent;
    private ExhibitorDAO mExhibitorDAO;
    private MyExhibitorsDAO mMyExhibitorDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Key under which the last server-update time is read before a fetch and written after a
     * successful parse, stored alongside the attendee id.
     */
    private String lastServerUpdateType;

    /**
     * Resolves the exhibitor DAO and the favourites DAO from their components once, so every later
     * call uses the same instances.
     */
    public MyExhibitorsNetworkHelperImpl(QMQuickEvent quickEvent, QMExhibitorsComponent exhibitorsComponent, QMMyExhibitorsComponent component, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        mExhibitorsComponent = exhibitorsComponent;
        mExhibitorDAO = mExhibitorsComponent.getExhibitorDAO();
        mMyExhibitorDAO = component.getMyExhibitorsDAO();
        mQMContext = mQuickEvent.getQMContext();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
        this.networkManager = networkManager;

    }

    @Override
    public String getRESTComponentPath() {
        return "my-exhibitors";
    }

    @Override
    public String getFullComponentRESTURL() {
        // Built from the exhibitors component's key and version, not this component's. The
        // "my-exhibitors" path goes to callREST separately as the component path.
        return mQuickEvent.getRESTUrl() + "/component/" + mExhibitorsComponent.getKey()
                + "/" + mExhibitorsComponent.getVersion();
    }

    @Override
    public void getMyExhibitors(final QMCallback<Integer> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getMyExhibitorsCallback(callback);
        NetworkContext networkContext = getCurrentContext(false);

        networkContext.cacheRequired = false;

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();

        // The stored time for this attendee and update type is sent as the timestamp query
        // parameter. The fetch callback replaces it after every element parses.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", String.valueOf(lastServerUpdate));
        parameters.put("locale", mQuickEvent.getQMEventLocaleManager().getSelectedLocale());

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, networkContext, null, getBaseQPHeaders(), parameters, networkRESTCompletionCallback);
    }

    @Override
    public void addMyExhibitor(final QMCallback<Boolean> callback, String exhibitorId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = addMyExhibitorCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        // The exhibitor id is appended as a path segment, so id 42 gives "my-exhibitors/42".
        String componentUrl = getRESTComponentPath() + "/" + exhibitorId;
        String json = "{\"\",\"\"}";

        // Add and delete pass a context with caching required, unlike the fetch.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, baseComponentUrl, componentUrl, getCurrentContext(true), json, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    @Override
    public void deleteMyExhibitor(final QMCallback<Boolean> callback, String exhibitorId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = deleteMyExhibitorCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath() + "/" + exhibitorId;

        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE, baseComponentUrl, componentUrl, getCurrentContext(true), null, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    /**
     * Builds a new context for each request, carrying the app id, the attendee id and this
     * component's name as callback key.
     */
    private NetworkContext getCurrentContext(boolean cache) {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = QMMyExhibitorsComponent.getComponentName();
        currentContext.cacheRequired = cache;
        return currentContext;
    }

    /**
     * The base callback runs first and reports whether it dealt with an error. An unhandled error
     * gives callback.done(0, e) and returns false, while a handled error returns false without
     * notifying the caller. On success each array element is saved as a favourite and counted, and
     * the timestamp advances only once all of them parse. It returns true only when the callback
     * is non-null, at least one object parsed and no exception occurred.
     */
    protected NetworkRESTCompletionCallback getMyExhibitorsCallback(final QMCallback<Integer> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkManagerException) {

                boolean exceptionHandled = super.done(result, response, networkManagerException);
                if (networkManagerException != null && !exceptionHandled) {
                    if (callback != null) {
                        callback.done(0, networkManagerException);
                    }
                    return false;
                } else if (networkManagerException == null) {
                    Exception parsingException = null;
                    int numObjectsInResponse = 0;

                    try {
                        // A result that is not a JSON array throws here, so the count stays 0 and
                        // the exception goes to the callback.
                        JSONArray array = new JSONArray(result);

                        for (int i = 0; i < array.length(); i++) {
                            final JSONObject obj = array.getJSONObject(i);
                            // Rows are saved one by one, so a failure partway keeps the earlier
                            // rows. With three objects and the second malformed, the first is
                            // saved and the callback gets 1 with the exception.
                            parseMyFavouriteObject(obj);
                            numObjectsInResponse++;
                        }
                        // Skipped when any element fails, which leaves the stored timestamp
                        // unchanged, so the next fetch sends the same value again.
                        updateLastServerUpdateTimestamp(response);

                    } catch (Exception e) {
                        parsingException = e;
                    }

                    if (callback != null) {
                        callback.done(numObjectsInResponse, parsingException);
                        QL.with(mQMContext, this).d(parsingException == null? "Parsing the body from QP was successful" : "Exception: "+parsingException.getMessage());
                        return numObjectsInResponse > 0 && parsingException == null;
                    }
                }
                // Also reached on success when callback is null: the data is saved, but false is
                // returned and nothing is logged.
                return false;
            }

        };
        return networkRESTCompletionCallback;
    }

    /**
     * Upserts one favourite. It looks up an active row for this exhibitor, attendee and exhibitor
     * object type, and builds a new one with a random favourite id if none exists. isMyFavourite
     * must be the string "true" exactly; any other value, such as "TRUE", marks the row inactive.
     */
    private void parseMyFavouriteObject(JSONObject jsonObject) throws Exception {
        String exhibitorId = jsonObject.getString("exhibitorId");
        boolean isMyFav = jsonObject.getString("isMyFavourite").equals("true");
        String attendeeId = mUserManager.getUserAttendeeId();

        String objectType = mExhibitorDAO.getObjectTypeName();
        QMMyFavorite myFav = mMyExhibitorDAO.init(exhibitorId, attendeeId, objectType);
        if(!myFav.exists()){
            myFav.invalidate();
            myFav = mMyExhibitorDAO.init();
            myFav.setAttendeeId(attendeeId);
            myFav.setMyFavouriteObjectId(exhibitorId);
            myFav.setObjectType(objectType);
            myFav.setMyFavouriteId(String.valueOf(TextUtility.generateRandomString()));
        }
        // Unfavouriting is stored as the active flag, so the exhibitor keeps its row with the flag
        // cleared.
        myFav.setIsActive(isMyFav);
        myFav.save();
        myFav.invalidate();
    }

    /**
     * Converts the Last-Modified header to epoch seconds by dividing milliseconds by 1000, so
     * 1700000000123 ms becomes 1700000000. With no header, the previously stored value is written
     * back unchanged.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse restResponse) throws ParseException {

        String timestamp = restResponse.getResponseHeaders().get("Last-Modified");

        long myUpdateVintageTimeStamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        if (!TextUtility.isEmpty(timestamp)) {
            Date dateTime = DateTimeExtensions.parseFormattedDate(timestamp, "EEE',' dd MMM yyyy HH:mm:ss z");
            myUpdateVintageTimeStamp = dateTime.getTime() / 1000;
        }

        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, myUpdateVintageTimeStamp);
    }

    /**
     * Reports true when the request had no error. An error the base callback did not handle gives
     * false with the exception, and a handled one returns false without notifying. When callback
     * is null, logging and all notification are skipped.
     */
    protected NetworkRESTCompletionCallback addMyExhibitorCallback(final QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException e) {

                boolean exceptionHandled = super.done(result, response, e);

                if(callback != null) {
                    QL.with(mQMContext, this).d(e == null? "Exhibitor successfully added to Favourites in QP" : "Did not add to My Exhibitors in QP");
                    if(e != null && !exceptionHandled) {
                        callback.done(false, e);
                    } else if(e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
        return networkRESTCompletionCallback;
    }

    /**
     * Same outcome rules as the add callback, with removal-specific log text.
     */
    protected NetworkRESTCompletionCallback deleteMyExhibitorCallback(final QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException e) {

                boolean exceptionHandled = super.done(result, response, e);

                if(callback != null) {
                    QL.with(mQMContext, this).d(e == null? "Exhibitor successfully removed from Favourites in QP" : "Did not remove from My Exhibitors in QP");
                    if(e != null && !exceptionHandled) {
                        callback.done(false, e);
                    } else if(e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }

        };
        return networkRESTCompletionCallback;
    }
}
