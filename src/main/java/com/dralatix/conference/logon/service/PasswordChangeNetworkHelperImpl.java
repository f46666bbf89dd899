/*
 * Sends two RPC calls with JSON bodies for a signed-in user: one fetches the password rules and
 * the other submits a new password. Each public method builds its completion callback first, then
 * a request body that starts with the user's temporary authentication token, and posts both
 * through the injected network manager with a new, uncached NetworkContext. Each callback lets the
 * base callback deal with common errors first. After that it either reports the rules the server
 * says were violated, or parses the success JSON and stores tokens and login state on the user
 * manager. The event and user manager live in the base class, every call reads them, and the
 * setters can replace them.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeNetworkHelperImpl extends BaseNetworkHelper implements PasswordChangeNetworkHelper {
	
	/**
	 * Each name serves twice: it selects the RPC URL through getRPCUrl and it is the method name
	 * inside the request body.
	 */
	private static final String GET_P4SSW0RD_RULES_RPC_METHOD_NAME = "getPasswordRules";
	private static final String UPDATE_P4SSW0RD_RPC_METHOD_NAME = "updatePassword";

	/**
	 * Taken from the event at construction and used only as the logging context.
	 */
	QMContext mQMContext;
	NetworkManagerInterface networkManager;

	
	public PasswordChangeNetworkHelperImpl(QMQuickEvent event, Context context, NetworkManagerInterface networkManager) {
		super(event);
		this.networkManager = networkManager;
		mQMContext = event.getQMContext();
	}
	
	@Override
	public void changePassword(Context context, QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> completionCallback, String p4ssw0rd) {
		// The callback is built before the request so that it captures the new password; on
		// success it may store that password for fingerprint login.
		NetworkCompletionCallback networkCompletionCallback = getPasswordChangeCallback(context, p4ssw0rd, completionCallback);
		
		String url = mQuickEvent.getRPCUrl(UPDATE_P4SSW0RD_RPC_METHOD_NAME);
		
		// Params are positional: the temporary authentication token comes first and the new
		// password second, while the rules call sends the token alone.
		QPJsonRequestBody requestBody = new QPJsonRequestBody
				.Builder(UPDATE_P4SSW0RD_RPC_METHOD_NAME)
				.add(mUserManager.getUserAuthenticationTemporaryToken())
				.redact()
				.add(p4ssw0rd)
				.build();
		
		// The outcome reaches completionCallback only through networkCompletionCallback.
		networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
		
	}
	
	@Override
	public void getPasswordRules(QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> callback) {
		// Only the typed rule map, or null with an error, reaches the caller; the raw response
		// stays inside the callback.
		NetworkCompletionCallback networkCompletionCallback = getPasswordRulesCallback(callback);
		String url = mQuickEvent.getRPCUrl(GET_P4SSW0RD_RULES_RPC_METHOD_NAME);
		
		Map<String, String> headers = getBaseQPHeaders();
		
		QPJsonRequestBody requestBody = new QPJsonRequestBody
				.Builder(GET_P4SSW0RD_RULES_RPC_METHOD_NAME)
				.add(mUserManager.getUserAuthenticationTemporaryToken())
				.redact()
				.build();
		
		networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, headers, networkCompletionCallback);
	}
	
	/**
	 * If the base callback leaves an error unhandled, the callback receives the violated rules
	 * with that error. On success it receives an empty list and a null error. If the base consumed
	 * the error, callback is never called and done returns false.
	 */
	protected NetworkCompletionBaseCallback getPasswordChangeCallback(final Context context, final String p4ssw0rd, final QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
				// super.done runs first so shared errors are handled before this code; its return
				// value says whether it consumed the exception.
				boolean exceptionHandled = super.done(headers, result, networkManagerException); // handle base errors
				ArrayList<PasswordRule.P4SSW0RD_RULES> violatedRulesList = new ArrayList<>();
				if (networkManagerException != null && !exceptionHandled) {
					violatedRulesList = parseViolatedRules(networkManagerException);
					if (callback != null) {
						callback.done(violatedRulesList, networkManagerException);
					}
				} else {
					if (networkManagerException == null) {
						JSONObject resultJSONObject;
						try {
							resultJSONObject = new JSONObject(result);
							// Only a response carrying a token changes login state; a success
							// without one still reaches the callback as success with no violated
							// rules.
							if (resultJSONObject.has("token")) {
								// The && order matters: parsing runs first and stores tokens even
								// when the fingerprint step is then skipped for container login or
								// a device without fingerprint auth.
								if (parsePasswordChangeResponses(resultJSONObject) && !mQuickEvent.isContainerLogin() && mUserManager.getLogOnComponent().isFingerprintAuthAvailable(context)) {
									mUserManager.getLogOnComponent().setFingerprintP4ssw0rd(context, p4ssw0rd);
								}
							}
						} catch (Exception e) {
							// A parse failure is only logged; because no network exception
							// occurred, the callback below still reports success.
							QL.with(mQMContext, this).e("Error parsing success response for password change: ", e);
						}
						if (callback != null) {
							callback.done(violatedRulesList, null);
							// True only here, when a successful response has been handed to the
							// caller.
							return true;
						}
					}
				}
				return false;
			}
		};
	}
	
	/**
	 * The path depends on isContainerLogin. Otherwise, the first token key stores the token and
	 * marks the user logged in. For container login, token, ssoToken and an attendee object with
	 * attendeeId must all be present. Only then is everything stored along with the logon time, so
	 * a response with token and attendee but no ssoToken returns false and leaves the user manager
	 * untouched.
	 */
	protected boolean parsePasswordChangeResponses(JSONObject resultJSONObject) throws JSONException{
		Iterator<?> iter = resultJSONObject.keys();
		boolean parsedSuccessfully = false;
		String attendeeId = null;
		String ssoToken = null;
		String token = null;
		if (!mQuickEvent.isContainerLogin()) {
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if ("token".equals(key)) {
					token = resultJSONObject.get(key).toString();
					mUserManager.setUserAuthenticationToken(token);
					mUserManager.setUserLoggedIn(true);
					parsedSuccessfully = true;
					// Stops at the first token key; every other key is ignored.
					break;
				}
			}
		} else {
			boolean tokenFound = false;
			boolean ssoTokenFound = false;
			boolean attendeeIdFound = false;
			try {
				while (iter.hasNext()) {
					String key = (String) iter.next();
					if ("token".equals(key)) {
						tokenFound = true;
						token = resultJSONObject.get(key).toString();
					} else if ("ssoToken".equals(key)) {
						ssoTokenFound = true;
						ssoToken = resultJSONObject.get(key).toString();
					} else if ("attendee".equals(key)) {
						attendeeIdFound = true;
						JSONObject attendee = resultJSONObject.getJSONObject(key);
						// getJSONObject and getString throw if attendee is not an object or lacks
						// attendeeId, and the catch below turns that into false.
						attendeeId = attendee.getString("attendeeId");
					}
				}
			} catch (Exception e) {
				// Any lookup failure abandons the whole parse before anything is stored.
				return false;
			}
			parsedSuccessfully = attendeeIdFound && tokenFound && ssoTokenFound;
			if (parsedSuccessfully) {
				mUserManager.setUserAttendeeId(attendeeId);
				mUserManager.setUserLoggedIn(true);
				mUserManager.setUserContainerLoggedIn(true);
				mUserManager.setUserAuthenticationToken(token);
				mUserManager.setUserAuthenticationSSOToken(ssoToken);
				mQuickEvent.setLastLogonTime(System.currentTimeMillis(), attendeeId);
			}
		}
		return parsedSuccessfully;
	}
	
	/**
	 * Expects params[0] to be a JSON array of rule names, for example ["minLength","digits"]. A
	 * name with no matching enum constant makes valueOf throw IllegalArgumentException, which this
	 * catch handles like a parse error. Missing params would escape it.
	 */
	protected ArrayList<PasswordRule.P4SSW0RD_RULES> parseViolatedRules(NetworkManagerException networkManagerException) {
		ArrayList<PasswordRule.P4SSW0RD_RULES> violatedRules = new ArrayList<>();
		Object[] params = networkManagerException.getParams();
		try {
			JSONArray paramsArray = new JSONArray(params[0].toString());
			for (int i = 0; i < paramsArray.length(); i++) {
				// Rules parsed before an unknown name stay in the list, so a valid first name
				// followed by an unknown second yields a one-element list.
				PasswordRule.P4SSW0RD_RULES rule = PasswordRule.P4SSW0RD_RULES.valueOf(paramsArray.get(i).toString());
				violatedRules.add(rule);
			}
		} catch (JSONException | IllegalArgumentException e) {
			QL.with(mQMContext, this).e("Error parsing exception for violated password rules: ", e);
		}
		return violatedRules;
	}
	
	/**
	 * An unhandled error gives the callback null and the exception. A success gives it the parsed
	 * map, or null when the body fails to parse, and always a null error.
	 */
	protected NetworkCompletionCallback getPasswordRulesCallback(final QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkException) {
				boolean exceptionHandled = super.done(headers, result, networkException); // handle base errors
				// Remains null when parsing fails, so the caller can receive null with no error.
				Map<PasswordRule.P4SSW0RD_RULES, Integer> ruleList = null;
				if (networkException != null && !exceptionHandled) {
					if (callback != null) {
						callback.done(null, networkException);
					}
				} else {
					if (networkException == null) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// fields are dynamic, so we must parse them out like this
							ruleList = parseRulesList(jsonObject);
						} catch (Exception e) {
							QL.with(mQMContext, this).e("Error parsing success response for getting password rules ", e);
						}
						if (callback != null) {
							callback.done(ruleList, null);
							return true;
						}
					}
				}
				return false;
			}
		};
	}
	
	/**
	 * Every key must name a P4SSW0RD_RULES constant and every value must parse as an int; any
	 * failure propagates to the caller, which then reports null. Values go through toString, so
	 * both 8 and "8" become 8.
	 */
	protected Map<PasswordRule.P4SSW0RD_RULES, Integer> parseRulesList(JSONObject response) throws JSONException {
		Map<PasswordRule.P4SSW0RD_RULES, Integer> rules = new LinkedHashMap<>(); // LinkedHashMap keeps the order of keys the same as the order in which they're added, unlike HashMap
		Iterator<String>  itr = response.keys();
		while (itr.hasNext()) {
			String key = itr.next();
			Object value = response.get(key);
			rules.put(PasswordRule.P4SSW0RD_RULES.valueOf(key), Integer.parseInt(value.toString()));
		}
		// matches is added last, so it follows the server's rules in iteration order; if the
		// server also sent matches, its value is overwritten with 1 but keeps its earlier
		// position.
		rules.put(PasswordRule.P4SSW0RD_RULES.matches, 1); // matches is always added as a valid rule
		return rules;
	}
	
	/**
	 * A new context for each request, with an empty callback key and caching turned off.
	 */
	private NetworkContext getCurrentContext(){
		NetworkContext rc = new NetworkContext();
		rc.setAppId(mQuickEvent.getAppId());
		rc.callbackKey = "";
		rc.cacheRequired = false;
		return rc;
	}
	
	/**
	 * Replaces the event held by the base class; every later call reads the new one for URLs, app
	 * id and login mode.
	 */
	protected void setQMQuickEvent(QMQuickEvent quickEvent) {
		mQuickEvent = quickEvent;
	}
	
	public void setUserManager(QMUserManager userManager) {
		this.mUserManager = userManager;
	}

}
