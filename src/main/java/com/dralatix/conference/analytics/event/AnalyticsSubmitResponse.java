package com.dralatix.conference.analytics.event;

/**
 * Event describing the result of submitting analytics sessions to the server:
 * whether the submit was successful and, if not, when it last failed.
 */
public class AnalyticsSubmitResponse {

	/**
	 * Both values are fixed at construction; a receiver reads them but cannot change the event
	 * after it is posted.
	 */
	private final boolean mSuccess;
	private final long mLastFailureTime;

	/**
	 * The failure time is taken as given, so a successful response may still carry an earlier
	 * failure time.
	 */
	public AnalyticsSubmitResponse(boolean isSuccess, long lastFailureTime) {
		this.mSuccess = isSuccess;
		this.mLastFailureTime = lastFailureTime;
	}

	/**
	 * Gets whether the last session submission was successful
	 * 
	 * @return boolean mSuccess
	 */
	public boolean isSuccess() {
		return mSuccess;
	}

	/**
	 * Gets the time of the last failed submission
	 * 
	 * @return long mLastFailureTime
	 */
	public long getLastFailureTime() {
		return mLastFailureTime;
	}
}
