/*
 * Sends the pushRegister and pushUnregister RPC calls for one quick event. Both calls follow the
 * same steps: build the URL from the enum name, make a NetworkContext with cacheRequired set and
 * the event's app id, add positional arguments to a QPJsonRequestBody, and send it with the base
 * headers. Both share one completion adapter that first lets NetworkCompletionBaseCallback handle
 * the response and then reports success or failure to the caller's QMCallback<Boolean>.
 */
package com.dralatix.conference.pushmessaging.service;

import android.os.Build;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.HashMap;

public class PushRegisterNetworkHelperImpl extends BaseNetworkHelper implements PushRegisterNetworkHelper {

	NetworkManagerInterface networkManager;

	public static String FIELD_REGISTRATION_ID = "registrationid";
	public static String FIELD_ATTENDEE_ID = "attendeeid";
	public static String FIELD_DEVICE_NAME = "devicename";
	public static String FIELD_DEVICE_MODEL = "devicemodel";
	public static String FIELD_DEVICE_VERSION = "deviceversion";

	public PushRegisterNetworkHelperImpl(NetworkManagerInterface networkManager, QMQuickEvent qmQuickEvent) {
		super(qmQuickEvent);
		this.networkManager = networkManager;
	}

	/**
	 * Each constant's name() is used both to build the RPC URL and as the method name in the
	 * request body, so renaming a constant changes the call on the wire.
	 */
	protected enum PUSH_RPC_METHOD_NAMES {
		pushRegister,
		pushUnregister,
	}

	@Override
	public void registerPush(QMCallback<Boolean> qmCallback, String registrationKey, String accessToken) {
		NetworkCompletionCallback registerWithQuickSchedule = getRegisterAndUnregisterPushCallback(qmCallback);

		String url = mQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushRegister.name());
		NetworkContext currentContext = new NetworkContext();
		currentContext.cacheRequired = true;
		currentContext.setAppId(mQuickEvent.getAppId());

		QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder(PUSH_RPC_METHOD_NAMES.pushRegister.name());
		// URLEncoder is applied to the device name and to "manufacturer/model", but not to the OS
		// version; for example, "Acme/Phone 3" is sent as "Acme%2FPhone+3".
		String deviceName = URLEncoder.encode(Build.DEVICE);
		String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
		String deviceVersion = Build.VERSION.RELEASE;
		String packageName = "com.dralatix.cepmeetings17";
		// The order of the add calls sets the argument order in the body: access token (passed
		// through redact()), registration key, package name, device name, model, then version.
		requestBody.add(accessToken).redact();
		requestBody.add(registrationKey);
		requestBody.add(packageName);
		requestBody.add(deviceName);
		requestBody.add(deviceModel);
		requestBody.add(deviceVersion);

		networkManager.callRPCMethodName(url, currentContext, requestBody.build(), getBaseQPHeaders(), registerWithQuickSchedule);
	}


	@Override
	public void unregisterPush(QMCallback<Boolean> qmCallback, String registrationKey) {
		NetworkCompletionCallback unregisterWithQuickSchedule = getRegisterAndUnregisterPushCallback(qmCallback);

		String url = mQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushUnregister.name());
		String appId = mQuickEvent.getAppId();
		String packageName = "com.dralatix.cepmeetings17";
		NetworkContext currentContext = new NetworkContext();
		currentContext.cacheRequired = true;
		currentContext.setAppId(appId);

		QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder(PUSH_RPC_METHOD_NAMES.pushUnregister.name());
		// Unregistering sends only the registration key and the package name, with no access
		// token, in that order.
		requestBody.add(registrationKey);
		requestBody.add(packageName);

		networkManager.callRPCMethodName(url, currentContext, requestBody.build(), getBaseQPHeaders(), unregisterWithQuickSchedule);
	}


	/**
	 * Traced cases: no exception calls done(true, null) and returns true; an exception the base
	 * callback did not handle calls done(false, exception) and returns false; an exception the
	 * base did handle returns false without calling qmCallback. A null qmCallback returns false
	 * even on success, and in every case the base done() runs first.
	 */
	protected NetworkCompletionCallback getRegisterAndUnregisterPushCallback(final QMCallback<Boolean> qmCallback){
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> responseHeaderHashMap, String response, NetworkManagerException exception) {
				boolean handledByBase = super.done(responseHeaderHashMap, response, exception);
				if (qmCallback != null) {
					if (exception != null && !handledByBase) {
						qmCallback.done(false, exception);
					} else if (exception == null) {
						qmCallback.done(true, null);
						return true;
					}
				} else {
					return false;
				}
				return false;
			}
		};

	}

}
