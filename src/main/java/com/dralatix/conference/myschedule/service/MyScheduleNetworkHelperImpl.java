/*
 * Calls the server's schedule RPC methods and keeps the local schedule table in step with the
 * answers. Each public method builds a NetworkContext and a request body, then passes them to the
 * network manager with a completion callback from the matching factory method. The fetch callback
 * stores AttendeeEventLinks rows through insertMyScheduleFromJSON, the add callback saves a new
 * row, and the remove callback inactivates the given row. Outcomes go to the event bus and to the
 * caller's QMCallback.
 */
package com.dralatix.conference.myschedule.service;

import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidDeleteEventFromMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailDeleteEventFromMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailToAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three requests go through the supplied network manager; the DAOs are only used inside
 * completion callbacks, after the server has answered.
 */
public class MyScheduleNetworkHelperImpl extends BaseNetworkHelper implements MyScheduleNetworkHelper{

	QMContext mQMContext;
	private MyScheduleDAO mMyScheduleDAO;
	private EventDAO mEventDAO;
	
	NetworkManagerInterface networkManager;


    public MyScheduleNetworkHelperImpl(QMQuickEvent quickEvent,
                                       MyScheduleDAO msDAO,
                                       EventDAO eventDAO,
                                       NetworkManagerInterface cachingNetworkManager
    ) {

        super(quickEvent);
        mQMContext = quickEvent.getQMContext();
        mMyScheduleDAO = msDAO;
        mEventDAO = eventDAO;


        networkManager = cachingNetworkManager;
	}
	
	@Override
	public void getMySchedule(QMCallback<Integer> callback) {
		NetworkCompletionCallback networkCompletionCallback = getGetMyScheduleCompletionCallback(callback);
		String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.getMySchedule.name());
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = false;
		// The body holds only the method name and the authentication token; unlike the add and
		// remove requests, there is no further argument and the callback key is empty.
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(
				MYSCHEDULE_RPC_METHOD_NAMES.getMySchedule.name())
				.add(mUserManager.getUserAuthenticationToken())
				.redact()
				.build();

