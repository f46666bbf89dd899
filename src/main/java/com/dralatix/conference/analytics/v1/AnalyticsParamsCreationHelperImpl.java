/*
 * Turns the stored analytics rows of one session, read through AnalyticsDAO, into an
 * AnalyticsParams. That result holds the kept row ids and a payload list that starts with app id,
 * UDID and "SILENT", followed by one AnalyticsParam per kept row. A first startSession row gets
 * fourteen values, including build number, OS release, device name and locale, while markEvent
 * rows get seven row fields. The cursor is closed once the result is built.
 */
package com.dralatix.conference.analytics.v1;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AnalyticsParamsCreationHelperImpl implements AnalyticsParamsCreationHelper {

	Context mContext;
	AnalyticsDAO mAnalyticsDAO;
	
	/**
	 * AnalyticsParamsCreationHelperImpl provides an implementation of the {@link AnalyticsParamsCreationHelper#getAnalyticsParamsList getAnalyticsParamsList} method
	 *
	 * @param context
	 * @param analyticsDAO
	 */
	public AnalyticsParamsCreationHelperImpl(Context context, AnalyticsDAO analyticsDAO) {
		mContext = context;
		mAnalyticsDAO = analyticsDAO;
	}

	@Override
    public AnalyticsParams getAnalyticsParamsList(String sessionId, String appID, String UDID, String attendeeId) {
		ArrayList<String> analyticRowIds = new ArrayList<String>();
    	ArrayList<Object> analytics = new ArrayList<Object>();
        // Header values followed by one AnalyticsParam per stored row
        analytics.add(appID);
        analytics.add(UDID);
        analytics.add("SILENT");
        
    	// This context is used only to log duplicate-row warnings.
    	QMContext qmContext = new QMContext(appID);
        Cursor cursor = mAnalyticsDAO.getAnalyticsForSessionId(sessionId);
        // With no rows, the result has an empty id list and a payload of just the three header
        // values.
        if (cursor.getCount() > 0) {
        	cursor.moveToFirst();
        	int count = cursor.getCount();
            Set<String> addedRowIds = new HashSet<String>();
            boolean hasAddedStartSession = false;
        	for (int i = 0; i < count; i++) {
                QMAnalytics row = mAnalyticsDAO.init(cursor,i);
        		String methodName = row.getMethodName();
        		ArrayList<String> innerParams = new ArrayList<String>();
                String rowId = ""+row.getId();
        		// A row whose id was already seen is only logged; it goes into neither list.
        		if(addedRowIds.contains(rowId)) {
                    QL.with(qmContext, this).key(QL.LOG_KEY.Analytics).w(String.format("Duplicate analytic event was found with rowId [%s]. Skipped.", rowId));
                } else {
                    if (methodName.equals(QMAnalytics.START_SESSION) && !hasAddedStartSession) {
        				innerParams.add(row.getAppID());
                        innerParams.add(row.getTimestamp());
                        innerParams.add(row.getSessionID());
                        innerParams.add(row.getUDID());
                        innerParams.add(mContext.getString(R.string.buildNumber));
                        innerParams.add("Android");
                        innerParams.add(Build.VERSION.RELEASE);
                        // Manufacturer and model are joined and then all slashes and backslashes
                        // are removed, so "Acme" and "X1" give "AcmeX1".
                        innerParams.add((Build.MANUFACTURER + "/" + Build.MODEL).replace("\\", "").replace("/", ""));
                        innerParams.add(QMLocale.getSystemLocale());
                        innerParams.add("0");
                        innerParams.add("0");
                        innerParams.add("default");
                        innerParams.add(attendeeId);
                        innerParams.add(row.getIsLoginSession());
                        hasAddedStartSession = true;
        			} else if (methodName.equals(QMAnalytics.START_SESSION) && hasAddedStartSession) {
        				break;
        			} else if (methodName.equals(QMAnalytics.MARK_EVENT)) {
        				innerParams.add(row.getAppID());
                        innerParams.add(row.getTimestamp());
                        innerParams.add(row.getSessionID());
                        innerParams.add(row.getUDID());
                        innerParams.add(row.getEventName());
                        innerParams.add(row.getPID());
                        innerParams.add(row.getSID());
        			}
        			// Any kept row with a method other than the two handled above is still added,
        			// with an empty parameter list.
        			analyticRowIds.add(rowId);
                    addedRowIds.add(rowId);
                    analytics.add(new AnalyticsParam(String.valueOf(row.getId()), methodName, innerParams));
                }
        	}
        }
        // The row ids follow the same order as the AnalyticsParam entries after the header.
        AnalyticsParams analyticsParams = new AnalyticsParams(analyticRowIds, analytics);
        cursor.close();
		return analyticsParams;
	}

}
