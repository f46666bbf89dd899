/*
 * Fragment for composing a message to one or more attendees and sending it through the messaging
 * component. initData sets up the messaging and attendee DAOs. It reads the arguments (message id,
 * a preset recipient, subject, body, reply flag) into a MessageComposeTextData and hands that to
 * MessageComposeViewFragmentHelper, which owns the input widgets and is asked for the current text
 * and recipients. Recipients picked in the attendee picker arrive through an RxBus event and end
 * in onMessageRecipientSelected. Sending shows a progress dialog; the callback then clears the
 * form or notifies the listener on success, or shows an alert on failure.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.event.QMSelectedAttendeesEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.chat.adapter.QMChatMessageRecipientAdapter;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.view.MessageComposeListener;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MessageComposeFragment extends QMDetailsViewFragment
        implements AlertDialogFragmentListener, MessageComposeListener {

    /**
     * Dialog ids passed to QMAlertDialogFragment and handed back in the button callbacks to tell
     * the alerts apart.
     */
    protected static final int DIALOG_ALERT_ERROR_SENDING = 23;
    protected static final int DIALOG_ALERT_WARNING_DISCARD = 24;
    protected static final int DIALOG_ALERT_CACHING = 26;

    /**
     * Attendee ids to send to: seeded from the toAttendeeId argument, replaced by
     * prepareAttendeeIdsForSend before each send, and read again by the success callback for
     * analytics.
     */
    protected ArrayList<String> listOfAttendeeIdsForJsonRpc = new ArrayList<>();
    /**
     * Keyed by attendee id with the display name as value, as filled in initData and
     * onMessageRecipientSelected; it seeds the initial recipients of the compose data.
     */
    protected Map<String, String> namesToAttendeeIdsMap = new HashMap<>();

    private QMChatMessageRecipientAdapter sendeeAutoCompleterAdapter;

    private MessageComposeViewFragmentHelper mMessageComposeFragmentHelper;
    private QMMessagingComponent mQMMessagingComponent;
    private MessageDAO mMessageDAO;
    private AttendeeDAO mAttendeeDAO;
    /**
     * Set once the user confirms discarding or acknowledges the caching alert, so the discard
     * warning is not shown again while the screen closes.
     */
    private boolean mFinished = false;
    /**
     * From the messageComposeResetAfterSend argument: when true a successful send clears the form
     * and stays, otherwise the listener is told.
     */
    private boolean isComposeResetAfterSend = false;
    /**
     * Receives onMessageSentSuccess; resolved in onAttach from the parent fragment or activity,
     * falling back to this fragment when the activity does not implement MessageComposeListener.
     */
    private MessageComposeListener mListener;
    /**
     * Drives whether the send menu item is enabled; true at start only when the arguments bring
     * both a recipient and a non-empty subject.
     */
    private boolean mCanSendMessage = false;

    public static MessageComposeFragment newInstance(Bundle args) {
        MessageComposeFragment frag = new MessageComposeFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A nested fragment reports to its parent, a top-level one to its activity.
        if (getParentFragment() != null) {
            try {
                mListener = (MessageComposeListener) getParentFragment();
            } catch (Exception e) {

            }
        } else {
            try {
                mListener = (MessageComposeListener) getActivity();
            } catch (Exception e) {
                mListener = this;
            }
        }
    }

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Use the host component when it is the messaging component, otherwise look it up by key.
        if(qmComponent instanceof QMMessagingComponent) {
            mQMMessagingComponent = (QMMessagingComponent) qmComponent;
        } else {
            mQMMessagingComponent = (QMMessagingComponent) getQMComponentByKey(QMMessagingComponent.getComponentKey());
        }
        mMessageDAO = mQMMessagingComponent.getMessageDAO();

        QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent)
                qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();

        String title = null;
        String body = null;

        boolean isReply = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong yields 0 when ID is absent, and whatever mMessageDAO.init returns for that
            // id becomes the detail object.
            long id = bundle.getLong("ID");
            mDetailObject = mMessageDAO.init(id);

            isComposeResetAfterSend = getArguments().getBoolean("messageComposeResetAfterSend", false);

            // A single preset recipient: its id and full name are copied into both recipient
            // records, then the loaded attendee is invalidated.
            String attendeeIdSendFromExhibitorDetail = bundle.getString("toAttendeeId");
            if (!TextUtils.isEmpty(attendeeIdSendFromExhibitorDetail)) {
                QMAttendee attendee = mAttendeeDAO.init(attendeeIdSendFromExhibitorDetail);
                namesToAttendeeIdsMap.put(attendee.getObjectId(), attendee.getFullName());
                listOfAttendeeIdsForJsonRpc.add(attendee.getObjectId());
                attendee.invalidate();
            }

            isReply = bundle.getBoolean("reply", false);

            if (bundle.containsKey("body")) {
                body = bundle.getString("body");
                // The body is pushed two lines down, so a body of "Hi" becomes "\n\nHi" in the
                // input.
                body = "\n\n" + body;
            }

            if (bundle.containsKey("subject")) {
                title = bundle.getString("subject");
                // A subject key holding null becomes an empty string, while a missing key leaves
                // title null.
                if (title == null) {
                    title = "";
                }
            }

            if (!listOfAttendeeIdsForJsonRpc.isEmpty() && !TextUtils.isEmpty(title)) {
                mCanSendMessage = true;
            }
        }

        // Supplies recipient suggestions from the attendee DAO; its cursor is closed in onDestroy.
        sendeeAutoCompleterAdapter = new QMChatMessageRecipientAdapter(mContext, mAttendeeDAO, styleSheet);

        MessageComposeTextData initialDataForCompose = new MessageComposeTextData(namesToAttendeeIdsMap, title, body, isReply);
        mMessageComposeFragmentHelper = new MessageComposeViewFragmentHelper(qmQuickEvent, mMessageDAO, mAttendeeDAO, sendeeAutoCompleterAdapter, initialDataForCompose);

        // The helper also serves as the base class's detail helper, so attachFragment must come
        // after it is built.
        mDetailViewFragmentHelper = mMessageComposeFragmentHelper;
        mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);

        // Tapping select-recipient replaces the screen with the attendee picker and hides the
        // keyboard; picks come back through the RxBus event below.
        mMessageComposeFragmentHelper.setOnSelectRecipientListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QMFragment f = getQMQuickEvent().getQuickEventComponent().getAttendeesComponent().getSelectAttendeesFragment(null);

                ActivityUtility.setActivityFragmentContent(getActivity(), f);
                TextUtility.hideKeyboardFromTextView(getView());
            }
        });
        showKeyboard();

        // Each picked attendee arrives as an id-to-name entry and is added as a recipient; the
        // registration is removed by event class in onDestroy.
        RxBus.getInstance().register(QMSelectedAttendeesEvent.class, new Consumer<QMSelectedAttendeesEvent>() {
            @Override
            public void accept(QMSelectedAttendeesEvent qmSelectedAttendeesEvent) throws Exception {
                for( Map.Entry<String, String> entry : qmSelectedAttendeesEvent.getValues().entrySet()){
                    onMessageRecipientSelected(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    public void showKeyboard() {
        // SHOW_FORCED opens the soft keyboard even without a focused editor; being a toggle, a
        // call while it is showing closes it.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();

        // The helper's text watcher is attached only after the loader finishes, not in initData.
        mMessageComposeFragmentHelper.setTextWatcher();
    }

    /**
     * Reports the preset recipient id as the only parameter, or none when no toAttendeeId was
     * passed.
     */
    @Override public String[] getAnalyticsParams() {

        Bundle bundle = getArguments();
        String attendeeIdSendFromExhibitorDetail = null;
        if (bundle != null) {
            attendeeIdSendFromExhibitorDetail = bundle.getString("toAttendeeId");
        }

        String[] attendeeIds;
        if (TextUtils.isEmpty(attendeeIdSendFromExhibitorDetail)) {
            attendeeIds = new String[0];
        } else {
            attendeeIds = new String[1];
            attendeeIds[0] = attendeeIdSendFromExhibitorDetail;
        }
        return attendeeIds;

    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "compose:primary";
    }

    /**
     * Reads subject and body from the helper and rebuilds the id list, then either warns that no
     * attendee was chosen or shows a progress dialog and starts the send; the outcome arrives in
     * getSendMessageCallback.
     */
    protected void sendMessage(){

        MessageComposeTextData messageTextData = mMessageComposeFragmentHelper.getCurrentComposeTextData();
        String title = messageTextData.getSubject();
        String message = messageTextData.getBody();

        listOfAttendeeIdsForJsonRpc = prepareAttendeeIdsForSend();

        if(listOfAttendeeIdsForJsonRpc.isEmpty()){
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MSG_MISSING_ATTENDEE_MESSAGE));
        } else {
            ActivityUtility.showProgressDialog(getChildFragmentManager(), getQMQuickEvent().getLocaler().getString(L.ALERT_SENDING));
            mQMMessagingComponent.sendMessageWithIds(getSendMessageCallback(), listOfAttendeeIdsForJsonRpc, title, message);
        }
    }


    /**
     * Both branches post their work with runOnUiThread, so dismissing the progress dialog and
     * touching views happen there whatever thread done is called on.
     */
    protected QMCallback<Boolean> getSendMessageCallback() {
        QMCallback<Boolean> sendMessageCallback = new QMCallback<Boolean>() {

            @Override public void done(Boolean result, final Exception error) {

                if (error == null) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {

                            ActivityUtility.dismissProgressDialog(getChildFragmentManager());

                            // report local analytic for sending message
                            reportAnalyticsWithName(QMMessagingComponent.getComponentName(), "sent:primary", listOfAttendeeIdsForJsonRpc.toString());

                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_SUCCESS_MESSAGE));

                            if (isComposeResetAfterSend) {
                                clearAllFields();
                            } else {
                                mListener.onMessageSentSuccess();
                            }
                        }
                    });
                } else {
                    // The error message is matched against L constant names; ALERT_MESSAGE_CACHED
                    // selects the caching alert, whose OK closes the screen, and anything else
                    // shows the sending-error alert.
                    final String message = error.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override public void run() {

                            ActivityUtility.dismissProgressDialog(getChildFragmentManager());

                            L messageLocalized = null;
                            try {
                                // valueOf throws IllegalArgumentException for a name not in L and
                                // NullPointerException for null; both leave messageLocalized null,
                                // so ALERT_ERROR_MESSAGE is used.
                                messageLocalized = L.valueOf(message);
                            } catch (IllegalArgumentException | NullPointerException exception) {
                            }

                            Resources res = getResources();
                            int localizeId = message == null ? 0 : res.getIdentifier(
                                    message, "string", mContext.getPackageName());

                            if (messageLocalized == null) {
                                messageLocalized = L.ALERT_ERROR_MESSAGE;
                            }

                            int dialogId = DIALOG_ALERT_ERROR_SENDING;
                            if (messageLocalized.equals(L.ALERT_MESSAGE_CACHED)) {
                                dialogId = DIALOG_ALERT_CACHING;
                            }

                            String errorMessage = localer.getString(messageLocalized);

                            // inform the user of the error
                            informUserOfSendStatus(errorMessage, null, dialogId);

                            // Clear recipients and input fields
                            clearAllFields();
                        }
                    });
                }
            }
        };
        return sendMessageCallback;
    }

    /**
     * Rebuilds the id list from the helper's current recipients in the collection's iteration
     * order; if the helper returns no compose data the previous list is returned unchanged.
     */
    protected ArrayList<String> prepareAttendeeIdsForSend() {

        MessageComposeTextData messageTextData = mMessageComposeFragmentHelper.getCurrentComposeTextData();

        if(messageTextData != null) {
            ArrayList<String> attendeeIds = new ArrayList<String>();

            Collection<Recipient> recipients = messageTextData.getRecipients();

            for (Recipient data : recipients) {
                attendeeIds.add(data.getId());
            }
            listOfAttendeeIdsForJsonRpc = attendeeIds;

        }

        return listOfAttendeeIdsForJsonRpc;
    }


    /**
     * Shows a single-button OK alert under the given id, so its answer comes back through
     * onPositiveButtonClicked.
     */
    private void informUserOfSendStatus(String errorMessage, Bundle extras, int dialog_id) {

        QMAlertDialogFragment statusAlertDialog = QMAlertDialogFragment.newInstance(
                dialog_id,
                extras,
                null,
                errorMessage,
                localer.getString(L.BUTTON_OK),
                null);
        statusAlertDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    /**
     * True when body or subject holds any text; recipients alone do not trigger the warning.
     */
    public boolean shouldShowMessageDiscardWarning() {
        MessageComposeTextData messageTextData = mMessageComposeFragmentHelper.getCurrentComposeTextData();
        String message = messageTextData.getBody();
        String title = messageTextData.getSubject();
        return !TextUtils.isEmpty(message) || !TextUtils.isEmpty(title);
    }

    /**
     * OK arrives in onPositiveButtonClicked as DIALOG_ALERT_WARNING_DISCARD and closes the screen;
     * Cancel leaves the form as it is.
     */
    public void showMessageDiscardWarning() {
        String message = localer.getString(L.ALERT_LOST_CHANGE_MESSAGE);
        QMAlertDialogFragment dialog = QMAlertDialogFragment.newInstance(
                DIALOG_ALERT_WARNING_DISCARD,
                null,
                null,
                message,
                localer.getString(L.BUTTON_OK),
                localer.getString(L.BUTTON_CANCEL));
        dialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    /**
     * @return True if a warning message was shown.
     */
    public boolean checkAndShowMessageDiscardWarning() {
        boolean returnedTrue = false;
        // mFinished skips the warning once the user has already agreed to leave.
        if (!mFinished && shouldShowMessageDiscardWarning()) {
            showMessageDiscardWarning();
            returnedTrue = true;
        }
        return returnedTrue;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the send action; its enabled state is set in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem sendItem = menu.findItem(R.id.send);
        if (sendItem != null) {
            sendItem.setEnabled(mCanSendMessage);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Up returns at once only when no discard warning was shown; otherwise the dialog
            // decides.
            case android.R.id.home:
                if (!checkAndShowMessageDiscardWarning()) {
                    requestReturnToPreviousState();
                }
                break;
            case R.id.send:
                sendMessage();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Both the caching alert and the discard warning close the screen on OK, marking mFinished
     * first; the sending-error alert does nothing further.
     */
    @Override public void onPositiveButtonClicked(int aDialogId, Bundle aExtras) {

        switch (aDialogId) {
            case DIALOG_ALERT_CACHING:
                mFinished = true;
                mQMFragmentManager.requestReturnToPreviousState();
                break;
            case DIALOG_ALERT_WARNING_DISCARD:
                mFinished = true;
                mQMFragmentManager.requestReturnToPreviousState();
                break;
            default:
                break;
        }
    }


    @Override public void onNegativeButtonClicked(int aDialogId, Bundle aExtras) {

        switch (aDialogId) {

            case DIALOG_ALERT_WARNING_DISCARD: {
            }
        }
    }

    /**
     * Used when this fragment is its own listener: clears the form, hides the keyboard and pops
     * one back-stack entry if there is any.
     */
    @Override public void onMessageSentSuccess() {
        clearAllFields();
        TextUtility.hideKeyboardFromTextView(getView());
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Resets the helper's widgets and both recipient records, then redraws through refresh.
     */
    protected void clearAllFields() {
        mMessageComposeFragmentHelper.resetInputWidgetData();
        listOfAttendeeIdsForJsonRpc.clear();
        namesToAttendeeIdsMap.clear();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the suggestion cursor, if the adapter has one, when the fragment is destroyed.
        if (sendeeAutoCompleterAdapter != null && sendeeAutoCompleterAdapter.getCursor() != null) {
            sendeeAutoCompleterAdapter.getCursor().close();
        }
        // The consumer of picked attendees registered in initData goes with the fragment.
        RxBus.getInstance().unregister(QMSelectedAttendeesEvent.class);
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again and apply the new enabled state
     * to the send item.
     */
    protected void setCanSendMessage(boolean canSendMessage) {
        mCanSendMessage = canSendMessage;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onBackPress() {
        // Returning true consumes the back press while the warning is shown.
        return checkAndShowMessageDiscardWarning();
    }

    /**
     * Adds the recipient to the helper and the id-to-name map and reports a compose:secondary
     * analytics event; the hosting activity forwards its calls here too.
     */
    @Override
    public void onMessageRecipientSelected(String attendeeId, String attendeeName) {
        mMessageComposeFragmentHelper.addRecipient(attendeeId, attendeeName);
        namesToAttendeeIdsMap.put(attendeeId, attendeeName);
        reportAnalytics("compose:secondary");
    }
}
