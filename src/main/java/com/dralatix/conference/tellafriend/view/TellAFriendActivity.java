/*
 * Opens the device's email composer and then closes itself without showing a screen. onCreate
 * resolves the subject, body and address through populateTellAFriendValue. Each value first tries
 * a localized UI string, then a component field, then falls back to an empty string. It then asks
 * ActivityUtility for a composer intent titled with the localized email alert title, starts it,
 * reports screen analytics, and finishes.
 */
package com.dralatix.conference.tellafriend.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class TellAFriendActivity extends QMToolbarFragmentActivity {

	private static final String SUBJECT_UI_STRING_KEY = "componentTellAFriendShareSubject";
	private static final String BODY_UI_STRING_KEY = "componentTellAFriendShareBody";
	private static final String ADDRESS_UI_STRING_KEY = "componentTellAFriendShareAddress";
	private static final String SUBJECT_COMPONENT_EXTRA_KEY = "shareSubject";
	private static final String BODY_COMPONENT_EXTRA_KEY = "shareBody";
	private static final String ADDRESS_COMPONENT_EXTRA_KEY = "shareAddress";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each of the three values is resolved the same way, using its own UI-string key and field
		// key.
		String subject = populateTellAFriendValue(SUBJECT_UI_STRING_KEY, SUBJECT_COMPONENT_EXTRA_KEY);
		String body = populateTellAFriendValue(BODY_UI_STRING_KEY, BODY_COMPONENT_EXTRA_KEY);
		String address = populateTellAFriendValue(ADDRESS_UI_STRING_KEY, ADDRESS_COMPONENT_EXTRA_KEY);
		String emailTitle = localer.getString(L.ALERT_EMAIL_TITLE);
		
		Intent intent = ActivityUtility.getEmailComposerIntent(this, address, subject, body, emailTitle);
		startActivity(intent);
		super.reportScreenIsActiveAnalytics(qmComponent, qComponentAnalyticsNameOverride, qmAnalyticsHelper);
		// Finishing right after starting the composer removes this activity from the back stack,
		// so leaving the composer returns to the screen that opened it.
		finish();
	}

	/**
	 * Prevents a null exception in the case we do not receive any of the required information
	 */
	private String populateTellAFriendValue(String uiStringKey, String componentExtraKey) {
		String newValue = getQMQuickEvent().getLocaler().getString(uiStringKey);
		// A result equal to the key name means the UI string has no value.
		if (TextUtils.isEmpty(newValue) || newValue.equals(uiStringKey)) {
			// For example, if the localer returns "componentTellAFriendShareSubject" unchanged,
			// the subject comes from the component field "shareSubject".
			newValue = qmComponent.getField(componentExtraKey);
		}
		// A null or empty field value becomes "", so the composer intent always receives non-null
		// strings.
		if (TextUtils.isEmpty(newValue)) {
			newValue = "";
		}
		return newValue;
	}

	@Override
	protected int getActivityLayout() {
		// No layout resource is given, because the activity finishes in onCreate and never
		// displays content of its own.
		return 0;
	}

	@Override
	protected void bindFragments() {

	}

	@Override
	protected void bindContents() {

	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected String getAnalyticsViewKey() {
		// This key is the analytics view name for the compose screen.
		return "compose:primary";
	}
}
