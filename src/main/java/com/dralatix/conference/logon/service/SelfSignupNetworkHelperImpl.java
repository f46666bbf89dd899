/*
 * Implements self signup over REST on the logon component path: checking whether a username is
 * registered, creating an attendee, and fetching password rules. Each public method builds a
 * completion callback, takes the base component URL, adds a relative path and calls the injected
 * network manager with a new uncached NetworkContext and the base headers. The callbacks turn HTTP
 * statuses and JSON bodies into the codes and maps declared by SelfSignupNetworkHelper.
 * getRESTComponentPath returns logon as the component name.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfSignupNetworkHelperImpl extends ComponentNetworkRESTHelper implements SelfSignupNetworkHelper {
	/**
	 * Injected at construction; every request in this class goes through it.
	 */
	NetworkManagerInterface networkManager;
	static final String COMPONENT_NAME = "logon";

	public SelfSignupNetworkHelperImpl(QMQuickEvent quickEvent, QMComponent component, NetworkManagerInterface networkManager) {
		super(quickEvent, component);
		this.networkManager = networkManager;
		
	}

	@Override
	public void getRegisteredUsernames(QMCallback<Integer> callback, String username) {
		NetworkRESTCompletionCallback networkRESTCompletionCallback = getRegisteredUsernameCallback(callback);
		String baseComponentUrl = getFullComponentRESTURL();
		String componentUrl = "registeredUsernames/";
		try {
			componentUrl+=URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
				baseComponentUrl,
				componentUrl,
				getNetworkContext(),
				null,
				getBaseQPHeaders(),
				null,
				networkRESTCompletionCallback);
		
	}
	
	/**
	 * Maps the HTTP status alone to a CHECK_EMAIL_ code and ignores the body; callback is called
	 * without a null check, so it must not be null.
	 */
	protected NetworkRESTCompletionCallback getRegisteredUsernameCallback(final QMCallback<Integer> callback) {
		return new NetworkRESTCompletionCallback() {
			@Override
			public boolean done(String result,QPRESTRequestResponse networkResponse, NetworkManagerException networkManagerException) {
				int responseMessage = CHECK_EMAIL_UNKNOWN;
				// A call that failed without a response goes to the default case.
				switch (networkResponse != null ? networkResponse.getStatus() : 0) {
				case 200:
					//Username is not available (already registered)
					responseMessage = CHECK_EMAIL_DUPLICATE_USERNAME;
					break;
				case 400:
					//invalid username ( not an email )
					responseMessage = CHECK_EMAIL_INVALID_USERNAME;
					break;
				case 403:
					//Self signup is not configured for this event
					responseMessage = CHECK_EMAIL_SELF_SIGNUP_NOT_CONFIGURED;
					break;
				case 404:
					//Username is available (not registered)
					responseMessage = CHECK_EMAIL_VALID_USERNAME;
					break;
				// Reports CHECK_EMAIL_UNKNOWN with the exception, which may be null, and returns
				// false.
				default:
					callback.done(responseMessage, networkManagerException);
					return false;
				}
					// The four known statuses count as answers, so the error passed is null and
					// done returns true.
					callback.done(responseMessage, null);
					return true;
			}
		};
	}

	@Override
	public void postNewAttendee(QMCallback<HashMap<String, String>> callback,
			String firstName, String lastName, String email, String p4ssw0rd) {
		NetworkRESTCompletionCallback networkRESTCompletionCallback = getPostNewAttendeeCallback(callback);
		String baseComponentUrl = getFullComponentRESTURL();
		String componentUrl = "attendees";	
		
		// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes inside
		// each value, so the hand-built body stays valid JSON.
		String requestBody = "{\n"+
				"  \"firstName\":"+JSONObject.quote(firstName)+",\n"+
				"  \"lastName\":"+JSONObject.quote(lastName)+",\n"+
				"  \"email\":"+JSONObject.quote(email)+",\n"+
				"  \"password\":"+JSONObject.quote(p4ssw0rd)+"\n"+
				"}";
		
		networkManager.callREST( NetworkManagerInterface.RESTMethod.POST,
				baseComponentUrl,
				componentUrl,
				getNetworkContext(),
				requestBody,
				getBaseQPHeaders(),
				null,
				networkRESTCompletionCallback);
	}

	/**
	 * Each known error status puts its RESULT_CODE and passes the exception along; success adds
	 * SIGNUP_OK and the attendee id. Returns true only on success.
	 */
	protected NetworkRESTCompletionCallback getPostNewAttendeeCallback(final QMCallback<HashMap<String, String>> callback) {
		return new NetworkRESTCompletionCallback() {
			@Override
			public boolean done(String result,QPRESTRequestResponse networkResponse, NetworkManagerException networkManagerException) {
				HashMap<String, String> resultMap = new HashMap<String, String>(2);
				switch (networkResponse != null ? networkResponse.getStatus() : 0) {
					case 400:
						//Password rules Failed
						resultMap.put(RESULT_CODE, SIGNUP_INVALID_P4SSW0RD);
						callback.done(resultMap, networkManagerException);
						return false;
					case 403:
						//Self signup is not configured for this event
						resultMap.put(RESULT_CODE, SIGNUP_UNAVAILBABLE);
						callback.done(resultMap, networkManagerException);
						return false;
					case 409:
						//Username is not available (already registered)
						resultMap.put(RESULT_CODE, SIGNUP_USER_EXIST);
						callback.done(resultMap, networkManagerException);
						return false;
					// Any other 2xx status counts as success; other statuses report the network
					// exception.
					default:
						// Reached for statuses other than 400, 403 and 409. An exception or a
						// non-2xx status yields a map with no RESULT_CODE, so 500 gives an empty
						// map plus the exception, while 201 with no exception counts as success.
						if (networkManagerException != null || networkResponse.getStatus() < 200 || networkResponse.getStatus() >= 300) {
							callback.done(resultMap, networkManagerException);
							return false;
						}
						//signup is successful
						resultMap.put(RESULT_CODE, SIGNUP_OK);
						//grab attendeeId
						JSONObject object;
						try {
							object = new JSONObject(result);
							// A missing attendeeID key is only printed; the result still reports
							// SIGNUP_OK, just without SIGNUP_ATTENDEE_ID.
							String attendeeId = object.getString("attendeeID");
							resultMap.put(SIGNUP_ATTENDEE_ID, attendeeId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.done(resultMap, null);
						return true;
				}
			}
		};
	}

	@Override
	public void getPasswordRule(QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> callback) {
		NetworkRESTCompletionCallback networkRESTCompletionCallback = getPasswordRulesCallback(callback);
		String baseComponentUrl = getFullComponentRESTURL();
		String componentUrl = "passwordRules";
		
		networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
				baseComponentUrl,
				componentUrl,
				getNetworkContext(),
				null,
				getBaseQPHeaders(),
				null,
				networkRESTCompletionCallback);
		
	}

	/**
	 * Builds a map from a JSON object of rule names to ints. Unlike the change-password helper, a
	 * bad key is logged and skipped instead of failing the whole parse, and no matches rule is
	 * added.
	 */
	protected NetworkRESTCompletionCallback getPasswordRulesCallback(final QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> callback) {
		return new NetworkRESTCompletionCallback() {

			@Override
			public boolean done(String result, QPRESTRequestResponse networkResponse, NetworkManagerException networkManagerException) {
				HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rulesMap;
				if(networkManagerException != null){
                    callback.done(null, networkManagerException);
                }
                else {
                    rulesMap = new HashMap<PasswordRule.P4SSW0RD_RULES, Integer>(10);

                    JSONObject obj = null;
                    try {
                        // An unparseable body reports null with the JSONException and returns
                        // false; every other path returns true, the network-error path included.
                        obj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.done(null, e);
                        return false;
                    }

                    Iterator<?> keys = obj.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        try {
                            // An unknown rule name makes valueOf throw, and the catch below skips
                            // that key.
                            PasswordRule.P4SSW0RD_RULES rule = PasswordRule.P4SSW0RD_RULES.valueOf(key);
                            if (rule == null) {
                                rule = PasswordRule.P4SSW0RD_RULES.unknown;
                            }
                            // getInt accepts numbers and numeric strings; a non-numeric value
                            // throws, so that key is skipped.
                            rulesMap.put(rule, obj.getInt(key));
                        } catch (Exception e) {
                            QL.with(mQuickEvent.getQMContext(), this).e("Error parsing unexpected rule for Self Signup password ", e);
                        }
                    }
                    callback.done(rulesMap, null);
                }
				return true;
			}

		};
	}

	@Override
	public String getRESTComponentPath() {
		return COMPONENT_NAME;
	}

	/**
	 * A new context for each request, with an empty callback key and caching turned off.
	 */
	private NetworkContext getNetworkContext(){
		NetworkContext rc = new NetworkContext();
		rc.setAppId(mQuickEvent.getAppId());
		rc.callbackKey = "";
		rc.cacheRequired = false;
		return rc;
	}
}
