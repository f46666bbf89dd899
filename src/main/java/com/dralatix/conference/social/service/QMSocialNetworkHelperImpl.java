/*
 * Keeps an in-memory picture of social data (like counts and status, who-liked lists, comments,
 * and comments deleted locally) for each content component, and syncs it with a REST backend.
 * Reads send a GET or POST through the network manager, each with its own NetworkContext. The
 * completion callbacks parse the JSON, merge it into socialCache, and post a bus event. They then
 * mark the context finished, which wakes any caller blocked in waitForNetworkCall. Writes (like,
 * unlike, add, edit or delete a comment) change the caches first, tag the status object with
 * timestamp 1, and then send an analytics event. Local like changes and server status merges both
 * lock on networkManager, so neither can interleave with the other.
 */
package com.dralatix.conference.social.service;

import android.content.Context;
import android.support.v4.util.Pair;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsUpdateEvent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.core.QMContext;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMSocialNetworkHelperImpl extends ComponentNetworkRESTHelper implements QMSocialNetworkHelper {

    /**
     * Serves as both the RPC method name in the URL and the method name in the JSON body of
     * reportThisObject.
     */
    protected static final String FLAG_RPC_METHOD_NAME = "flagContent";
    /**
     * Content-type string sent as the second request parameter when a comment is flagged.
     */
    protected static final String COMMENT_FLAG_TYPE = "SocialComments";

    QMContext mQMContext;
    /**
     * Also used as the monitor for every status change, so local like or comment-count edits and
     * server merges exclude one another.
     */
    final NetworkManagerInterface networkManager;

    private QMQuickEvent mQMQuickEvent;
    private QMUserManager mUserManager;
    private Context mContext;
    /**
     * Keys are a component name followed by a request kind ("socialData/", "whoLiked/",
     * "comments/", "comments/DeleteButton"). The "socialData/" maps hold objectId to status and
     * the "whoLiked/" maps hold entityId to attendee ids. The comment helpers read both comment
     * kinds as targetId to a per-object map of commentId to comment.
     */
    private HashMap<String, Object> socialCache;
    /**
     * Keyed by component name plus "socialData/". The first of the pair is the server timestamp
     * from the last good parse. The second is the local wall-clock millis at which it was stored,
     * and it is the only half isCacheValid reads. isCacheValid expects an entry for every
     * component name it is asked about.
     */
    private HashMap<String, Pair<Long, Long>> REQUEST_TIME_STAMP;
    /**
     * Records contexts whose callbacks have finished. The marker stays until waitForNetworkCall
     * removes it, so a callback that ends before the wait starts is not missed. Weak keys let
     * entries for contexts no longer referenced drop out.
     */
    private final Set<NetworkContext> mFinishedNetworkCalls = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<NetworkContext, Boolean>()));

    //region -- constructor and init
    public QMSocialNetworkHelperImpl(QMQuickEvent qmQuickEvent, QMSocialComponent mSocialComponent, Context context
            , NetworkManagerInterface networkManager) {
        super(qmQuickEvent, mSocialComponent);
        mQMQuickEvent = qmQuickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = qmQuickEvent.getQMUserManager();
        mContext = context;
        this.networkManager = networkManager;
        // All caches and timestamps are created here, and every lookup below casts and
        // dereferences entries from them, so this must run before any other method.
        initCache();
    }

    void initCache() {
        // Anonymous HashMap subclass filled by an instance initializer. The local maps declared
        // first are put under several keys so that aliased components share one object.
        socialCache = new HashMap<String, Object>() {{
            final Map<String, QMSocialStatusObject> eventsSocialCache = Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>());
            final Map<String, QMSocialStatusObject> exhibitorsSocialCache = Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>());
            final Map<String, QMSocialCommentObject> eventsCommentCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            final Map<String, QMSocialCommentObject> eventsCommentDeletedCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            final Map<String, List<String>> eventsWhoLikedCache = Collections.synchronizedMap(new HashMap<String, List<String>>());
            final Map<String, List<String>> exhibitorsWhoLikedCache = Collections.synchronizedMap(new HashMap<String, List<String>>());

            put("GallerysocialData/", Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("GallerywhoLiked/", Collections.synchronizedMap(new HashMap<String, List<String>>()));
            put("Gallerycomments/", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
            put("Gallerycomments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));

            // Events, the my-schedule component and QuickMeetings all point at the same four map
            // objects. A like or comment stored under one of these names is therefore seen under
            // the others.
            put("EventssocialData/", eventsSocialCache);
            put("EventswhoLiked/", eventsWhoLikedCache);
            put("Eventscomments/", eventsCommentCache);
            put("Eventscomments/DeleteButton", eventsCommentDeletedCache);

            put(QMMyScheduleComponent.getComponentName() + "socialData/", eventsSocialCache);
            put(QMMyScheduleComponent.getComponentName() + "whoLiked/", eventsWhoLikedCache);
            put(QMMyScheduleComponent.getComponentName() + "comments/", eventsCommentCache);
            put(QMMyScheduleComponent.getComponentName() + "comments/DeleteButton", eventsCommentDeletedCache);

            put("QuickMeetingssocialData/", eventsSocialCache);
            put("QuickMeetingswhoLiked/", eventsWhoLikedCache);
            put("QuickMeetingscomments/", eventsCommentCache);
            put("QuickMeetingscomments/DeleteButton", eventsCommentDeletedCache);

            put("SpeakerssocialData/", Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("SpeakerswhoLiked/", Collections.synchronizedMap(new HashMap<String, List<String>>()));
            put("Speakerscomments/", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
            put("Speakerscomments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));

            // The exhibitor components get only status and who-liked maps and no comment maps. The
            // comment helpers need a "comments/" entry, so they can only serve components that
            // have one.
            put("ExhibitorssocialData/", exhibitorsSocialCache);
            put("ExhibitorswhoLiked/", exhibitorsWhoLikedCache);

            put(QMMyExhibitorsComponent.getComponentName() + "socialData/", exhibitorsSocialCache);
            put(QMMyExhibitorsComponent.getComponentName() + "whoLiked/", exhibitorsWhoLikedCache);

            put("SpeakoutssocialData/", Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("SpeakoutswhoLiked/", Collections.synchronizedMap(new HashMap<String, List<String>>()));
            put("Speakoutscomments/", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
            put("Speakoutscomments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
        }};
        // Only status requests are timestamped. (0, 0) makes the first isCacheValid check stale,
        // because the current time minus 0 is far above the 15000 ms window.
        REQUEST_TIME_STAMP = new HashMap<String, Pair<Long, Long>>() { {
            put("GallerysocialData/", new Pair<Long, Long>(0L, 0L));
            put("EventssocialData/", new Pair<Long, Long>(0L, 0L));
            put(QMMyScheduleComponent.getComponentName() + "socialData/", new Pair<Long, Long>(0L, 0L));
            put(QMQuickMeetingsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(0L, 0L));
            put("SpeakerssocialData/", new Pair<Long, Long>(0L, 0L));
            put("ExhibitorssocialData/", new Pair<Long, Long>(0L, 0L));
            put(QMMyExhibitorsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(0L, 0L));
            put(QMSpeakoutsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(0L, 0L));
        }};
    }
    //endregion

    //region -- initiation of social networking
    @Override
    public String getRESTComponentPath() {
        // The no-argument form returns null. URLs in this class are built with the name-based
        // overload below.
        return null;
    }

    /**
     * Maps a component name to its status path, e.g. "Events" gives "socialData/session/". Any
     * other name, including the "" that initSocialStatusForActivityFeed passes, falls to
     * "socialData/all/", which is the combined endpoint.
     */
    public String getRESTComponentPath(String name) {
        String path = "";
        switch (name) {
            case "Gallery":
                path = "socialData/photo/";
                break;
            case "Events":
                path = "socialData/session/";
                break;
            case "Speakers":
                path = "socialData/speaker/";
                break;
            case "Exhibitors":
                path = "socialData/exhibitor/";
                break;
            case "Speakouts":
                path = "socialData/speakout/";
                break;
            default:
                path = "socialData/all/";
        }
        return path;
    }

    /**
     * There is no default case, so a name not listed yields "" and the request path becomes just
     * the entity id.
     */
    protected String getGETWhoLikedComponentPath(String name) {
        String path = "";
        switch (name) {
            case "Gallery":
                path = "whoLiked/photo/";
                break;
            case "Events":
                path = "whoLiked/session/";
                break;
            case "Speakers":
                path = "whoLiked/speaker/";
                break;
            case "Exhibitors":
                path = "whoLiked/exhibitor/";
                break;
            case "Speakouts":
                path = "whoLiked/speakout/";
                break;
        }
        return path;
    }

    /**
     * Same mapping for comment paths. For example, "Speakers" plus object id "7" gives
     * "comments/speaker/7" in initCommentsForObject. Names not listed yield "".
     */
    protected String getGETCommentsComponentPath(String name) {
        String path = "";
        switch (name) {
            case "Gallery":
                path = "comments/photo/";
                break;
            case "Events":
                path = "comments/session/";
                break;
            case "Speakers":
                path = "comments/speaker/";
                break;
            case "Exhibitors":
                path = "comments/exhibitor/";
                break;
            case "Speakouts":
                path = "comments/speakout/";
                break;
        }
        return path;
    }

    /**
     * Casts the inherited component. The constructor hands a QMSocialComponent to super, which is
     * what this cast relies on.
     */
    protected QMSocialComponent getSocialComponent() {
        return (QMSocialComponent) qmComponent;
    }

    //endregion

    //region -- handle comment
    @Override
    public void commentThisObject(final String targetComponent, final String targetObjectId, String commentId, String comment,
                                  final QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {

        // Per-target comment map, created empty if this object has none yet. Every branch of the
        // switch edits this same live map.
        Map<String, QMSocialCommentObject> cache = getSocialCommentCache(targetComponent, targetObjectId);

        // The callback only reports the send result to the caller. It never touches the caches, so
        // the local change stands even if sending fails.
        NetworkCompletionCallback whatDoYouThinkOfThisPhotoCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent, targetObjectId, callback);

        mQMQuickEvent.getAnalyticsUrl();
        // Builds the analytics "submitEvent" request that carries this comment action.
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder("submitEvent");

        ArrayList<HashMap> events = new ArrayList<>();

        QMAnalyticEvent socialEvent = new QMAnalyticEvent(mQMQuickEvent);

        HashMap<String, Map> jsonBody = new HashMap<>();
        jsonBody.put("BaseEvent", socialEvent.getBaseEvent(mContext, QMAnalyticEvent.CategoryValue.Social));

        // Looked up before the switch, so it is meaningful only for Edit and Delete. Both expect
        // commentId to already be in the cache.
        QMSocialCommentObject commentObject = cache.get(commentId);

        switch (action) {
            case Add:
                // Add ignores the caller's id and makes a new UUID. Because commentId is
                // reassigned, the ExtendedData below carries the generated id.
                commentId = generateCommentId();
                // Authored by the current user's attendee id. lastModTime is left unset, which the
                // removal check in getGetCommentsCallback uses to keep locally added comments.
                QMSocialCommentObject socialCommentObject = createCommentObject(commentId, targetComponent, targetObjectId, comment, mQuickEvent.getQMUserManager().getUserAttendeeId());
                cache.put(commentId, socialCommentObject);
                // Raises the comment count by one, but only if a status object for the target is
                // already cached.
                operateOnSocialStatus(targetComponent, targetObjectId, 1);
                jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "CommentButton"));
                break;
            case Edit:
                commentObject.setComment(comment);
                jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "CommentButton"));
                break;
            case Delete:
                Map<String, QMSocialCommentObject> removedCache = getSocialCommentDeletedCache(targetComponent, targetObjectId);
                // put in deleted pool so that we won't fetch it again unless server delete it
                removedCache.put(commentId, commentObject);
                // Taken out of the visible map only after it is parked in the deleted pool, so a
                // later fetch will not re-add it.
                cache.remove(commentId);
                // Lowers the cached comment count by one, again only if a status object exists.
                operateOnSocialStatus(targetComponent, targetObjectId, -1);
                jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "DeleteButton"));
                break;
            default:
                break;
        }

        jsonBody.put("EventCondition", socialEvent.getEventCondition("Click"));
        // Extended data carries the comment id, text and action, so the server can tell Add, Edit
        // and Delete apart.
        jsonBody.put("ExtendedData", socialEvent.getExtendedDataForComments("Dictionary", "String", commentId, comment, action));

        events.add(jsonBody);

        // Request parameters in order: the app id, then the list holding the single event map.
        requestBody.add(mQMQuickEvent.getAppId());
        requestBody.add(events);

        try {
            // Any exception from massaging, recording or sending is caught and logged at debug
            // level. In that case the callback may never run, and the cache change made above is
            // not undone.
            Object data = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, jsonBody);
            mQMQuickEvent.getAnalyticsConnector().recordData(data);
            mQMQuickEvent.getAnalyticsConnector().sendData(networkManager, getCurrentNetworkContext(true), requestBody.build(), whatDoYouThinkOfThisPhotoCallback);
        }catch (Exception e){
            QL.with(mQMContext, this).d("Error massaging social data: " + e.getLocalizedMessage());
        }

        //Broadcast
        QMEventBus.getInstance().post(new QMSocialCommentsUpdateEvent());
    }
    //endregion

    //region -- report comment
    @Override
    public void reportThisObject(String targetComponent, final String targetObjectId, String socialCommentObjectId, QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {
        // Flagging changes no cache. The outcome reaches the caller only through this callback.
        NetworkCompletionCallback whatDoYouThinkOfThisPhotoCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent, targetObjectId, callback);
        String url = mQMQuickEvent.getRPCUrl(FLAG_RPC_METHOD_NAME);
        // Parameters in order: the user's auth token, the "SocialComments" type, the flagged
        // comment id and an empty string. The action argument is not sent.
        QPJsonRequestBody requestBody =
                new QPJsonRequestBody.Builder(FLAG_RPC_METHOD_NAME)
                        .add(mUserManager.getUserAuthenticationToken())
                        .redact()
                        .add(COMMENT_FLAG_TYPE)
                        .add(socialCommentObjectId)
                        .add("")
                        .build();

        networkManager.callRPCMethodName(url, getCurrentNetworkContext(true), requestBody, getBaseQPHeaders(), whatDoYouThinkOfThisPhotoCallback);
    }
    //endregion

    //region -- likes
    @Override
    public void whatDoYouThinkOfThisObject(String targetComponent, final String targetObjectId, QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {

        // Creates and caches an empty status object if none exists, so a like works even for an
        // object that was never fetched.
        QMSocialStatusObject socialStatusObject = getSocialStatusForResource(targetComponent, targetObjectId);

        // The same lock as parseSocialDataObject: a status answer merged meanwhile would otherwise
        // take the server's older values over this change.
        synchronized (networkManager) {
            // Only UnLike lowers the count. Every other action raises it and sets the status to
            // liked, e.g. count 4 with status false becomes 5 with status true.
            if (QMSocialNetworkHelper.SocialAction.UnLike.equals(action)) {
                socialStatusObject.setLikeCount(socialStatusObject.getLikeCount() - 1);
                socialStatusObject.setLikeStatus(false);
            } else {
                socialStatusObject.setLikeCount(socialStatusObject.getLikeCount() + 1);
                socialStatusObject.setLikeStatus(true);
            }

            // Timestamp 1 marks a local change the server may not have seen yet.
            // parseSocialDataObject checks for it to keep the local like state during its next
            // merge.
            socialStatusObject.setTimeStamp(1);
        }

        final NetworkCompletionCallback whatDoYouThinkOfThisPhotoCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent, targetObjectId, callback);


        mQMQuickEvent.getAnalyticsUrl();
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder("submitEvent");

        ArrayList<HashMap> events = new ArrayList<>();

        QMAnalyticEvent analyticEvent = new QMAnalyticEvent(mQMQuickEvent);

        HashMap<String, Map> jsonBody = new HashMap<>();
        jsonBody.put("BaseEvent", analyticEvent.getBaseEvent(mContext, QMAnalyticEvent.CategoryValue.Social));
        jsonBody.put("EventSource", analyticEvent.getEventSource(targetComponent, targetObjectId, "LikeButton"));
        jsonBody.put("EventCondition", analyticEvent.getEventCondition("Click"));
        // The flag sent is the action's enum name, so the server learns whether this was a like or
        // an unlike.
        jsonBody.put("ExtendedData", analyticEvent.getExtendedData("Flag", "String", action.name()));

        events.add(jsonBody);

        requestBody.add(mQMQuickEvent.getAppId());
        requestBody.add(events);

        try {
            Object data = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V2, jsonBody);
            mQMQuickEvent.getAnalyticsConnector().recordData(data);
            mQMQuickEvent.getAnalyticsConnector().sendData(networkManager, getCurrentNetworkContext(true), requestBody.build(), whatDoYouThinkOfThisPhotoCallback);
        } catch (Exception e){
            QL.with(mQMContext, this).d("Error massaging social data: " + e.getLocalizedMessage());
        }

        //Broadcast
        QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
    }

    /**
     * Has two modes. With a null callback it blocks until the response is merged and then returns
     * the cached list. With a callback it returns null at once and hands the list to the callback.
     * In blocking mode a failed request returns whatever list was cached before, which may be
     * null.
     */
    @Override
    public List<String> getWhoLikes(String componentName, final String entityId, int offset, int limit, QMCallback<List<String>> callback) {

        Map<String, String> parameters = new HashMap<>();
        // Paging values are sent as decimal strings, e.g. offset 20 and limit 10 become "20" and
        // "10".
        parameters.put("offset", "" + offset);
        parameters.put("limit", "" + limit);

        String targetPath = getGETWhoLikedComponentPath(componentName);
        // For example, "Events" and "42" give "whoLiked/session/42".
        String componentUrl = targetPath + entityId;

        // A new context per call. Its identity is the key that pairs this request with its
        // waitForNetworkCall.
        NetworkContext networkContext = getCurrentNetworkContext(false);

        if (callback == null) {
            // blocking call
            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, getFullComponentRESTURL(), componentUrl,
                    networkContext, null, getBaseQPHeaders(), parameters, getWhoLikesCallback(networkContext, componentName, entityId,null));

            // Blocks the calling thread until the callback's finally block marks this context
            // finished.
            waitForNetworkCall(networkContext);

            Map<String, List<String>> cache = (Map<String, List<String>>) socialCache.get(componentName + "whoLiked/");
            return cache.get(entityId);
        } else {
            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, getFullComponentRESTURL(), componentUrl,
                    networkContext, null, getBaseQPHeaders(), parameters, getWhoLikesCallback(networkContext, componentName, entityId, callback));
        }
        return null;
    }

    /**
     * Stores the parsed attendee ids in the component's who-liked cache under entityId, replacing
     * any older list.
     */
    NetworkRESTCompletionCallback getWhoLikesCallback(final NetworkContext networkContext, final String componentName, final String entityId, final QMCallback<List<String>> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {

                try {
                    // The base class runs first and reports whether it dealt with the error
                    // itself. A handled error returns false without calling the caller back.
                    boolean exceptionHandled = super.done(result, response, networkException);

                    //Error Handling
                    if (networkException != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(null, networkException);
                        } else {
                            //This is silent, just log it
                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
                        }

                        return false;
                    } else if (networkException != null) {

                        //No network data
                        return false;
                    }
                    // The cache is replaced only after the whole array parses. On a parse error
                    // the callback gets the partial list along with the exception.
                    Exception parsingException = null;
                    Map<String, List<String>> cache = (Map<String, List<String>>) socialCache.get(componentName + "whoLiked/");
                    List<String> attendeesList = new ArrayList<>();
                    try {

                        JSONObject jsonObj = new JSONObject(result);

                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        for (int ii = 0; ii < jsonArray.length(); ii++) {
                            String attendeeId = jsonArray.getString(ii);
                            attendeesList.add(attendeeId);
                        }

                        cache.put(entityId, attendeesList);
                    } catch (JSONException ex) {
                        QL.with(mQMContext, this).d("GetWhoLiked Exception: " + ex.getMessage());
                        parsingException = ex;
                    }


                    // Returns true only for a clean parse with a callback present. The blocking
                    // path falls through to false after the finally block.
                    if (callback != null) {
                        callback.done(attendeesList, parsingException);
                        QL.with(mQMContext, this).d(parsingException == null ? "Parsing the like object from QP was successful" : "Exception: " + parsingException.getMessage());
                        return parsingException == null;
                    }
                } finally {
                    // Runs on every exit, including error returns, so a thread blocked in
                    // waitForNetworkCall always wakes and listeners always hear of it.
                    notifyNetworkCallFinished(networkContext);
                    //Broadcast
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }
                return false;
            }
        };
    }
    //endregion

    //region -- initiate a set of object
    private NetworkContext getCurrentNetworkContext(Boolean cacheRequired){
        // Each call builds a new context, which the wait/notify pairing needs. Writes pass
        // cacheRequired true and reads pass false.
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.cacheRequired = cacheRequired;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }

    /**
     * Merges a single-component status response into that component's cache. On success it starts
     * the component's 15-second freshness window.
     */
    NetworkRESTCompletionCallback getGetSocialStatusCallback(final NetworkContext networkContext, final QMSocialComponent component, final String componentName, final QMCallback<Map<String, QMSocialStatusObject>> callback) {

        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {


                try {
                    boolean exceptionHandled = super.done(result, response, networkException);

                    //Error Handling
                    if (networkException != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(null, networkException);
                        } else {
                            //This is silent, just log it

                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
                        }

                        return false;
                    } else if (networkException != null) {

                        //No network data
                        return false;
                    }
                    Exception parsingException = null;
                    // Fetched before parsing. The callback later gets this same live map, which
                    // parseSocialDataObject has merged into.
                    Map<String, QMSocialStatusObject> socialStatusObjectHashMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");
                    long timeStamp = 0;
                    try {
                        timeStamp = parseSocialDataObject(component, componentName, result);
                    }catch (Exception e){
                        parsingException = e;
                    }
                    // The time is recorded only on a clean parse. For example, a success at 100000
                    // ms keeps isCacheValid true until 114999 ms, and a failed parse leaves the
                    // previous entry in place.
                    if(parsingException == null){
                        REQUEST_TIME_STAMP.put(componentName + "socialData/", new Pair<Long, Long>(timeStamp, System.currentTimeMillis()));
                    }

                    if (callback != null) {
                        callback.done(socialStatusObjectHashMap, parsingException);
                        QL.with(mQMContext, this).d(parsingException == null ? "Parsing the like object from QP was successful" : "Exception: " + parsingException.getMessage());
                        return parsingException == null;
                    }
                } finally {
                    notifyNetworkCallFinished(networkContext);
                    //Broadcast
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }
                return false;
            }
        };
    }

    /**
     * Handles the combined POST response. Its "photo", "session" and "speakout" members each hold
     * a full status response, which is merged under the gallery, events or speakouts component
     * name.
     */
    NetworkRESTCompletionCallback getGetAllSocialStatusCallback(final NetworkContext networkContext, final QMSocialComponent component, final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {

                try {
                    boolean exceptionHandled = super.done(result, response, networkException);

                    //Error Handling
                    if (networkException != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(null, networkException);
                        } else {
                            //This is silent, just log it

                            QL.with(mQMQuickEvent.getQMContext(), this).w("webservice failed to get likes");
                        }

                        return false;
                    } else if (networkException != null) {

                        //No network data
                        return false;
                    }
                    Exception parsingException = null;
                    try {

                        JSONObject object = new JSONObject(result);
                        // Only the sections present are parsed. An exception in one section skips
                        // the rest, but sections already merged keep their new data and
                        // timestamps.
                        if (object.has("photo")) {
                            String photoData = object.getString("photo");
                            long photoTimestamp = parseSocialDataObject(component, QMGalleryComponent.getComponentName(), photoData);
                            REQUEST_TIME_STAMP.put(QMGalleryComponent.getComponentName() + "socialData/", new Pair<Long, Long>(photoTimestamp, System.currentTimeMillis()));

                        }
                        if (object.has("session")) {
                            String sessionData = object.getString("session");
                            long sessionTimestamp = parseSocialDataObject(component, QMEventsComponent.getComponentName(), sessionData);
                            REQUEST_TIME_STAMP.put(QMEventsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(sessionTimestamp, System.currentTimeMillis()));

                        }
                        if (object.has("speakout")) {
                            String speakoutData = object.getString("speakout");
                            long speakoutTimestamp = parseSocialDataObject(component, QMSpeakoutsComponent.getComponentName(), speakoutData);
                            REQUEST_TIME_STAMP.put(QMSpeakoutsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(speakoutTimestamp, System.currentTimeMillis()));

                        }

                    } catch (Exception e) {
                        parsingException = e;
                        QL.with(mQMContext, this).d("Parsing Exception: " + parsingException.getMessage());
                    }

                    if (callback != null) {
                        // Reports success as a Boolean. The merged data is read from the caches,
                        // not passed along.
                        callback.done(parsingException == null, parsingException);
                        QL.with(mQMContext, this).d(parsingException == null ? "Parsing the like object from QP was successful" : "Exception: " + parsingException.getMessage());
                        return parsingException == null;
                    }
                } finally {
                    notifyNetworkCallFinished(networkContext);
                    //Broadcast
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }
                return false;
            }
        };
    }

    /**
     * Expects {"data": ..., "timestamp": n}. The data member is read as a string and parsed again
     * as an array. Returns the server timestamp so callers can record it.
     */
    private long parseSocialDataObject(QMSocialComponent component, String componentName, String result) throws JSONException {

        Map<String, QMSocialStatusObject> socialStatusObjectHashMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");

        JSONObject jsonObj = new JSONObject(result);
        String dataResult = jsonObj.getString("data");
        long timeStamp = jsonObj.getLong("timestamp");

        JSONArray jsonArray = new JSONArray(dataResult);

        // Holds the same lock as the local like and comment-count edits for the whole merge.
        synchronized (networkManager) {
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                JSONObject object = jsonArray.getJSONObject(ii);
                QMSocialStatusObject newSocialStatusObject = parseSocialStatusObj(component, componentName, object);
                // Matches the parsed object to the cached one by object id. Ids not yet cached
                // take the insert branch below.
                QMSocialStatusObject socialStatusObject = socialStatusObjectHashMap.get(newSocialStatusObject.getObjectId());
                if (socialStatusObject != null) {
                    // The cached entry is changed only when isExpired reports it stale against
                    // this response's timestamp. Otherwise it is left as is and a warning is
                    // logged.
                    if (socialStatusObject.isExpired(timeStamp)) {
                        // we need to have a local cache of the like count so that the view can be updated earlier than server side update
                        if (socialStatusObject.getTimeStamp() == 1) {
                            if (!socialStatusObject.getLikeStatus() && newSocialStatusObject.getLikeStatus())
                                socialStatusObject.setLikeCount(newSocialStatusObject.getLikeCount() - 1);
                            else if (socialStatusObject.getLikeStatus() && !newSocialStatusObject.getLikeStatus())
                                socialStatusObject.setLikeCount(newSocialStatusObject.getLikeCount() + 1);

                        } else {
                            socialStatusObject.setLikeStatus(newSocialStatusObject.getLikeStatus());
                            socialStatusObject.setLikeCount(newSocialStatusObject.getLikeCount());
                        }
                        // Checked before the stamp below changes. A pending entry keeps its local
                        // comment count, while a settled one takes the server's.
                        if (socialStatusObject.getTimeStamp() != 1) {
                            socialStatusObject.setCommentCount(newSocialStatusObject.getCommentCount());
                        }
                        // Stamping with the server time replaces the pending marker 1, so the next
                        // merge treats the entry as settled.
                        socialStatusObject.setTimeStamp(timeStamp);
                    } else {
                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- social object " + socialStatusObject.getObjectId() + " not expired.");
                    }
                } else {
                    // Objects not yet cached are stored as parsed, with timestamp 0.
                    socialStatusObjectHashMap.put(newSocialStatusObject.getObjectId(), newSocialStatusObject);
                }
            }
        }
        return timeStamp;
    }

    /**
     * Merges a page of comments in three passes. First it trims the deleted pool, then it adds or
     * updates comments, then it drops cached comments the response no longer holds.
     */
    NetworkRESTCompletionCallback getGetCommentsCallback(final NetworkContext networkContext, final String componentName, final String targetId, final QMCallback<Map<String, QMSocialCommentObject>> callback) {

        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {

                try {
                    boolean exceptionHandled = super.done(result, response, networkException);

                    //Error Handling
                    if (networkException != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(null, networkException);
                        } else {
                            //This is silent, just log it

                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component - webservice failed to get comments");
                        }

                        return false;
                    } else if (networkException != null) {

                        //No network data
                        return false;
                    }
                    Exception parsingException = null;
                    Map<String, QMSocialCommentObject> socialCommentObjectHashMap = getSocialCommentCache(componentName, targetId);
                    try {

                        JSONObject jsonObj = new JSONObject(result);
                        String dataResult = jsonObj.getString("data");
                        JSONArray jsonArray = new JSONArray(dataResult);
                        // The parsed response indexed by comment id. All three passes test
                        // membership against it.
                        Map<String, QMSocialCommentObject> newSocialCommentObjectHashMap = new HashMap<>();

                        for (int ii = 0; ii < jsonArray.length(); ii++) {
                            JSONObject object = jsonArray.getJSONObject(ii);
                            QMSocialCommentObject newCommentObject = parseSocialCommentObj(componentName, targetId, object);
                            newSocialCommentObjectHashMap.put(newCommentObject.getStringId(), newCommentObject);
                        }
                        // Drops deleted-pool entries that the server no longer returns. For
                        // example, a locally deleted "c1" stays in the pool while the server still
                        // lists it, and leaves the pool once the server omits it.
                        Map<String, QMSocialCommentObject> deletedCommentObjectHashMap = getSocialCommentDeletedCache(componentName, targetId);
                        Set<Entry<String, QMSocialCommentObject>> deletedCommentObjectHashSet = deletedCommentObjectHashMap.entrySet();
                        Iterator<Entry<String, QMSocialCommentObject>> iterator = deletedCommentObjectHashSet.iterator();
                        while (iterator.hasNext()) {
                            Entry<String, QMSocialCommentObject> entry = iterator.next();
                            QMSocialCommentObject deletedCommentObject = entry.getValue();
                            if (newSocialCommentObjectHashMap.get(deletedCommentObject.getStringId()) == null) {
                                iterator.remove();
                            }
                        }
                        Set<Entry<String, QMSocialCommentObject>> commentObjectHashSet = newSocialCommentObjectHashMap.entrySet();
                        iterator = commentObjectHashSet.iterator();
                        while (iterator.hasNext()) {
                            Entry<String, QMSocialCommentObject> entry = iterator.next();
                            QMSocialCommentObject newSocialCommentObjectObject = entry.getValue();
                            QMSocialCommentObject socialCommentObject = socialCommentObjectHashMap.get(newSocialCommentObjectObject.getStringId());
                            if (socialCommentObject != null) {
                                // An existing comment is overwritten only when the server's
                                // lastModTime is strictly newer by getUnixTime. Equal or older
                                // times keep the local copy.
                                if (getSocialComponent().getUnixTime(socialCommentObject.getLastModTime())
                                        < getSocialComponent().getUnixTime(newSocialCommentObjectObject.getLastModTime())) {
                                    socialCommentObject.setId(newSocialCommentObjectObject.getStringId());
                                    socialCommentObject.setComment(newSocialCommentObjectObject.getComment());
                                    socialCommentObject.setAttendeeId(newSocialCommentObjectObject.getAttendeeId());
                                    socialCommentObject.setCommentCreatedTime(newSocialCommentObjectObject.getCommentCreatedTime());
                                    socialCommentObject.setLastModTime(newSocialCommentObjectObject.getLastModTime());
                                }
                            } else if (deletedCommentObjectHashMap.get(newSocialCommentObjectObject.getStringId()) == null) {
                                socialCommentObjectHashMap.put(newSocialCommentObjectObject.getStringId(), newSocialCommentObjectObject);
                            }
                        }

                        commentObjectHashSet = socialCommentObjectHashMap.entrySet();
                        iterator = commentObjectHashSet.iterator();
                        while (iterator.hasNext()) {
                            Entry<String, QMSocialCommentObject> entry = iterator.next();
                            QMSocialCommentObject socialCommentObject = entry.getValue();
                            if (newSocialCommentObjectHashMap.get(socialCommentObject.getStringId()) == null
                                    // if lastModTime is zero we received the comment locally from comment dialog, so don't remove
                                    && getSocialComponent().getUnixTime(socialCommentObject.getLastModTime()) > 0) {
                                iterator.remove();
                            }
                        }

                    } catch (Exception e) {
                        parsingException = e;
                    }

                    if (callback != null) {
                        // The callback receives the live cache map, so later merges show up in it
                        // too.
                        callback.done(socialCommentObjectHashMap, parsingException);
                        QL.with(mQMContext, this).d(parsingException == null ? "Parsing the like object from QP was successful" : "Exception: " + parsingException.getMessage());
                        return parsingException == null;
                    }
                } finally {
                    notifyNetworkCallFinished(networkContext);
                    //Broadcast
                    QMEventBus.getInstance().post(new QMSocialCommentsUpdateEvent());
                }
                return false;
            }
        };
    }

    /**
     * Result callback for like, comment and flag sends. It touches no cache and has no finally
     * block, because no blocking caller waits on these requests.
     */
    private NetworkCompletionCallback getWhatDoYouThinkOfThisObjectCallback(final String componentName, final String objectId, final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkException) {
                boolean exceptionHandled = super.done(headers, result, networkException);

                //Error Handling
                if (networkException != null && !exceptionHandled) {
                    if (callback != null) {
                        callback.done(false, networkException);
                    } else {
                        //This is silent, just log it
                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to like this resource : " + objectId);
                    }
                } else if (networkException == null) {

                    JSONObject response = null;
                    JSONArray arrayResponse = null;
                    JSONException exception = null;

                    // Both parses are tried. The result counts as valid if either one succeeds.
                    // For example, "[1]" fails as an object and parses as an array, so it is valid
                    // with no exception. If both fail, the array attempt's exception is the one
                    // returned.
                    try {
                        response = new JSONObject(result);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    try {
                        arrayResponse = new JSONArray(result);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    if (callback != null) {
                        boolean responseValid = !(response == null && arrayResponse == null);

                        Exception exceptionToReturn = null;
                        if(!responseValid){
                            exceptionToReturn = exception;
                        }

                        callback.done(responseValid, exceptionToReturn);

                        return exceptionToReturn == null;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Counts arrive as strings and go through Integer.parseInt. Counts are forced to 0 for a
     * component with likes or comments turned off. status "1" means liked, and any other value
     * means not liked. Timestamp 0 marks the object as server data with no local change.
     */
    private QMSocialStatusObject parseSocialStatusObj(QMSocialComponent socialComponent, final String targetComponent, JSONObject jsonObject) throws JSONException {
        QMSocialStatusObject socialStatusObject = new QMSocialStatusObject();
        if (jsonObject.has("likesCount"))
            socialStatusObject.setLikeCount(socialComponent.isLikesEnabledForComponent(targetComponent) ? Integer.parseInt(jsonObject.getString("likesCount")) : 0);
        if (jsonObject.has("id"))
            socialStatusObject.setObjectId(jsonObject.getString("id"));
        if (jsonObject.has("status"))
            socialStatusObject.setLikeStatus(jsonObject.getString("status").equals("1"));

        if (jsonObject.has("commentsCount"))
            socialStatusObject.setCommentCount(socialComponent.isCommentsEnabledForComponent(targetComponent) ? Integer.parseInt(jsonObject.getString("commentsCount")) : 0);
        socialStatusObject.setTimeStamp(0);
        return socialStatusObject;
    }

    private QMSocialCommentObject parseSocialCommentObj(final String targetComponent, final String targetId, JSONObject jsonObject) throws JSONException {
        // The random id is replaced when the JSON has "id". An entry without one gets a new id on
        // each fetch.
        String commentId = generateCommentId();
        String comment = "";
        String attendeeId = "";

        if (jsonObject.has("id"))
            commentId = jsonObject.getString("id");
        if (jsonObject.has("comment"))
            comment = jsonObject.getString("comment");
        if (jsonObject.has("attendeeId"))
            attendeeId = jsonObject.getString("attendeeId");

        QMSocialCommentObject socialCommentObject = createCommentObject(commentId, targetComponent, targetId, comment, attendeeId);
        if (jsonObject.has("time"))
            socialCommentObject.setCommentCreatedTime(jsonObject.getString("time"));
        if (jsonObject.has("lastModTime"))
            socialCommentObject.setLastModTime(jsonObject.getString("lastModTime"));
        return socialCommentObject;
    }

    /**
     * True when the last good status fetch for this component stored its time less than 15000 ms
     * ago. For example, stored at 1000000 and now 1010000 gives 10000, so the cache is valid.
     */
    boolean isCacheValid(String targetComponent, String requestName) {
        long currentTime = System.currentTimeMillis();
        long cachedTime = REQUEST_TIME_STAMP.get(targetComponent + requestName).second;
        return (currentTime - cachedTime) < 15000;
    }

    /**
     * Returns the component's live status map either way. When the cache is fresh it only posts an
     * update event and makes no request. Otherwise it blocks until the fetch has been merged.
     */
    @Override
    public Map<String, QMSocialStatusObject> initSocialStatusForObjects(String targetComponent, String[] objectIds) {

        Map<String, QMSocialStatusObject> cache = (Map<String, QMSocialStatusObject>) socialCache.get(targetComponent + "socialData/");

        if(isCacheValid(targetComponent, "socialData/")){
            QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
        } else{
            Map<String, String> parameters = new HashMap<>();
            // Joins ids with commas and drops the trailing one, e.g. ["a", "b"] gives "a,b". A
            // null or empty array sends no ids parameter.
            if (objectIds != null && objectIds.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String str : objectIds) {
                    builder.append(str);
                    builder.append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
                parameters.put("ids", builder.toString());
            }
            // A timestamp of 0 is always sent, so every request asks for the full status rather
            // than changes since the last fetch.
            parameters.put("timestamp", "" + 0);

            String baseComponentUrl = getFullComponentRESTURL();
            String componentUrl = getRESTComponentPath(targetComponent);
            NetworkContext networkContext = getCurrentNetworkContext(false);

            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl,
                    networkContext, null, getBaseQPHeaders(), parameters, getGetSocialStatusCallback(networkContext,(QMSocialComponent) qmComponent, targetComponent, null));

            waitForNetworkCall(networkContext);
        }
        return cache;
    }

    /**
     * Fetches gallery, session and speakout status in one POST if any listed component is stale.
     * An empty map leaves the flag true and makes no request.
     */
    @Override
    public void initSocialStatusForActivityFeed(Map<String, String[]> componentObjects) {
        boolean isAllValidCache = true;
        for (Entry<String, String[]> item : componentObjects.entrySet()) {
            String componentName = item.getKey();
            if (!isCacheValid(componentName,"socialData/")) {
                isAllValidCache = false;
                break;
            }
        }

        if(!isAllValidCache){
            // Posted before the request, so listeners redraw from cached data while the fetch
            // runs.
            QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
            Map<String, String> parameters = new HashMap<>();

            parameters.put("timestamp", "" + 0);

            String baseComponentUrl = getFullComponentRESTURL();
            String componentUrl = getRESTComponentPath("");
            // Only the keys of componentObjects decide which sections are requested. Each one is
            // sent as an empty object inside {"entities": {...}}.
            JSONObject request = new JSONObject();
            JSONObject body = new JSONObject();

            JSONObject photoObject = new JSONObject();
            JSONObject sessionObject = new JSONObject();
            JSONObject speakoutObject = new JSONObject();

            try {
                if (componentObjects.containsKey(QMGalleryComponent.getComponentName()))
                    body.put("photo", photoObject);
                if (componentObjects.containsKey(QMEventsComponent.getComponentName()))
                    body.put("session", sessionObject);
                if (componentObjects.containsKey(QMSpeakoutsComponent.getComponentName()))
                    body.put("speakout", speakoutObject);

                request.put("entities", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkContext networkContext = getCurrentNetworkContext(false);

            networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, baseComponentUrl, componentUrl,
                    networkContext, request.toString(), getBaseQPHeaders(), parameters, getGetAllSocialStatusCallback(networkContext,(QMSocialComponent) qmComponent, null));

            // Blocks until getGetAllSocialStatusCallback has merged the sections and marked this
            // context finished.
            waitForNetworkCall(networkContext);
        }
    }

    /**
     * Unlike getSocialStatusForResource, returns null for an uncached id and creates nothing. This
     * keeps comment-count changes from adding empty entries.
     */
    private QMSocialStatusObject querySocialStatusForResource(String componentName, String resourceId) {

        Map<String, QMSocialStatusObject> cache = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");

        QMSocialStatusObject object = cache.get(resourceId);
        return object;
    }

    /**
     * Always returns a status object, creating and caching an empty one for an unknown id. Callers
     * can therefore change it and rely on later merges updating the same object.
     */
    @Override
    public QMSocialStatusObject getSocialStatusForResource(String componentName, String resourceId) {
        Map<String, QMSocialStatusObject> cache = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");

        QMSocialStatusObject object = cache.get(resourceId);
        if(object == null){
            object = new QMSocialStatusObject(resourceId);
            cache.put(resourceId, object);
        }
        return object;
    }

    /**
     * Returns the live shared map, not a copy, so later merges show through it.
     */
    @Override
    public Map<String, QMSocialStatusObject> getSocialStatusForComponent(String componentName) {
        return (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");
    }

    //endregion

    //region -- comment
    @Override
    public Map<String, QMSocialCommentObject> initCommentsForObject(String targetComponentName, String objectId, int offset, int limit) {
        // Ascending is the default order.
        return initCommentsForObject(targetComponentName, objectId, offset, limit, QMSocialNetworkHelper.ORDERING.ascending);
    }
    /**
     * Blocking. A one-element array carries the map out of the anonymous callback, which can only
     * capture effectively final locals. The result is null if the callback reported a network
     * error or was never called, and the cache map if only parsing failed.
     */
    @Override
    public Map<String, QMSocialCommentObject> initCommentsForObject(String targetComponent, String objectId, int offset, int limit, QMSocialNetworkHelper.ORDERING order) {

        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", "" + 0);

        parameters.put("offset", "" + offset);
        parameters.put("limit", "" + limit);
        parameters.put("order", order.toString());
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getGETCommentsComponentPath(targetComponent) + objectId;

        final Object[] returns = new Object[1];
        final NetworkContext networkContext = getCurrentNetworkContext(false);

        QMCallback<Map<String, QMSocialCommentObject>> callback = new QMCallback<Map<String, QMSocialCommentObject>>() {
            @Override
            public void done(Map<String, QMSocialCommentObject> map, Exception e) {
                returns[0] = map;
            }
        };

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl,
                networkContext, null, getBaseQPHeaders(), parameters, getGetCommentsCallback(networkContext,targetComponent, objectId, callback));

        waitForNetworkCall(networkContext);

        return (Map<String, QMSocialCommentObject>) returns[0];
    }
    //endregion

    //region -- invalidate cache
    @Override
    public void invalidateCache(String targetComponentName) {
        // Zeroing the time makes the next isCacheValid false. It also adds an entry for a name
        // that had none, so isCacheValid works for that name afterwards.
        REQUEST_TIME_STAMP.put(targetComponentName + "socialData/", new Pair<Long, Long>(0l, 0l));
    }
    //endregion

    //region --helpers

    private void operateOnSocialStatus(final String targetComponent, final String targetObjectId, int operand) {
        // Runs the change under the merge lock. Timestamp 1 then makes the next merge keep this
        // local comment count instead of the server's.
        boolean bUpdated = false;
        synchronized (networkManager) {
            QMSocialStatusObject socialStatusObject = querySocialStatusForResource(targetComponent, targetObjectId);
            if (socialStatusObject != null) {
                socialStatusObject.setCommentCount(socialStatusObject.getCommentCount() + operand);
                socialStatusObject.setTimeStamp(1);
                bUpdated = true;
            }
        }

        // Posts only when a cached status object was actually changed.
        if (bUpdated) {
            // let's notify listeners social status has been updated.
            QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
        }
    }

    /**
     * A two-level lookup: the component's comment map, then the per-target map, which is created
     * lazily and stored so later calls share it.
     */
    Map<String, QMSocialCommentObject> getSocialCommentCache(String componentName, String targetId) {
        Map<String, QMSocialCommentObject> socialCommentObjectHashMap = ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/")).get(targetId);
        if (socialCommentObjectHashMap == null) {
            socialCommentObjectHashMap = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/")).put(targetId, socialCommentObjectHashMap);
        }
        return socialCommentObjectHashMap;
    }

    /**
     * The per-target pool of comments deleted locally. getGetCommentsCallback reads it to block
     * re-adding and trims it as the server catches up.
     */
    private Map<String, QMSocialCommentObject> getSocialCommentDeletedCache(String targetComponent, String targetObjectId) {

        Map<String, QMSocialCommentObject> removedCache = ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(targetComponent + "comments/DeleteButton")).get(targetObjectId);
        if (removedCache == null) {
            removedCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(targetComponent + "comments/DeleteButton")).put(targetObjectId, removedCache);
        }
        return removedCache;
    }

    private String generateCommentId() {
        // A random UUID, used both for new local comments and for server comments that arrive
        // without an id.
        return UUID.randomUUID().toString();
    }

    /**
     * Sets only the id, text, author and target. Created time and lastModTime stay at the object's
     * defaults until a parse sets them.
     */
    private QMSocialCommentObject createCommentObject(String commentId, String targetComponentName, String objectId, String comment, String attendeeId) {
        QMSocialCommentObject commentObject = new QMSocialCommentObject();
        commentObject.setId(commentId);
        commentObject.setComment(comment);
        commentObject.setAttendeeId(attendeeId);
        commentObject.setTargetComponent(targetComponentName);
        commentObject.setTargetId(objectId);
        return commentObject;
    }

    /**
     * remove both tests for and consumes the finished marker, so it works whether the callback
     * ended before or after this call. The loop also covers spurious wakeups. An interrupt leaves
     * the marker in the set and returns without waiting further.
     */
    void waitForNetworkCall(NetworkContext networkContext) {
        synchronized (networkContext) {
            try {
                while (!mFinishedNetworkCalls.remove(networkContext)) {
                    networkContext.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the marker and notifies while holding the context's lock, the same lock the waiter
     * holds between its check and wait, so the wakeup cannot slip in between.
     */
    void notifyNetworkCallFinished(NetworkContext networkContext) {
        synchronized (networkContext) {
            mFinishedNetworkCalls.add(networkContext);
            networkContext.notify();
        }
    }
    //endregion
}