        networkManager.callRPCMethodName(url,
                currentContext,
                requestBody,
                getBaseQPHeaders(),
                networkCompletionCallback);
	}

	@Override
	public void addToMySchedule(QMEvent qEvent, QMCallback<Boolean> callback) {
		NetworkCompletionCallback networkCompletionCallback = getAddToMyScheduleCompletionCallback(qEvent, callback);
		String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		// For an event with object id "E1" the key is "Add_E1"; removal uses the "Remove_" prefix,
		// so the two requests for one object get different keys.
		currentContext.callbackKey = "Add_"+qEvent.getObjectId();
		currentContext.cacheRequired = false;
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(
				MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name())
				.add(mUserManager.getUserAuthenticationToken())
				.redact()
				.add(qEvent.getObjectId())
				.add("Add")
				.build();

        networkManager.callRPCMethodName(url,
                currentContext,
                requestBody,
                getBaseQPHeaders(),
                networkCompletionCallback);
	}

	@Override
	public void deleteFromMySchedule(QMMySchedule qMySchedule, QMCallback<Boolean> callback) {
		NetworkCompletionCallback networkCompletionCallback = getRemoveFromScheduleCompletionCallback(qMySchedule, callback);
		String url = mQuickEvent.getRPCUrl(MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		// The key uses the row's object id, but the body sends getMyScheduleObjectId, which
		// insertMyScheduleFromJSON fills with the event id; unlike get and add, cacheRequired is
		// true.
		currentContext.callbackKey = "Remove_"+qMySchedule.getObjectId();
		currentContext.cacheRequired = true;
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(
				MYSCHEDULE_RPC_METHOD_NAMES.AddRemoveMySchedule.name())
				.add(mUserManager.getUserAuthenticationToken())
				.redact()
				.add(qMySchedule.getMyScheduleObjectId())
				.add("Remove")
				.build();

        networkManager.callRPCMethodName(url,
                currentContext,
                requestBody,
                getBaseQPHeaders(),
                networkCompletionCallback);
	}
	
    
    /**
     * The base class's done runs first and reports whether it already handled the error. The
     * caller's callback hears of a network error only if it did not, but the failure event is
     * posted either way.
     */
    protected NetworkCompletionCallback getGetMyScheduleCompletionCallback(final QMCallback<Integer> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                boolean success = false;
                boolean exceptionHandled = super.done(headers, result, e);
                if (e != null) {
                    // send some event that didRefreshMyScheduleFail
                    if (callback != null && !exceptionHandled) {
                        callback.done(0, e);
                    }
                    getEventBusInstance().post(new QMMyScheduleDidFailRefreshMyScheduleEvent());
                } else {
                    Exception potentialException = null;
                    int numObjectsInResponse = 0;
                    
                        try {
                        	// A missing key or malformed JSON throws here or inside
                        	// insertMyScheduleFromJSON and ends the loop early; rows saved before
                        	// that stay saved and are counted.
                        	JSONObject jsonResults = getJSONObject(result);
                    		JSONArray attendeeEventLinkArray = jsonResults.getJSONArray("AttendeeEventLinks");
                    		for(int i = 0; i < attendeeEventLinkArray.length(); i++) {
								JSONObject obj = attendeeEventLinkArray.getJSONObject(i);
								// Only changed rows count, e.g. three rows whose second event is
								// not in the local event table give 2.
								if (insertMyScheduleFromJSON(obj)) {
									numObjectsInResponse++;
								}
							}
                    		// things like didRefreshMyScheduleSucceeded
                            getEventBusInstance().post(new QMMyScheduleDidRefreshMyScheduleEvent());
                            
                        } catch (Exception parseException) {
                        	potentialException = parseException;
    						// things like didRefreshMyScheduleFail
    						QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " + parseException.getMessage(), parseException);
                        	getEventBusInstance().post(new QMMyScheduleDidFailRefreshMyScheduleEvent());
						}
                        // success is only reported when a callback was given
                        if (callback != null) {
                            // After a parse error the callback still receives the partial count
                            // together with the exception, so the number is only meaningful when
                            // the exception is null.
                            callback.done(numObjectsInResponse, potentialException);
                            if(potentialException == null) {
                            	success = true;
                            }
                        }
                }
                return success;
            }
        };
    }

	protected QMEventBus getEventBusInstance() {
		return QMEventBus.getInstance();
	}

	/**
	 * Applies one AttendeeEventLinks row and returns whether a row was saved or deleted. qmActive
	 * 1 with a known event saves the row, qmActive 0 may delete a stored row, and any other case
	 * changes nothing, including qmActive 1 for an event missing locally.
	 */
	protected boolean insertMyScheduleFromJSON(JSONObject obj) throws Exception {
    	String eventId = obj.getString("eventId");
		// A missing createdBy and any value other than "user" both give 0.
		int userAdded = 0;
		if(obj.has("createdBy")){
			if(TextUtils.equals(obj.getString("createdBy"), "user")){
				userAdded = 1;
			} else {
				userAdded = 0;
			}
		}
		boolean changed = false;
		// Looked up by event id and current attendee; exists() tells whether such a row is stored,
		// and the handle is invalidated at the end unless something throws.
		QMMySchedule qMySchedule = mMyScheduleDAO.init(eventId, mUserManager.getUserAttendeeId());

		if (obj.getInt("qmActive") == 1) {
			QMEvent qEvent = mEventDAO.init(eventId);
			if (qEvent.exists()) {
				// found the event. Lets see if we have a MySchedule created
				if(!qMySchedule.exists()){
					qMySchedule.invalidate();
					qMySchedule = mMyScheduleDAO.init();
				}
				changed = true;
				
				String attendeeEventLinkId = obj.getString("attendeeEventLinkId");
				
				//if attendeeEventLinkId is null or empty
				if (TextUtils.isEmpty(attendeeEventLinkId)) {
					// The fallback joins the two ids, e.g. eventId "42" and attendeeId "7" give
					// "42-7".
					attendeeEventLinkId = obj.getString("eventId")+"-"+obj.getString("attendeeId");
				}

				qMySchedule.setTitle(qEvent.getTitle());
				qMySchedule.setDate(qEvent.getEventDate());
				qMySchedule.setStartTime(qEvent.getStartTime());
				qMySchedule.setEndTime(qEvent.getEndTime());
				qMySchedule.setMyScheduleId(attendeeEventLinkId);   // comes from the server
				qMySchedule.setMyScheduleObjectId(obj.getString("eventId"));
				qMySchedule.setObjectType(mEventDAO.getObjectTypeName());
				qMySchedule.setAttendeeId(obj.getString("attendeeId"));
				qMySchedule.setUserAdded(userAdded);
				qMySchedule.setQmActive(obj.getInt("qmActive"));
				
				qMySchedule.save();
			}
			qEvent.invalidate();
		} else if (obj.getInt("qmActive") == 0 && qMySchedule.exists()) {
			// Rows the user did not add are removed once the server marks them inactive.
			if(qMySchedule.getUserAdded() == 0){//user did not add this myschedule, delete the item so it doesnt show up anymore.
				qMySchedule.delete(qMySchedule.getMyScheduleId());
				changed = true;
			}

			// A user-added row is removed only if the incoming row is also user created; stored 1
			// with incoming 0 keeps the row and leaves changed false.
			if(qMySchedule.getUserAdded() == 1 && userAdded == 1){//user added and it was a user added myschedule, delete the item so it doesnt show up anymore.
				qMySchedule.delete(qMySchedule.getMyScheduleId());
				changed = true;
			}
		}
		qMySchedule.invalidate();
		return changed;
	}
	
	/**
	 * A malformed string throws JSONException, which the fetch callback catches as a parse
	 * failure.
	 */
	public JSONObject getJSONObject(String result) throws JSONException {
		return new JSONObject(result);
	}
	
	/**
	 * An error whose message equals the name of L.ALERT_MESSAGE_CACHED is not treated as a
	 * failure: it falls through to the else branch, and the row is saved locally as if the server
	 * had succeeded.
	 */
	NetworkCompletionCallback getAddToMyScheduleCompletionCallback(final QMEvent qEvent, final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                boolean returnValue = true;
                boolean exceptionHandled = super.done(headers, result, e);
                if (e != null 
                		&& !L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
                    // send some event that adding event to my schedule failed
                    if (e != null && !exceptionHandled) {
                        // The callback and the bus event both fire only if the base class did not
                        // already handle the error.
                        if (callback != null) {
                            callback.done(false, e);
                        }
                        getEventBusInstance().post(new QMMyScheduleDidFailToAddEventToMyScheduleEvent());
                    }
                } else{  
                	Exception potentialException = null;
                	QMMySchedule ms = null;
                	try{
                		// The row is built from the event and the current attendee; analytics and
                		// the success event follow only if saving did not throw.
                		ms = mMyScheduleDAO.init(qEvent, mUserManager.getUserAttendeeId());
                		ms.save();
                		mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleAdd", qEvent.getObjectId());
                		//things like addEventToMyScheduleSucceeded
                        getEventBusInstance().post(new QMMyScheduleDidAddEventToMyScheduleEvent());
                	
                	} catch(Exception e1){
                		potentialException = e1;
                		//things like didaddEventToMyScheduleFail
                		QL.with(mQMContext, this).key("My Schedule").e("Could not save newly added Event into local MySchedule table. ", e1);
                		getEventBusInstance().post(new QMMyScheduleDidFailToAddEventToMyScheduleEvent());
                	} finally{
                		// ms stays null if init itself threw, so only a created row is
                		// invalidated.
                		if(ms != null){
                			ms.invalidate();
                		}
                	}

                    // The method returns true whenever a callback was given, even if saving
                    // failed; without a callback, or after a network failure, it returns false.
                    if (callback != null) {
                        callback.done(potentialException == null? true:false, potentialException);
                        return returnValue;
                    }
                }
                return false;
            }
        };
    }

	/**
	 * Will remove the item from the local schedule in the done method of the callback
	 * @return
	 */
	NetworkCompletionCallback getRemoveFromScheduleCompletionCallback(
			final QMMySchedule qMySchedule, final QMCallback<Boolean> callback) {
        // Error handling matches the add callback, including the ALERT_MESSAGE_CACHED case falling
        // through to the local work.
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                boolean returnValue = true;
                boolean exceptionHandled = super.done(headers, result, e);
                if (e != null 
                		&& !L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
                    // send some event that deleting from my schedule failed
                    if (e != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(false, e);
                        }
                        getEventBusInstance().post(new QMMyScheduleDidFailDeleteEventFromMyScheduleEvent());
                    }
                } else{  
                	Exception potentialException = null;
                	try{
                		// The event id is read before inActivate and is reported to analytics
                		// under MyScheduleDelete.
                		String eventId = qMySchedule.getMyScheduleObjectId();
                		qMySchedule.inActivate();
                		
                		mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleDelete", eventId);
                		// things removeFromScheduleSucceeded
                        getEventBusInstance().post(new QMMyScheduleDidDeleteEventFromMyScheduleEvent());
                	} catch(Exception e1){
                		potentialException = e1;
                		QL.with(mQMContext, this)
                			.key("My Schedule")
                			.e("Could not delete MySchedule from local MySchedule table.", e1);
                		// things like didDeleteMyScheduleFail
                		getEventBusInstance().post(new QMMyScheduleDidFailDeleteEventFromMyScheduleEvent());
                	} 
                    // As with add, true is returned only when a callback was given.
                    if (callback != null) {
                        callback.done(potentialException == null? true:false, potentialException);
                        return returnValue;
                    }
                }
                return false;
            }
        };
    }
	
	/**
	 * Callbacks read this field when they run, so callbacks that were already built also use the
	 * replacement DAO.
	 */
	protected void setMyScheduleDAO(MyScheduleDAO testDAO) {
		mMyScheduleDAO = testDAO;
		
	}
	
	protected void setEventDAO(EventDAO testDAO) {
		mEventDAO = testDAO;
		
	}

}
