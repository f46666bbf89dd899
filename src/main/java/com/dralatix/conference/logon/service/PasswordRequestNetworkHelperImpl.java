/*
 * Asks the server, in one RPC call, to generate a temporary password for an email address.
 * requestPassword builds the completion callback and a body holding the email, the event's
 * selected locale and the reset flag. It hands these, with a new uncached NetworkContext, to the
 * injected network manager. The callback reduces the outcome to a Boolean: true on success, and
 * false with the exception when the base callback did not handle the error.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.core.QMContext;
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

public class PasswordRequestNetworkHelperImpl extends BaseNetworkHelper implements PasswordRequestNetworkHelper {
	
	/**
	 * Used both to select the RPC URL and as the method name inside the request body.
	 */
	private static String REQUEST_P4ssW0RD_RPC_METHOD_NAME = "generateTempPassword";
	
	QMContext mQMContext;
	NetworkManagerInterface networkManager;

	public PasswordRequestNetworkHelperImpl(QMQuickEvent event, Context context, NetworkManagerInterface networkManager) {
		super(event);
		this.networkManager = networkManager;
		mQMContext = event.getQMContext();
	}

	@Override
	public void requestPassword(QMCallback<Boolean> completionCallback, String email, boolean isPasswordReset) {
		NetworkCompletionCallback networkCompletionCallback = getPasswordRequestCallback(completionCallback);
		
		String url = mQuickEvent.getRPCUrl(REQUEST_P4ssW0RD_RPC_METHOD_NAME);
		// Params are positional: the email, then the selected locale, then isPasswordReset.
		QPJsonRequestBody requestBody = new QPJsonRequestBody
				.Builder(REQUEST_P4ssW0RD_RPC_METHOD_NAME)
				.add(email)
				.add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
				.add(isPasswordReset)
				.build();
		
		networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
	}
	
	/**
	 * Nothing is reported when callback is null, and done returns true only on success. If the
	 * base callback consumed the error, callback is not called at all.
	 */
	protected NetworkCompletionBaseCallback getPasswordRequestCallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
				boolean exceptionHandled = super.done(headers, result, networkManagerException); // handle base errors
				if (callback != null) {
					if (networkManagerException != null && !exceptionHandled) {
						callback.done(false, networkManagerException);
					} else {
						if (networkManagerException == null) {
							callback.done(true, null);
							return true;
						}
					}
				}
				return false;
			}
		};
	}
	
	/**
	 * A new context for each request, with caching turned off.
	 */
	private NetworkContext getCurrentContext(){
		NetworkContext rc = new NetworkContext();
		rc.setAppId(mQuickEvent.getAppId());
		rc.callbackKey = "";
		rc.cacheRequired = false;
		return rc;
	}
	
	protected void setQMQuickEvent(QMQuickEvent quickEvent) {
		mQuickEvent = quickEvent;
	}


	
}
