/*
 * Fragment that shows the meeting owner's details for one quick meeting. initData loads the
 * meeting from the "ID" argument and attaches the component's detail helper. bindContents then
 * marks accepted or declined responses the owner has not yet seen as viewed. The helper's cancel
 * button calls showCancelDialog. Confirming while online sends a Cancelled status edit, and the
 * success callback inactivates the owner's schedule entry, saves the new status and leaves the
 * screen. Bus registration is tied to registerBusStops and unregisterBusStops.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuickMeetingOwnerDetailsFragment extends QMDetailsViewFragment
        implements AlertDialogFragmentListener {

    /**
     * Passed to the confirmation dialog and checked in onPositiveButtonClicked, so only this
     * dialog's Yes starts a cancellation.
     */
    private static final int DIALOG_CANCEL_CONFIRM = 55;

    private QMQuickMeetingsComponent mQuickMeetingsComponent;

    private QMMeeting mMeeting;

    private MeetingDAO mMeetingDAO;
    private AttendeeMeetingsLinkDAO mAMDAO;
    private MyScheduleDAO mMyScheduleDAO;
    /**
     * Kept as a field so onDestroy can close the cursor opened in bindContents.
     */
    private Cursor mAttendeeMeetingCursor;

    //Event bus methods
    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    public interface OnFragmentDoneListener {
        void onFragmentDone();
    }

    // Optional listener, set when the container activity implements it
    OnFragmentDoneListener mCallback;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only host activities that implement OnFragmentDoneListener are stored; otherwise
        // mCallback stays null and handleCancelSuccess falls back to requestReturnToPreviousState.
        if (activity instanceof OnFragmentDoneListener) {
            mCallback = (OnFragmentDoneListener) activity;
        }

    }
    
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

        // The component must be a QMQuickMeetingsComponent; any other type throws
        // ClassCastException here.
        mQuickMeetingsComponent = (QMQuickMeetingsComponent)qmComponent;

        mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
        mAMDAO = mQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();

        // MySchedule is optional; when it is absent mMyScheduleDAO stays null, and
        // handleCancelSuccess then skips the schedule update.
        QMComponent myScheduleComponent = qmComponent.getQMQuickEvent().getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey());

        if(myScheduleComponent != null){
            mMyScheduleDAO = ((QMMyScheduleComponent)(myScheduleComponent)).getMyScheduleDAO();
        }

        //get Meeting object to process

        Bundle bundle = getArguments();
        if(bundle != null){
            // Bundle.getLong returns 0 when "ID" is absent, so a missing key loads the meeting
            // with id 0. Without any arguments, mDetailObject keeps its earlier value.
            long _id = bundle.getLong("ID");
            mDetailObject = mMeetingDAO.init(_id);
        }

        mMeeting = (QMMeeting)mDetailObject;

        // An exception is only logged. The null check below then turns a missing helper into
        // IllegalArgumentException, but a helper that threw inside attachFragment stays set.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the meeting DAO from the component if the field is null when the fragment
        // resumes.
        if(mMeetingDAO == null){
            mMeetingDAO = mQuickMeetingsComponent.getMeetingDAO();
        }
    }

    @Override
	protected void bindContents(){
        //populate the screen
        super.bindContents();
        //get attendees of the Meeting
        mAttendeeMeetingCursor = mAMDAO.getAttendeeMeetingLinkForMeeting(mMeeting.getMeetingId());

        //process the attendees, if the status has not been viewed by owner, update the owner_has_viewed to true
        ArrayList<QMAttendeeMeetingsLink>  listOfAttendeeMeetingLinks = mAMDAO.convertToList(mAttendeeMeetingCursor);

        Hashtable<String, Object> contents = new Hashtable<String, Object>();
        contents.put(localer.getString(L.LABEL_INVITEES_TITLE), listOfAttendeeMeetingLinks);

        // True selects the branch that writes the viewed flag to the local database, not the
        // web-service call.
        boolean shouldAcknowledgeLocally = true;

        sendMeetingResponseAcknowledgement(listOfAttendeeMeetingLinks, shouldAcknowledgeLocally);
	}

    protected void showCancelDialog() {
        // Yes and No come back through this fragment's AlertDialogFragmentListener methods, tagged
        // with DIALOG_CANCEL_CONFIRM.
        QMAlertDialogFragment progressFragment = QMAlertDialogFragment.newInstance(DIALOG_CANCEL_CONFIRM, null,
                localer.getString(L.BUTTON_CANCEL), localer.getString(L.ALERT_QUESTION_CANCEL_MEETING_MESSAGE),
                localer.getString(L.ALERT_YES), localer.getString(L.ALERT_NO));
        progressFragment.show(getChildFragmentManager(),
                QMAlertDialogFragment.TAG);
    }

    protected void handleCancelSuccess() {
        ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_QUICKMEETINGS_CONFIRM_CANCEL_MESSAGE));
        // The schedule entry is keyed by meeting id, the meeting DAO's object type name and the
        // current user's attendee id. It is null when the MySchedule component is absent.
        QMMySchedule ms = mMyScheduleDAO != null ? mMyScheduleDAO.init(mMeeting.getMeetingId(), mMeetingDAO.getObjectTypeName(),getQMQuickEvent().getQMUserManager().getUserAttendeeId()) : null;

        try {
            // Only an existing entry is inactivated; the finally block invalidates ms even if
            // inActivate throws.
            if (ms != null && ms.exists()) {
                ms.inActivate();
            }
        } catch (Exception e) {
            QL.with(qmContext, this).e("Error inactivating MySchedule object ", e);
        } finally {
            if (ms != null) {
                ms.invalidate();
            }
        }

        // The host activity's listener is preferred for leaving the screen; without one, the
        // fragment manager returns to the previous state.
        if (mCallback != null) {
            mCallback.onFragmentDone();
        } else {
            mQMFragmentManager.requestReturnToPreviousState();
        }

    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle args) {
        // A Yes while offline does nothing here. The progress dialog opens after the edit request
        // is sent and is dismissed in cancelMeetingCallback.
        if (dialogId == DIALOG_CANCEL_CONFIRM && ActivityUtility.isOnlineForAction(mContext)) {

            mQuickMeetingsComponent.editMeeting(cancelMeetingCallback(), mMeeting.getMeetingId(), QMMeeting.MEETING_STATUS.Cancelled.name(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
            ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_CANCELLING));
        }

    }

    /**
     * Declining leaves the meeting unchanged.
     */
    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle args) {

    }

    private QMCallback<Boolean> cancelMeetingCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception error) {

                // UI work is moved onto the UI thread because the callback's thread is not
                // guaranteed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                        if (success) {
                            //set meeting cancelled in the DB, setting the status
                            handleCancelSuccess();
                            //post WS success

                            mMeeting.setStatus( QMMeeting.MEETING_STATUS.Cancelled.name());
                            // The Cancelled status is saved only after handleCancelSuccess has
                            // already requested leaving the screen; a save failure only prints the
                            // stack trace.
                            try {
                                mMeeting.save();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // On failure the meeting and the screen stay as they were, so the
                            // owner can try cancelling again.
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));

                        }
                    }
                });
            }
        };
    }

    /**
     * Send an acknowledgement for the meeting response, either locally or in the form of a WS call
     *
     * @param listOfAttendeeMeetingLinks - the list of attendee objects
     * @param shouldAcknowledgeLocally - whether to only mark the response as viewed in the local DB
     */
    private void sendMeetingResponseAcknowledgement(ArrayList<QMAttendeeMeetingsLink>  listOfAttendeeMeetingLinks, boolean shouldAcknowledgeLocally) {

        // Offline, no response is acknowledged; unseen links stay unflagged until a later
        // bindContents runs online.
        if (ActivityUtility.isOnline(mContext)) {

            Cursor c = mAMDAO.getAttendeeMeetingLinkForMeeting(mMeeting.getMeetingId());

            String meetingResponse;
            for (QMAttendeeMeetingsLink link: listOfAttendeeMeetingLinks) {
                meetingResponse = link.getStatus();
                // A link qualifies only when its status is Accepted or Declined and its viewed
                // flag is not "1". For example, Accepted with any other flag qualifies, while a
                // link already flagged "1" is skipped.
                if (!(link.getOwnerHasViewedResponse().equals("1")) && (QMMeeting.MEETING_RESPONSE.Accepted.name().equals(meetingResponse)  || QMMeeting.MEETING_RESPONSE.Declined.name().equals(meetingResponse) )) {

                    // The refresh event is posted once for each qualifying link, so three unseen
                    // responses post three events.
                    QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
                    // The local branch saves the flag immediately. The web-service branch sets it
                    // only when getAckMeetingResponseWSCallback receives true.
                    if (shouldAcknowledgeLocally) {
                        link.setOwnerHasViewedResponse("1");
                        try {
                            link.save();
                        } catch (Exception e) {
                            QL.with(qmContext, this).e("Error saving ackMeeting response ", e);
                        }
                    } else {
                        //make a WS call to tell them we've seen the response
                        mQuickMeetingsComponent.ownerHasReadMeetingResponse(getAckMeetingResponseWSCallback(link),mMeeting.getMeetingId(), link.getAttendeeId(), "1");
                    }
                }
            }

            c.close();
        }
    }

    private QMCallback<Boolean> getAckMeetingResponseWSCallback(final QMAttendeeMeetingsLink meetingLink) {

        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean response, Exception error) {

                // A false response leaves the flag unchanged, so the link qualifies again on a
                // later bindContents.
                if(response){
                    meetingLink.setOwnerHasViewedResponse("1");
                    try {
                        meetingLink.save();
                        // The toast is shown only after the save succeeds, and it is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtility.showShortToastMessage(mContext, "Response acknowledged.");
                            }
                        });
                    } catch (Exception e) {
                        QL.with(qmContext, this).e("Error parsing ackMeeting response ", e);
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null if bindContents never ran, hence the check.
        if (mAttendeeMeetingCursor != null) {
            mAttendeeMeetingCursor.close();
        }
    }
}
