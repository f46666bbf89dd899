/*
 * Declares the server calls of the settings screens; each reports completion through one callback
 * and progress through another, and none returns a value.
 */
package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

/**
 * Network calls of the settings screens: saving the user's profile and uploading or removing the
 * profile photo. The progress callbacks receive percentages.
 */
public interface SettingsNetworkHelper {
	/**
	 * The profile fields are sent as a map of field name to value.
	 */
	void saveMyProfile(QMCallback<Boolean> completionCallback, Map<String, String> myProfileInfo,
			QMCallback<Integer> progressCallback);

	/**
	 * The completion callback receives the server's answer for the uploaded photo.
	 */
	void uploadMyProfilePhoto(QMCallback<String> completionCallback, Context cxt, String uploadUrl,
			byte[] imageData, Map<String, String> args, QMCallback<Integer> progressCallback);

	/**
	 * Needs no arguments besides the callbacks, because it removes the current user's photo.
	 */
	void removeMyProfilePhoto(QMCallback<Boolean> completionCallback, QMCallback<Integer> progressCallback);
}
