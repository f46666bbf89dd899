/*
 * Declares the self-signup calls and the codes their callbacks report. The username check yields
 * one CHECK_EMAIL_ int, account creation yields a map keyed by RESULT_CODE (plus
 * SIGNUP_ATTENDEE_ID on success), and the rules call yields a map from rule to int.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

public interface SelfSignupNetworkHelper {
	
	/**
	 * Result codes that postNewAttendee puts under RESULT_CODE.
	 */
	public static final String SIGNUP_OK = "ok";
	public static final String SIGNUP_USER_EXIST = "signupUserExists";
	public static final String SIGNUP_INVALID_P4SSW0RD = "signupInvalidP4ssw0rd";
	public static final String SIGNUP_INVALID_EMAIL = "signupInvalidEmail";
	public static final String SIGNUP_UNAVAILBABLE = "signupUnavailable";
	
	public static final String SIGNUP_ATTENDEE_ID = "attendeeId";
	public static final String RESULT_CODE = "resultCode";
	
	/**
	 * Each trailing comment gives the HTTP status the implementation maps to that code: 200 means
	 * the username is already taken, and 404 means it is free.
	 */
	public static final int CHECK_EMAIL_INVALID_USERNAME = 0;//400 response code
	public static final int CHECK_EMAIL_DUPLICATE_USERNAME = 1;//200 response code
	public static final int CHECK_EMAIL_SELF_SIGNUP_NOT_CONFIGURED = 2;//403 response code
	public static final int CHECK_EMAIL_VALID_USERNAME = 3;//404 response code
	public static final int CHECK_EMAIL_UNKNOWN = 4;//Unknown response code

	void getRegisteredUsernames(QMCallback<Integer> callback, String email);
	void postNewAttendee(QMCallback<HashMap<String,String>> callback, String firstName,
					   String lastName, String email, String p4ssw0rd);
	void getPasswordRule(QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> callback);
}
