/*
 * Shows one meeting to the invited attendee and handles the answer. initData loads the meeting by
 * the "ID" argument and loads the attendee's link, marks the link read, then passes both to
 * QuickMeetingInviteeDetailViewFragmentHelper. That helper's buttons call showDeclineDialog or
 * sendMeetingResponse. The answer goes out through the component, and the callback switches to the
 * UI thread. On success it stores the answer on the link, posts a refresh on the event bus and
 * leaves the screen through the host listener or the fragment manager. The link is shared with the
 * helper and is invalidated in onDestroy.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Detail screen for an invitee: opening it marks the invitation as read (and a cancellation the
 * invitee had accepted as acknowledged); the invitee accepts, or declines with an optional
 * message.
 */
public class QuickMeetingInviteeDetailsFragment extends QMDetailsViewFragment {

    /**
     * Cast from qmComponent in initData; it supplies both DAOs and sends the response.
     */
    private QMQuickMeetingsComponent mQuickMeetingsComponent;

    /**
     * The same object as mDetailObject, typed as a meeting.
     */
    private QMMeeting mMeeting;

    /**
     * The current attendee's invitation for this meeting. It may have no stored row, so every
     * write first checks exists().
     */
    private QMAttendeeMeetingsLink mMeetingLink;

    /**
     * Lets the host close itself after an answer is sent;
     * QuickMeetingInviteeDetailsFragmentActivity implements it.
     */
    public interface OnFragmentDoneListener {
        void onFragmentDone();
    }

    // Optional listener, set when the container activity implements it
    OnFragmentDoneListener mCallback;

    /**
     * The extras must hold the meeting's row id as a long under "ID", which initData reads.
     */
    public static QuickMeetingInviteeDetailsFragment newInstance(Bundle extras) {
        QuickMeetingInviteeDetailsFragment frag = new QuickMeetingInviteeDetailsFragment();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that does not implement the listener leaves mCallback null, and
        // handleResponseSuccess then returns through the fragment manager instead.
        if (activity instanceof OnFragmentDoneListener) {
            mCallback = (OnFragmentDoneListener) activity;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mQuickMeetingsComponent = (QMQuickMeetingsComponent) qmComponent;
        MeetingDAO meetingDAO = mQuickMeetingsComponent.getMeetingDAO();
        AttendeeMeetingsLinkDAO meetingLinkDAO = mQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when "ID" is missing.
            long _id = bundle.getLong("ID");
            mDetailObject = meetingDAO.init(_id);
        }
        // Without arguments, mDetailObject keeps whatever the base class set; the next lines need
        // it to be a QMMeeting that is not null.
        mMeeting = (QMMeeting) mDetailObject;

        // The link is looked up by meeting id and the current attendee id. It must exist before
        // markInvitationRead runs and before the helper is built, because both use it.
        mMeetingLink = meetingLinkDAO.init(mMeeting.getMeetingId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
        // Runs on every initData, but writes only when something actually changes.
        markInvitationRead();

        mDetailViewFragmentHelper = new QuickMeetingInviteeDetailViewFragmentHelper(qmQuickEvent, mMeetingLink);
        mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
    }

    /**
     * Saves the invitation as read, and a pending cancellation as acknowledged, then tells the
     * badge holders.
     */
    protected void markInvitationRead() {
        // A link with no stored row has nothing to mark.
        if (!mMeetingLink.exists()) {
            return;
        }
        boolean changed = false;
        // Read is stored as "1"; any other value, including null, counts as unread.
        if (!"1".equals(mMeetingLink.getIsRead())) {
            mMeetingLink.setIsRead("1");
            changed = true;
        }
        // Only CancelPending is rewritten here; every other status is left as it is.
        if (QMMeeting.MEETING_RESPONSE.CancelPending.name().equalsIgnoreCase(mMeetingLink.getStatus())) {
            mMeetingLink.setStatus(QMMeeting.MEETING_RESPONSE.CancelAcknowledged.name());
            changed = true;
        }
        // Saving and posting happen only on a change, so reopening an invitation that is already
        // read posts nothing.
        if (changed) {
            try {
                mMeetingLink.save();
                // Posted after the save, so listeners that reload see the new read flag and
                // status.
                QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
            } catch (Exception e) {
                // A failed save is only logged, and the screen still opens.
                QL.with(qmContext, this).e("Error saving meeting invitation as read ", e);
            }
        }
    }

    protected void showDeclineDialog() {
        // A new field for each dialog; it is final so the button listener can read the typed text.
        final EditText messageText = new EditText(mContext);
        messageText.setHint(localer.getString(L.LABEL_ENTER_DECLINE_MESSAGE));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(localer.getString(L.LABEL_DECLINE_MEETING_TITLE))
                .setView(messageText)
                .setPositiveButton(localer.getString(L.BUTTON_DECLINE_MSG), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The typed text is sent as it is, and it may be empty.
                        sendMeetingResponse(QMMeeting.MEETING_RESPONSE.Declined.name(), messageText.getText().toString());
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, and nothing is sent.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    /**
     * Sends the invitee's answer; nothing happens when offline, isOnlineForAction tells the user.
     */
    protected void sendMeetingResponse(String response, String message) {
        // When offline, no progress dialog is shown and no callback will come.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // Only the response callback dismisses this dialog, so the component must always call
            // done.
            ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_SENDING_RESPONSE_MESSAGE));
            // The callback captures the response and message, so the success path can store
            // exactly what was sent.
            mQuickMeetingsComponent.sendMeetingResponse(getMeetingResponseCallback(response, message), response, message,
                    mMeeting.getMeetingId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
        }
    }

    private QMCallback<Boolean> getMeetingResponseCallback(final String response, final String message) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception error) {
                // The callback may arrive off the UI thread, and the dialog and toasts need it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                        // A null result counts as failure, the same as false; the error argument
                        // is not looked at.
                        if (success != null && success) {
                            handleResponseSuccess(response, message);
                        } else {
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_QUICKMEETINGS_UNABLE_TO_RESPOND_MESSAGE));
                        }
                    }
                });
            }
        };
    }

    protected void handleResponseSuccess(String response, String message) {
        // The answer is kept locally at once; the meetings are fetched again for the server's view.
        if (mMeetingLink.exists()) {
            mMeetingLink.setStatus(response);
            mMeetingLink.setResponse(message);
            try {
                // If this save fails, it is only logged, and the user still sees the "sent" toast.
                mMeetingLink.save();
            } catch (Exception e) {
                QL.with(qmContext, this).e("Error saving meeting response ", e);
            }
        }
        ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_SENT_MEETING_RESPONSE_MESSAGE));
        // Asks for the meetings to be fetched again, so the list reflects the server.
        QMEventBus.getInstance().post(new QMQuickMeetingsRefreshMeetingsEvent());

        // The host activity finishes itself; without a host listener, the fragment manager goes
        // back one state.
        if (mCallback != null) {
            mCallback.onFragmentDone();
        } else {
            mQMFragmentManager.requestReturnToPreviousState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked for null because the fragment can be destroyed before initData has set the link.
        if (mMeetingLink != null) {
            mMeetingLink.invalidate();
        }
    }
}
