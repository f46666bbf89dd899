/*
 * Talks to the quick-meetings RPC endpoints and mirrors their replies into the local database.
 * Each public call builds a request body whose first argument is the user's auth token, marked
 * with redact(), and sends it with a fresh NetworkContext. The reply passes through a
 * NetworkCompletionBaseCallback and then into a QMCallback that parses it. A meeting download is
 * stored in a fixed order: meetings, then attendee-meeting links, then the server's vintage
 * timestamp, and a refresh event is posted on the bus afterwards. Meetings are also mirrored into
 * the user's schedule, and a created meeting gets a reminder.
 */
package com.dralatix.conference.quickmeetings.service;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickMeetingsNetworkHelperImpl extends BaseNetworkHelper implements QuickMeetingsNetworkHelper {

    /**
     * RPC method names; each one picks the endpoint URL through getRPCUrl and also names the
     * method inside the JSON request body.
     */
    private static final String MEETING_GET = "getMyMeetings";
    private static final String MEETING_CREATE = "createMeeting";
    private static final String MEETING_EDIT = "editMeeting";
    private static final String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
    private static final String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";
    private MeetingDAO mMeetingDAO;
    private MyScheduleDAO mMyScheduleDAO;
    private AttendeeMeetingsLinkDAO mAMDAO;
    private Context mContext;

    /**
     * Field initializers run right after super(qmQuickEvent) returns, so this reads mQuickEvent as
     * the base constructor left it; setQMQuickEvent later does not refresh it.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();
    private LastServerUpdateDAO mLastServerUpdateDAO;

    NetworkManagerInterface networkManagerInterface;

    private QMQuickMeetingsComponent qpQuickMeetingsComponent;

    public QuickMeetingsNetworkHelperImpl(QMQuickEvent qmQuickEvent, LastServerUpdateDAO lastServerUpdateDAO, NetworkManagerInterface networkManager, Context context){
		super(qmQuickEvent);
        mLastServerUpdateDAO = lastServerUpdateDAO;
        // The quick meetings component must be registered under its key, since the next three
        // lines read the meeting, schedule and link DAOs from it without a null check.
        qpQuickMeetingsComponent = ((QMQuickMeetingsComponent)qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey()));

        mMeetingDAO = qpQuickMeetingsComponent.getMeetingDAO();
        mMyScheduleDAO = qpQuickMeetingsComponent.getMyScheduleDAO();
        mAMDAO = qpQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
        this.networkManagerInterface = networkManager;
        this.mContext = context;
	}

    @Override
    public void getMyMeetings(QMCallback<Integer> handleResponseCallback, String timeStamp) {

        // Callbacks are layered outward: the network callback checks the transport error, the
        // string callback parses and stores the JSON, and the caller finally gets the number of
        // stored objects.
        QMCallback<String> responseCallback = getResponseCallback(handleResponseCallback);
        NetworkCompletionCallback networkCompletionCallback = getGetMeetingsCallback(responseCallback);

        String url = mQuickEvent.getRPCUrl(MEETING_GET);
        // Arguments are positional: the token, then the timestamp that the server presumably uses
        // to send only changes since then.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_GET)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(timeStamp)
                .build();
        networkManagerInterface.callRPCMethodName(
                url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback
        );
    }

    @Override
    public void createMeeting(QMCallback<Boolean> UpdateMeetingCallback, String title, String startTime, String endTime, String description, String location, String status, ArrayList<String> inviteeIds, String ownerId, String ownerType){
        // The create path reuses the get-meetings network callback, so a successful reply's raw
        // JSON reaches getCreateMeetingCallback for parsing.
        QMCallback<String> creatMeetingCallBack = getCreateMeetingCallback(UpdateMeetingCallback);
        NetworkCompletionCallback networkCompletionCallback = getGetMeetingsCallback(creatMeetingCallBack);

        String url = mQuickEvent.getRPCUrl(MEETING_CREATE);
        // Order of arguments is fixed by the server method: token, title, times, description,
        // location, status, invitee ids, owner type.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_CREATE)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(title)
                .add(startTime)
                .add(endTime)
                .add(description)
                .add(location)
                .add(status)
                .add(inviteeIds)
                .add(ownerType)
                .build();
        networkManagerInterface.callRPCMethodName(
                url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback
        );
    }

    @Override
    public void editMeeting(QMCallback<Boolean> UICallback, String meetingId, String status, String ownerId){

        // Only success or failure matters here, so the Boolean callback is wired straight to the
        // network layer with no parsing of the body.
        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(UICallback);

        String url = mQuickEvent.getRPCUrl(MEETING_EDIT);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_EDIT)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(meetingId)
                .add(status)
                .build();
        networkManagerInterface.callRPCMethodName(
                url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback
        );
    }

    @Override
    public void sendMeetingResponse(QMCallback<Boolean> responseCallback,
                                    String response,
                                    String message,
                                    String meetingId,
                                    String attendeeId){

        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(responseCallback);

        String url = mQuickEvent.getRPCUrl(MEETING_SEND_MEETING_RESPONSE);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_SEND_MEETING_RESPONSE)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(meetingId)
                .add(response)
                .add(message)
                .build();

        // A new context comes back from each getCurrentContext call, so turning caching on here
        // affects only this request.
        NetworkContext currentContext = getCurrentContext();
        currentContext.cacheRequired = true;

        networkManagerInterface.callRPCMethodName(
                url, currentContext, requestBody, getBaseQPHeaders(), networkCompletionCallback
        );
    }

    @Override
    public void ownerHasReadMeetingResponse(QMCallback<Boolean> ackCallback,
                                            String meetingId,
                                            String attendeeId,
                                            String flag) {

        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(ackCallback);

        String url = mQuickEvent.getRPCUrl(MEETING_OWNER_HAS_READ_MEETING);
        // Here the attendee id comes before the meeting id, unlike sendMeetingResponse, which
        // sends the meeting id first.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_OWNER_HAS_READ_MEETING)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(attendeeId)
                .add(meetingId)
                .build();

        NetworkContext currentContext = getCurrentContext();
        currentContext.cacheRequired = true;

        networkManagerInterface.callRPCMethodName(
                url, currentContext, requestBody, getBaseQPHeaders(),
                networkCompletionCallback);
    }

	/**
	 * Builds a fresh context on every call with caching off and an empty callback key; callers
	 * that want caching flip the flag on their own copy.
	 */
	public NetworkContext getCurrentContext(){
	    NetworkContext context = new NetworkContext();
		context.setAppId(mQuickEvent.getAppId());
		context.callbackKey = "";
		context.attendeeId = mUserManager.getUserAttendeeId();
		context.cacheRequired = false;
		return context;
	}

    /**
     * Wraps a string callback for the network layer: the base class sees the reply first, and the
     * caller is told about an error only when the base class reports it as not handled.
     */
    public NetworkCompletionCallback getGetMeetingsCallback(final QMCallback<String> responseCallback){
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                final boolean handled = super.done(headers, result, e);
                if (responseCallback != null) {
                    // An error the base class already handled skips the caller entirely, so the
                    // caller's callback is never invoked in that case.
                    if (e != null && !handled) {
                        responseCallback.done("", e);
                    } else if (e == null) {
                        responseCallback.done(result, null);
                        // True is returned only on success with a callback present; with a null
                        // callback the reply is still passed to super.done but the result is
                        // false.
                        return true;
                    }
                }
                return false;
            }
        };
        return networkCompletionCallback;
    }

    /**
     * Same flow as getGetMeetingsCallback but reduces the reply to a Boolean: false with the
     * exception on an unhandled error, true on success, and the body is ignored.
     */
    public NetworkCompletionCallback getEditMeetingsCallback(final QMCallback<Boolean> callback){
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                final boolean handled = super.done(headers, result, e);
                if (callback != null) {
                    if (e != null && !handled) {
                        callback.done(false, e);
                    } else if (e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
        return networkCompletionCallback;
    }

	/**
	 * Turns the raw getMyMeetings reply into stored rows and reports to the UI how many meetings
	 * plus links were processed; on a transport error it reports 0 with that error.
	 */
	public QMCallback<String> getResponseCallback(final QMCallback<Integer> UICallback){
		return new QMCallback<String>() {
			@Override
			public void done(String result, Exception e) {
				if (e != null) {
					if (UICallback != null) {
						UICallback.done(0, e);
					}
				} else {
					int numObjectsInResponse = 0;
                    Exception potentialJsonParsingException = null;
                    try {
						JSONObject response = new JSONObject(result);

                        // If meeting parsing throws UnknownTableColumnException, the count stays 0
                        // and links, timestamp and the refresh event are all skipped, because the
                        // catch below is reached first.
                        numObjectsInResponse += handleMeetingsResponses(response);
                        numObjectsInResponse += handleLinksResponses(response);

                        // The timestamp is stored only after both tables were written, so a failed
                        // meeting pass leaves the previous timestamp and the next request asks
                        // again from there.
                        handleLastUpdate(response);

                        QMQuickMeetingsDidRefreshMeetingsEvent event = new QMQuickMeetingsDidRefreshMeetingsEvent();
                        getEventBusInstance().post(event);
                    } catch (UnknownTableColumnException ex) {
                        QL.with(mQMContext, this).e("Error parsing meetings response for getMyMeetings", ex);
                        QMInvalidStateEvent invalidStateEvent = new UnknownTableColumnEvent(mQMContext, ex.getMessage());
                        getEventBusInstance().post(invalidStateEvent);
                        // The caught exception is handed to the UI together with whatever count
                        // was reached, so a caller can see both a partial count and the error.
                        potentialJsonParsingException = ex;
                    } catch (JSONException ex) {
                        QL.with(mQMContext, this).e("Error parsing success response for getMyMeetings", ex);
                        potentialJsonParsingException = ex;
                    }
					if (UICallback != null) {
						UICallback.done(numObjectsInResponse, potentialJsonParsingException);
					}
				}
			}
		};
	}

    /**
     * Kept as an overridable method so the bus used for the refresh and invalid-state events can
     * be swapped.
     */
    protected QMEventBus getEventBusInstance(){
        return QMEventBus.getInstance();
    }

    /**
     * A missing or non-array "Meetings" key is only logged and counts as 0; it does not stop the
     * links and timestamp from being processed.
     */
    protected int handleMeetingsResponses(JSONObject jsonObj) throws UnknownTableColumnException {
        int size = 0;
        try{
            JSONArray Meetings = jsonObj.getJSONArray("Meetings");
            ArrayList<QMMeeting> mMeetings = parseMeetingsJSONResponse(Meetings);
            updateMeetings(mMeetings);
            size = mMeetings.size();
        }catch(JSONException e){
            QL.with(mQMContext, this).e("Error parsing success response for getMyMeetings Meetings object", e);
        }
        return size;
    }

    /**
     * A JSONException partway through stops the loop but keeps the meetings already built; for
     * example, a bad third element leaves a list of two.
     */
    protected ArrayList<QMMeeting> parseMeetingsJSONResponse(JSONArray meetings) throws UnknownTableColumnException {
        ArrayList<QMMeeting> mMeetings = new ArrayList<QMMeeting>();
        try{
            int size = meetings.length();
            for(int i = 0; i < size; i++){
                JSONObject obj = meetings.getJSONObject(i);
                // A blank DAO object is filled from the JSON; an unknown column surfaces as
                // UnknownTableColumnException and leaves this method uncaught.
                QMMeeting aMeeting = mMeetingDAO.init();
                aMeeting.setWithJSONObject(obj);
                mMeetings.add(aMeeting);
            }
        }catch (JSONException e){
            QL.with(mQMContext, this).e("Error parsing meetings response for getMyMeetings", e);
        }
        return mMeetings;
    }

    /**
     * Merges incoming meetings into the table and then reconciles the user's schedule against
     * every meeting the user owns.
     */
    protected void updateMeetings(ArrayList<QMMeeting> meetings){
        String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        for(int i = 0, size = meetings.size(); i<size; i++){
            QMMeeting meeting = meetings.get(i);

            QMMySchedule mySchedule;
            try{
                String meetingId = meeting.getMeetingId();
                QMMeeting check = mMeetingDAO.init(meetingId);
                boolean exists = check.exists();
                // For a meeting already stored, only its active flag and status are copied from
                // the server, so other local fields keep their stored values.
                if(exists){
                    check.setQmActive(meeting.getQmActive());
                    check.setStatus(meeting.getStatus());
                    check.save();
                }else{
                    meeting.save();
                }
                check.invalidate();

                mySchedule = mMyScheduleDAO.init(meeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), attendeeId);
                // Example: an incoming meeting with status "Cancelled" whose schedule entry exists
                // gets that entry inactivated; a null status throws here and is logged by the
                // catch below.
                if (mySchedule.exists() && meeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name())) {
                    mySchedule.inActivate();
                }
                mySchedule.invalidate();

            }catch(Exception e){
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }
        }



        // This second pass reads the owned meetings back from the database, so it also covers
        // owned meetings that were not in this reply.
        final Cursor allMeetingsCursor = mMeetingDAO.getAllOwnedMeetingsByAttendeeId(attendeeId);

        for(int index = 0; index < allMeetingsCursor.getCount(); index ++){
            QMMeeting meeting = mMeetingDAO.init(allMeetingsCursor, index);

            QMMySchedule mySchedule = mMyScheduleDAO.init(meeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), attendeeId);
            // An existing schedule entry is inactivated when its meeting is no longer active; an
            // owned meeting with no entry is converted into a new one.
            if(mySchedule.exists()){
                if(!meeting.isActive()){
                    try {
                        mySchedule.inActivate();
                    } catch (Exception e){
                        QL.with(mQMContext, this).e("Meeting exists but couldn't update", e);
                    }
                }
            } else {
                try{
                    QMMySchedule converted = mMyScheduleDAO.init(meeting, attendeeId, this.mContext);
                    converted.save();
                    converted.invalidate();
                } catch (Exception e){
                    QL.with(mQMContext, this).e("Convert Meeting to My Schedule but failed with ", e);
                }
            }
            mySchedule.invalidate();
        }
        // The cursor is closed only after every row was read, since each init reads from it by
        // index.
        allMeetingsCursor.close();
    }

    /**
     * Mirrors handleMeetingsResponses for the "AttendeeMeetingLinks" array; a missing key is
     * logged and counts as 0.
     */
    protected int handleLinksResponses(JSONObject jsonObj){
        int size = 0;
        try{
            JSONArray Links = jsonObj.getJSONArray("AttendeeMeetingLinks");
            ArrayList<QMAttendeeMeetingsLink> mLinks = parseAttendeeMeetingLinksJSONResponse(Links);
            updateMeetingLinks(mLinks);
            size = mLinks.size();
        }catch(JSONException e){
            QL.with(mQMContext, this).e("Error parsing success response for getMyMeetings AttendeeMeetingLinks object", e);
        }
        return size;
    }

    /**
     * Unlike meeting parsing, an unknown column here is caught in place, so the links parsed
     * before it are still returned and stored.
     */
    protected ArrayList<QMAttendeeMeetingsLink> parseAttendeeMeetingLinksJSONResponse(JSONArray mLinks){
        ArrayList<QMAttendeeMeetingsLink> mAttendeeMeetingLinks = new ArrayList<QMAttendeeMeetingsLink>();
        try{
            final int size = mLinks.length();
            for(int i = 0; i < size; i++){
                JSONObject obj = mLinks.getJSONObject(i);
                QMAttendeeMeetingsLink link = mAMDAO.init(obj);
                mAttendeeMeetingLinks.add(link);
            }
        }  catch (UnknownTableColumnException e) {
            QL.with(mQMContext, this).e("Error parsing attendeeMeetingLinks response for getMyMeetings", e);
            QMInvalidStateEvent event = new UnknownTableColumnEvent(mQMContext, e.getMessage());
            // This posts straight to QMEventBus.getInstance(), so an override of
            // getEventBusInstance does not receive this event.
            QMEventBus.getInstance().post(event);
        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing attendeeMeetingLinks response for getMyMeetings", e);
        }
        return mAttendeeMeetingLinks;
    }

    /**
     * Merges links by their id: existing rows take the server's active flag, viewed flag, status
     * and response, and new links are saved as they arrived.
     */
    protected void updateMeetingLinks(ArrayList<QMAttendeeMeetingsLink> links){
        for (int i = 0, size = links.size(); i < size; i++) {

            QMAttendeeMeetingsLink aLink = links.get(i);

            try {
                String linkId = aLink.getAttendeeMeetingLinkId();
                QMAttendeeMeetingsLink check = mAMDAO.init(linkId);
                boolean exists = check.exists();
                if (exists) {
                    check.setQmActive(aLink.getQmActive());
                    check.setOwnerHasViewedResponse(aLink.getOwnerHasViewedResponse());
                    check.setStatus(aLink.getStatus());
                    // An empty response from the server keeps the stored one, so a blank value
                    // never erases an answer the attendee already gave.
                    if(!TextUtility.isEmpty(aLink.getResponse())){
                        check.setResponse(aLink.getResponse());
                    }
                    check.save();
                } else {
                    aLink.save();
                }
                check.invalidate();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }
        }
    }
    protected void handleLastUpdate(JSONObject jsonObj){
        try {
            // The key is read as "vintageTimestamp"; a missing key throws JSONException and is
            // logged below.
            String vintageTimeStamp = jsonObj.getString("vintageTimestamp");
            // A non-numeric or empty timestamp is logged like a missing one and leaves the stored
            // timestamp as it was.
            long meetingUpdateVintageTimeStamp = Long.parseLong(vintageTimeStamp);

            // Stored per attendee under the quickMeeting type, so each user's next getMyMeetings
            // call starts from their own last vintage.
            mLastServerUpdateDAO.setLastServerUpdate(mQuickEvent.getQMUserManager().getUserAttendeeId(),
                    LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(), null, meetingUpdateVintageTimeStamp);

        } catch (JSONException | NumberFormatException e) {
            QL.with(mQMContext, this).e("Error parsing vintageTimeStamp in getMyMeetings ", e);
        }
    }

    /**
     * Handles the createMeeting reply: a transport error yields false with the error, while any
     * reply that reached this point yields true, even when its JSON could not be parsed.
     */
    protected QMCallback<String> getCreateMeetingCallback(final QMCallback<Boolean> uiCallback){
        return new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                if (e != null) {
                    if (uiCallback != null) {
                        uiCallback.done(false, e);
                    }
                } else {
                    try {
                        JSONObject response = new JSONObject(result);
                        // The created meeting arrives as a single object under "Meetings", not as
                        // an array, so it is handled separately from the download path.
                        if (response.has("Meetings")) {
                            handleCreateMeetingResponse(response.getJSONObject("Meetings"));
                        }
                    } catch (JSONException ex) {
                        QL.with(mQMContext, this).e("Error parsing creatMeetings response ", ex);
                    }
                    if (uiCallback != null) {
                        uiCallback.done(true, null);
                    }
                }
            }
        };
    }

    /**
     * Saves the one created meeting, adds a schedule entry for the meeting's attendee id, and
     * registers a reminder for it.
     */
    protected void handleCreateMeetingResponse(JSONObject jsonObj) {
        // A list is used so that a failed parse leaves it empty and the save loop below does
        // nothing.
        ArrayList<QMMeeting> meetingsList = new ArrayList<QMMeeting>();
        try {
            QMMeeting meeting = mMeetingDAO.init();
            meeting.setWithJSONObject(jsonObj);
            meetingsList.add(meeting);
        } catch (ClassCastException e) {
            QL.with(mQMContext, this).e("Could not cast or commit JSON update:  " + e.getMessage());
        } catch (Exception e) {
            QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " + e.getMessage());
        }

        for (QMMeeting meeting : meetingsList) {
            try {
                meeting.save();
                // The schedule entry is built from the meeting object after it is saved, and the
                // reminder is added only once that entry saved without throwing.
                QMMySchedule mySchedule = mMyScheduleDAO.init(meeting, meeting.getAttendeeId(), mContext);
                mySchedule.save();
                qpQuickMeetingsComponent.addToMyReminder(mySchedule);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Replaces the event used for URLs and app id, but mQMContext keeps the value taken at
	 * construction.
	 */
	public void setQMQuickEvent(QMQuickEvent qmQuickEvent){
		mQuickEvent = qmQuickEvent;
	}
	
	public void setUserManager(QMUserManager userManager){
		mUserManager = userManager;
	}

    /**
     * Setters let the last-update and link DAOs be swapped for others after construction.
     */
    public void setLastUpdate(LastServerUpdateDAO mLastServerUpdate){
        this.mLastServerUpdateDAO = mLastServerUpdate;
    }
    public void setAttendeeMeetingsLinkDAO(AttendeeMeetingsLinkDAO attendeeMeetingLinksDAO) {
        this.mAMDAO = attendeeMeetingLinksDAO;
    }
}
