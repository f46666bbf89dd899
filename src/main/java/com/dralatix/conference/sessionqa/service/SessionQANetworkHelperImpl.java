/*
 * Submits a session question to the server as an RPC call and reports the outcome to the caller as
 * true or false. sendSessionQA builds a network context from the current event and user manager.
 * It then assembles a JSON body of the auth token, the comment text and the event id, and hands it
 * with the base headers to the injected network manager. The callback from
 * getSendSessionQACallback lets the base class handle the response first, then decides whether to
 * notify the caller. The two setters replace the event and user manager that later calls read.
 */
package com.dralatix.conference.sessionqa.service;

import com.dralatix.conference.core.user.QMUserManager;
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

public class SessionQANetworkHelperImpl extends BaseNetworkHelper implements SessionQANetworkHelper {

	
	/**
	 * The same name picks the RPC URL and names the request body, so both change together.
	 */
	public static final String SESSION_QA_RPC_METHOD_NAME = "submitPost";
	NetworkManagerInterface networkManager;

	public SessionQANetworkHelperImpl(QMQuickEvent quickEvent, NetworkManagerInterface networkManager) {
		super(quickEvent);
		this.networkManager = networkManager;
	}

	public void setQMQuickEvent(QMQuickEvent quickEvent) {
		mQuickEvent = quickEvent;
	}
	
	public void setUserManager(QMUserManager userManager) {
		mUserManager = userManager;
	}
	
	@Override
	public void sendSessionQA(final QMCallback<Boolean> callback, String eventId, String comments, QMCallback<Integer> progressCallBack) {
		NetworkCompletionCallback networkCompletionCallback = getSendSessionQACallback(callback);

		String url = mQuickEvent.getRPCUrl(SESSION_QA_RPC_METHOD_NAME);
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = true;
		
		// Arguments are positional: the server receives the auth token, then the comment, then the
		// event id, so this order must match what the method expects.
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(SESSION_QA_RPC_METHOD_NAME)
			.add(mUserManager.getUserAuthenticationToken())
			.redact()
			.add(comments)
			.add(eventId)
			.build();
		
		networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
	}

	public NetworkCompletionCallback getSendSessionQACallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			
			@Override
			public boolean done(HashMap<String, String> responseHeaders, String responseBodyJson, NetworkManagerException networkException) {
				// The base result says whether the exception was already dealt with. In that case
				// neither branch below runs, so the caller's callback is never invoked.
				boolean exceptionHandledElsewhere = super.done(responseHeaders, responseBodyJson, networkException);
				if (callback != null) {
					if (networkException != null && !exceptionHandledElsewhere) {
						callback.done(false, networkException);
						return false;
					}else if (networkException == null) {
						callback.done(true, null);
						return true;
					}
				}
				// Reached when callback is null or the base handled the error. A success with a
				// null callback also returns false.
				return false;
			}
		};
	}
}
