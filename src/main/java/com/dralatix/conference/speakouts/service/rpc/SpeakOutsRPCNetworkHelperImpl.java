/*
 * Sends a speakout report as a JSON RPC call and relays the outcome to the caller. reportPost
 * builds the RPC url, a network context for the app and the current attendee with caching off, and
 * the ordered argument list. It then hands them to the network manager together with a completion
 * callback. That callback first lets the base callback handle the response, then passes the
 * speakout id and any exception to the caller.
 */
package com.dralatix.conference.speakouts.service.rpc;

import android.content.Context;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

/**
 * Reports speakouts through the flagContent RPC, as photos and comments are reported.
 */
public class SpeakOutsRPCNetworkHelperImpl extends BaseNetworkHelper implements SpeakOutsRPCNetworkHelper {

    /**
     * RPC method name, used both for the url and as the request body's method.
     */
    protected static final String FLAG_RPC_METHOD_NAME = "flagContent";
    /**
     * Flag type of a speakout, the same type the flagged content is stored under.
     */
    protected static final String SPEAKOUTS_FLAG_TYPE = "SpeakOuts";

    private final NetworkManagerInterface networkManager;

    public SpeakOutsRPCNetworkHelperImpl(QMQuickEvent quickEvent, Context context, NetworkManagerInterface networkManager) {
        super(quickEvent);
        this.networkManager = networkManager;
    }

    @Override
    public void reportPost(String speakOutId, QMCallback<String> callback) {
        // Flag arguments are, in order, auth token, flag type, speakout id and an empty trailing
        // value.
        String url = mQuickEvent.getRPCUrl(FLAG_RPC_METHOD_NAME);
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        // Caching is switched off for this request.
        networkContext.cacheRequired = false;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder(FLAG_RPC_METHOD_NAME);
        builder.add(mUserManager.getUserAuthenticationToken())
               .add(SPEAKOUTS_FLAG_TYPE)
               .add(speakOutId)
               .add("");

        networkManager.callRPCMethodName(url, networkContext, builder.build(),
                                        getBaseQPHeaders(), getReportPostCallback(speakOutId, callback));
    }

    protected NetworkCompletionCallback getReportPostCallback(final String speakOutId, final QMCallback<String> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String resultData, NetworkManagerException exception) {
                // On an auth token swap the caller is not notified yet.
                boolean isAuthTokenSwapException = super.done(responseHeaders, resultData, exception);
                // A null callback is allowed; the report is still sent.
                if (callback != null && !isAuthTokenSwapException) {
                    callback.done(speakOutId, exception);
                }
                // True tells the network layer the call succeeded; false means an exception came
                // back.
                return exception == null;
            }
        };
    }
}
