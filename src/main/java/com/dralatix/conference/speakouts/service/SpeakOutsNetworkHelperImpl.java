/*
 * Sends speakout create, edit and delete requests over REST, fetches the speakout list, and hands
 * abuse reports to an RPC helper. Each request builds a fresh NetworkContext from the current
 * quick event and user and picks a path under topics. It then gives the network manager a
 * completion callback that parses responses into QMSpeakOut rows through one shared parser. The
 * list fetch sends the last stored server timestamp. Once its response arrives, the Last-Modified
 * time is stored back under the same key, so the next fetch sends the newer timestamp.
 */
package com.dralatix.conference.speakouts.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.service.rpc.SpeakOutsRPCNetworkHelper;
import com.dralatix.conference.speakouts.service.rpc.SpeakOutsRPCNetworkHelperImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.JSONArrayNetworkRESTCallback;
import com.dralatix.core.networking.JSONObjectNetworkRESTCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkJSONObjectParser;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeakOutsNetworkHelperImpl extends ComponentNetworkRESTHelper<QMSpeakoutsComponent> implements SpeakOutsNetworkHelper {

    public static final String SPEAKOUTS_COMPONENT_PATH = "speakouts";
    public static final String TOPIC_COMPONENT_PATH = "topics";

    /**
     * Manager that performs every callREST; it is assigned once in the constructor from the
     * network argument.
     */
    NetworkManagerInterface networkManager;

    /**
     * One parser shared by post, edit and the list fetch; it turns each JSON object into a new
     * QMSpeakOut taken from the component's DAO.
     */
    private final NetworkJSONObjectParser<QMSpeakOut> mSpeakOutParser;

    private final SpeakOutsRPCNetworkHelper mRPCNetworkHelper;

    private final QMContext mQMContext;

    public SpeakOutsNetworkHelperImpl(Context context, QMQuickEvent quickEvent, QMSpeakoutsComponent component, NetworkManagerInterface network) {
        super(quickEvent, component);

        mQMContext = quickEvent.getQMContext();
        this.networkManager = network;
        mRPCNetworkHelper = new SpeakOutsRPCNetworkHelperImpl(quickEvent, context, network);

        mSpeakOutParser = new NetworkJSONObjectParser<QMSpeakOut>() {
            @Override
            public QMSpeakOut parse(JSONObject jsonResponse) throws JSONException {
                SpeakOutDAO speakOutDAO = qmComponent.getSpeakOutDAO();
                QMSpeakOut speakOut = speakOutDAO.init();

                // If the JSON has a key with no matching column, the error is posted on the event
                // bus as an UnknownTableColumnEvent. The speakout is still returned rather than
                // dropped.
                try {
                    speakOut.setWithJSONObject(jsonResponse);
                } catch (UnknownTableColumnException e) {
                    QMInvalidStateEvent invalidState = new UnknownTableColumnEvent(mQMContext, e.getMessage());
                    QMEventBus.getInstance().post(invalidState);
                }
                return speakOut;
            }
        };

    }

    @Override
    public String getRESTComponentPath(){
        return TOPIC_COMPONENT_PATH;
    }

    /**
     * Paths nest under topics. With topicId t1 and component key k this gives topics/t1/k, and the
     * two-argument form below gives topics/t1/k/s9 for speakoutId s9.
     */
    public String getRESTComponentPath(String topicId) {
        return TOPIC_COMPONENT_PATH + "/" + topicId + "/" + qmComponent.getKey();
    }

    public String getRESTComponentPath(String topicId, String speakoutId) {
        return TOPIC_COMPONENT_PATH + "/" + topicId + "/" + qmComponent.getKey() + "/" + speakoutId;
    }

    @Override
    public void postSpeakOuts(QMCallback<Boolean> callback, String content, String topicId) {
        // The callback is given the speakout parser so that the reply can be read as a QMSpeakOut.
        // The body is a JSON object whose only property is content.
        NetworkRESTCompletionCallback networkCompletionCallback = new JSONObjectNetworkRESTCallback<>(mQMContext, mUserManager, mSpeakOutParser, callback);

        JsonObject bodyBuilder = new JsonObject();
        bodyBuilder.addProperty("content", content);

        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST,
                getFullComponentRESTURL(),
                getRESTComponentPath(topicId),
                getCurrentContext(true), bodyBuilder.toString(), getBaseQPHeaders(), null,
                networkCompletionCallback);
    }

    @Override
    public void deleteSpeakOuts(QMCallback<Boolean> callback, String topicId, String speakOutId) {
        // No parser is passed here, so the reply is not turned into a speakout. The id goes into
        // the path and also into the parameter builder, which fills the slot where post and edit
        // pass null.
        NetworkRESTCompletionCallback networkCompletionCallback = new JSONObjectNetworkRESTCallback<>(mQMContext, mUserManager, callback);

        BaseNetworkHelper.Builder bodyBuilder = new BaseNetworkHelper.Builder().add("speakOutId", speakOutId);
        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE,
                getFullComponentRESTURL(),
                getRESTComponentPath(topicId, speakOutId),
                getCurrentContext(true), null, getBaseQPHeaders(), bodyBuilder.build(),
                networkCompletionCallback);
    }

    @Override
    public void editSpeakOuts(QMCallback<Boolean> callback, String topicId, String speakOutId, String content) {
        // Edit uses PUT on the single-speakout path, with the same content-only JSON body as post,
        // and reads the reply with the same parser.
        NetworkRESTCompletionCallback networkCompletionCallback = new JSONObjectNetworkRESTCallback<>(mQMContext, mUserManager, mSpeakOutParser, callback);

        JsonObject bodyBuilder = new JsonObject();
        bodyBuilder.addProperty("content", content);

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT,
                getFullComponentRESTURL(),
                getRESTComponentPath(topicId, speakOutId),
                getCurrentContext(true), bodyBuilder.toString(), getBaseQPHeaders(), null,
                networkCompletionCallback);
    }

    /**
     * List callback that records the server time under mTopicId after the base class handles the
     * response. getAllSpeakOuts passes the constant speakouts as that key rather than a topic id.
     */
    private class SpeakoutListCallback extends JSONArrayNetworkRESTCallback<QMSpeakOut> {
        final String mTopicId;
        public SpeakoutListCallback(QMContext qmContext, String topicId, QMCallback<Integer> callback) {
            super(qmContext, mUserManager, mSpeakOutParser, callback);
            mTopicId = topicId;
        }

        @Override
        public boolean done(
                String jsonBodyInput,
                QPRESTRequestResponse responseObject,
                NetworkManagerException e) {
            // The timestamp update runs after super.done whether or not e is set, and the base
            // class result is returned unchanged.
            boolean value = super.done(jsonBodyInput, responseObject, e);
            updateLastServerUpdateTimestamp(responseObject, mTopicId);
            return value;
        }
    }

    /**
     * The stored value for the component key and topicId is the fallback, so a null response or a
     * missing header writes it back unchanged. A header parsed to 1500000000500 ms stores
     * 1500000000, because the value is kept in seconds. On a ParseException the error is logged
     * and nothing is written.
     */
    private void updateLastServerUpdateTimestamp(@Nullable QPRESTRequestResponse restResponse, String topicId) {
        String serverDateHeader = (restResponse == null) ? null : restResponse.getResponseHeaders().get("Last-Modified");
        LastServerUpdateDAO dao = mQuickEvent.getLastServerUpdateDAO();
        // The fallback is read under the same empty attendee key that the set call below writes.
        long myUpdateVintageTimeStamp = dao.getLastServerUpdate("", qmComponent.getKey(), topicId);
        try {
            if (!TextUtility.isEmpty(serverDateHeader)) {
                Date last = DateTimeExtensions.parseFormattedDate(
                        serverDateHeader, "EEE',' dd MMM yyyy HH:mm:ss z");
                myUpdateVintageTimeStamp = last.getTime() / 1000;
            }

            dao.setLastServerUpdate("", qmComponent.getKey(), topicId, myUpdateVintageTimeStamp);

        } catch (ParseException e) {

            QL.with(mQMContext, this).e("Could not parse server last modified header", e);
        }
    }

    @Override
    public void reportPost(String speakOutId, QMCallback<String> callback) {
        mRPCNetworkHelper.reportPost(speakOutId, callback);
    }

    @Override
    public void getAllSpeakOuts(QMCallback<Integer> callback, String searchTerm, int offset, int limit) {
        // The timestamp read here uses the same speakouts key that SpeakoutListCallback writes
        // after the response, so each fetch sends the time recorded by the fetch before it.
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new SpeakoutListCallback(mQMContext, SPEAKOUTS_COMPONENT_PATH, callback);

        LastServerUpdateDAO lastServerUpdateDAO = mQuickEvent.getLastServerUpdateDAO();
        long lastUpdate = lastServerUpdateDAO.getLastServerUpdate("", qmComponent.getKey(), SPEAKOUTS_COMPONENT_PATH);

        BaseNetworkHelper.Builder bodyBuilder = new BaseNetworkHelper.Builder()
                .add("searchTerm", searchTerm)
                .add("timestamp", lastUpdate)
                .add("offset", offset)
                .add("limit", limit);

        // The list fetch passes cacheRequired false, while post, edit and delete pass true.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
                getFullComponentRESTURL(),
                SPEAKOUTS_COMPONENT_PATH,
                getCurrentContext(false), null, getBaseQPHeaders(), bodyBuilder.build(),
                networkRESTCompletionCallback);
    }


    /**
     * Injects the current QMQuickEvent in place.
     *
     * @param quickEvent the new quickEvent to be used
     */
    public void setQMQuickEvent(QMQuickEvent quickEvent) {
        // Replacing the quick event changes the app id and the LastServerUpdateDAO used by
        // requests started after this call.
        this.mQuickEvent = quickEvent;
    }

    /**
     * Injects the current Usermanager in place.
     *
     * @param userManager the new userManager to be used
     */
    public void setUserManager(QMUserManager userManager) {
        // Callbacks take mUserManager when they are built, so a new user manager only applies to
        // requests started after this call.
        this.mUserManager = userManager;
    }

    /**
     * A new context per request carries the app id, the current user's attendee id read at call
     * time, the fixed callback key Speakouts, and whether the response should be cached.
     */
    private NetworkContext getCurrentContext(boolean cacheRequired) {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "Speakouts";
        context.cacheRequired = cacheRequired;
        return context;
    }
}
