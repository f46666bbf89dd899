/*
 * Pairs a bulk analytics payload with the ids of its source rows; both lists are kept by
 * reference, so later changes to them show through the getters.
 */
package com.dralatix.conference.analytics.v1;

import java.util.ArrayList;

/**
 * The payload of one bulk analytics send: the parameters of the markBulk call, and the ids of the
 * stored rows they hold, to clear once the send succeeded.
 */
public class AnalyticsParams {

	private final ArrayList<String> mAnalyticRowIds;
	private final ArrayList<Object> mParams;

	public AnalyticsParams(ArrayList<String> analyticRowIds, ArrayList<Object> params) {
		mAnalyticRowIds = analyticRowIds;
		mParams = params;
	}

	public ArrayList<String> getAnalyticRowIds() {
		return mAnalyticRowIds;
	}

	public ArrayList<Object> getParams() {
		return mParams;
	}
}
