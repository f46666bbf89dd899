package com.dralatix.conference.analytics.engine;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.event.AnalyticsSubmitResponse;
import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.conference.analytics.v1.AnalyticsParams;
import com.dralatix.conference.analytics.v1.AnalyticsParamsCreationHelper;
import com.dralatix.conference.analytics.v1.AnalyticsParamsCreationHelperImpl;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Bridges the app to its analytics backend in one of two modes held in mCurrentType. In V1 mode,
 * recordData saves each analytics object locally, and sendData later batches a session's rows into
 * a markBulk call through the cache helper. The callback then deletes the sent rows on success or
 * records the failure time on error. That time, shared by sendData and the callback, holds back V1
 * uploads for five minutes. In any other mode sendData forwards a prepared RPC request directly
 * and recordData does nothing.
 */
public class QMQPConnector implements QMAnalyticsConnector {
	
	/**
	 * A batch is sent only when it yields at least this many mark events.
	 */
	private static final int MINIMUM_MARK_EVENTS_COUNT = 4;
	/**
	 * A session needs at least this many stored rows before an upload is tried.
	 */
	private static final int LIMIT_BEFORE_SENDING = 10;
	private QMQuickEvent mQuickEvent;
	private AnalyticsType mCurrentType = AnalyticsType.V1;
	private Context mContext;
	
	public QMQPConnector(Context context, QMQuickEvent quickEvent){
		mQuickEvent = quickEvent;
		mContext = context;
	}
	@Override
	public AnalyticsType determineV1orV2DataSource() {
		return mCurrentType;
	}
	
	@Override
	public void setDataSourceType(AnalyticsType type){
		mCurrentType = type;
	}
	@Override
	public Object massageData(AnalyticsType type, Object dataToMassage) {
		// Switches the connector's mode as a side effect and returns the data unchanged.
		mCurrentType = type;
		return dataToMassage;
	}
	
	private long lastTimeAnalyticsSubmissionFailed = 0;
	/**
	 * Five minutes in milliseconds (300000); because the failure time starts at 0, the first
	 * attempt is not held back.
	 */
	static final long SUBMISSION_TIMER_AMOUNT = 1000*60*5;
	@Override
	public void sendData(Object ... parameters) {
		String analyticsURL = mQuickEvent.getAnalyticsUrlFull();
		// The full URL is preferred and the short one is the fallback; when both are empty only a
		// warning is logged, and sending still goes ahead.
		if(TextUtils.isEmpty(analyticsURL)){
			analyticsURL = mQuickEvent.getAnalyticsUrl();
		}
		if(TextUtils.isEmpty(analyticsURL)){
			QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).w("No analyticsURL found in application.xml.");
		}
		// Parameters are positional and cast without checks. V1 mode expects a CacheNetworkHelper,
		// a session ID and a device ID; other modes expect a network manager, a network context, a
		// request body and a completion callback. A wrong type throws ClassCastException.
		if(determineV1orV2DataSource() == AnalyticsType.V1){
			//Need to send cache.
			
			final CacheNetworkHelper cacheServiceCall = (CacheNetworkHelper) parameters[0];
			final String sessionId =  (String) parameters[1];
			String udid = (String) parameters[2];
			AnalyticsDAO dao =  mQuickEvent.getAnalyticsDAO();
			Cursor c = dao.getAnalyticsForSessionId(sessionId);
			
			if(c.getCount() >= LIMIT_BEFORE_SENDING){
				long currentTime = System.currentTimeMillis();
				// For example, after a failure at 1,000,000 ms, a call at 1,200,000 ms is only
				// 200,000 ms later, under 300,000, so it is skipped and the rows wait.
				if(currentTime - lastTimeAnalyticsSubmissionFailed >= SUBMISSION_TIMER_AMOUNT){
					AnalyticsParamsCreationHelper creationHelper = new AnalyticsParamsCreationHelperImpl(mContext, dao);
					AnalyticsParams aParams = creationHelper.getAnalyticsParamsList(sessionId, mQuickEvent.getAppId(), udid, mQuickEvent.getQMUserManager().getUserAttendeeId());
					ArrayList<Object> markEvents = aParams.getParams();
					QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).d(String.format("Sending analytics for session %s with %s events", sessionId, markEvents.size()));
					
					// With fewer events nothing is sent, and the rows stay in place for a later
					// call.
					if ( markEvents.size() >= MINIMUM_MARK_EVENTS_COUNT){
						cacheServiceCall.sendCache(
								mQuickEvent.getAppId(), 
								analyticsURL, 
								QMAnalyticsHelperImpl.ANALYTICS_RPC_METHOD_NAMES.markBulk.name(),
								0, 
								markEvents, 
								getAnalyticsCallback(sessionId, aParams.getAnalyticRowIds()) );
					}
				}
			}
			// The cursor serves only for its row count and is closed whichever way the checks
			// went.
			c.close();
		}else{
			NetworkManagerInterface networkManager = (NetworkManagerInterface) parameters[0];
			NetworkContext nc = (NetworkContext) parameters[1];
			QPJsonRequestBody body = (QPJsonRequestBody) parameters[2];
			NetworkCompletionCallback callback = (NetworkCompletionCallback) parameters[3];
			//Need to send a straight up api request.
			networkManager.callRPCMethodName(analyticsURL, nc, body, null, callback);				
		}
	}
	
	@Override
	public void recordData(Object data){
		if(determineV1orV2DataSource() == AnalyticsType.V1){
			// Save errors are printed and logged here instead of reaching the caller.
			try{
				((QMObject)data).save();
				Log.d(QMQPConnector.class.getSimpleName(), "Analytics data saved to DB");
			}catch(Exception e){
				try {
					throw new Exception(e);
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e(QMQPConnector.class.getSimpleName(), "Unable to save analytic data to DB");
				}
			}
		}
	}
	
	
	/**
	 * Captures the row IDs sent in this batch, so success deletes only those rows, and rows stored
	 * after the batch was built stay for the next upload.
	 */
	QMCallback<Boolean> getAnalyticsCallback(final String sessionId, final ArrayList<String> analyticRowIds){
		
		
		return new QMCallback<Boolean>(){

			@Override
			public void done(Boolean t, Exception e) {
				if(t){
					//clear the submitted analytics rows.
					mQuickEvent.getAnalyticsDAO().clearAnalytics(sessionId, analyticRowIds.toArray(new String[analyticRowIds.size()]));
					// Success posts a zero time, while failure posts the current time.
					QMEventBus.getInstance().post(new AnalyticsSubmitResponse(t, 0L));
					QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).i("Send QP analytics session success.");
				}else{
					// Setting this time makes sendData skip V1 uploads for the next five minutes.
					lastTimeAnalyticsSubmissionFailed = System.currentTimeMillis();
					QMEventBus.getInstance().post(new AnalyticsSubmitResponse(t,System.currentTimeMillis()));
					QMEventBus.getInstance().post(new onAnalyticsReportFailure());
				}
			}
			
		};
	}
	
}
