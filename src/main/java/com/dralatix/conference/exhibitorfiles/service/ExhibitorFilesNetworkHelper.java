package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of exhibitor files: the documents the attendee has unlocked, and unlocking an
 * exhibitor's documents with a pin or scanned code.
 */
public interface ExhibitorFilesNetworkHelper {

	/**
	 * Fetches the exhibitor's documents the attendee has unlocked and stores them as scanned.
	 */
	void getUnlockedDocuments(Context activity, String exhibitorId, QMCallback<Boolean> callback);

	/**
	 * Unlocks the exhibitor's documents that match the pin and stores them as scanned.
	 */
	void unlockDocuments(Context activity, String pin, String exhibitorId, QMCallback<Boolean> callback);
}
