/*
 * Turns app-wide bus events into user feedback on one activity. It shows toasts for gamification,
 * speakout and cached web-service results, logout alerts for idle sessions or deleted attendees,
 * and an error dialog when database parsing fails. Otto delivers each event to every @Subscribe
 * method whose parameter type matches, so a QMCacheWebServiceSentEvent reaches both the game-cache
 * handler and the web-service handler. Handlers may be invoked off the main thread, so UI work is
 * posted through runOnUiThread. No handler fires until registerToListenForEvents is called, and
 * unregisterToListenForEvents stops delivery.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dralatix.conference.attendees.event.NonExistentAttendeeEvent;
import com.dralatix.conference.gamification.event.QMGameActivityCallbackFailEvent;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutToastEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMEstabrookErrorDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class EventNotifierReceiverNotifier extends QMEventBusReceiverBase {

    private QMActionBarFragmentActivity mActivity;

    /**
     * The activity supplies toasts, dialogs, the QMQuickEvent configuration and analytics
     * reporting for every handler below.
     */
    public EventNotifierReceiverNotifier(QMActionBarFragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Resolves the event message through L.getString and toasts it, anchored to the focused view
     * when there is one.
     */
    @Subscribe
    public void onGameResponseComplete(final QMGamificationToastEvent event) {
        // Posting to the UI thread lets this handler be invoked from whatever thread posted the
        // event.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = event.getMessage();
                String resolvedMessage = L.getString(mActivity,message);
                // With no focused view, the activity itself anchors the toast; otherwise the
                // focused view is passed instead.
                if (mActivity.getCurrentFocus() == null) {
                    ActivityUtility.showSmartToastMessage(mActivity,resolvedMessage);
                } else {
                    ActivityUtility.showSmartToastMessage(mActivity.getCurrentFocus(),resolvedMessage);
                }
            }
        });
    }

    /**
     * Reacts only to gameSubmit results; the same event type also reaches
     * onCacheWebServiceComplete, which handles the other methods.
     */
    @Subscribe
    public void onGameCacheSubmitComplete(final QMCacheWebServiceSentEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String method = event.getMethod();
                if (TextUtils.equals(method, "gameSubmit")) {
                    JSONObject response = event.getResponse();
                    try {
                        // getBoolean and getString throw JSONException when a key is missing or
                        // has the wrong type, which ends the handler silently with no toast.
                        Boolean display = response.getBoolean("display");
                        if (display) {
                            // Joins the header note and the text with a space: headerNote "Level
                            // up" and text "50 points" give "Level up 50 points", and an empty
                            // header note gives " 50 points" with a leading space.
                            String responseMessage = "";
                            String text = response.getString("text");
                            String headerNote = response.getString("headerNote");
                            if (!TextUtility.isEmpty(headerNote)) {
                                responseMessage = responseMessage + headerNote;
                            }
                            if (!TextUtility.isEmpty(text)) {
                                responseMessage = responseMessage + " " + text;
                            }
                            // The composed string goes through L.getString like the raw messages
                            // in the other handlers.
                            String resolvedMessage = L.getString(mActivity, responseMessage);
                            ActivityUtility.showSmartToastMessage(mActivity, resolvedMessage);
                        }
                    } catch (JSONException exception) {
                        //NO-OP
                    }
                }
            }
        });
    }

    /**
     * Overload for gamification callback failures; unlike the toast-event handler, it always
     * anchors the toast to the activity.
     */
    @Subscribe
    public void onGameResponseComplete(final QMGameActivityCallbackFailEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = event.getMessage();
                String resolvedMessage = L.getString(mActivity,message);
                ActivityUtility.showSmartToastMessage(mActivity,resolvedMessage);
            }
        });
    }

    /**
     * Receives the same QMCacheWebServiceSentEvent as onGameCacheSubmitComplete and splits on
     * whether the method is the POST verb name or an RPC method name.
     */
    @Subscribe
    public void onCacheWebServiceComplete(final QMCacheWebServiceSentEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String method = event.getMethod();
                // For POST requests the component name picks the message; only "Speakouts"
                // produces a toast, and any other component shows nothing.
                if (method.equals(NetworkManagerInterface.RESTMethod.POST.name())) {
                    String component = event.getComponentName();
                    switch (component) {
                        case "Speakouts":
                            // The enum constant's name is the lookup key handed to L.getString.
                            String localizedString = L.ALERT_SPEAKOUT_POST_UPDATED.name();
                            String resolvedString = L.getString(mActivity, localizedString);
                            ActivityUtility.showSmartToastMessage(mActivity, resolvedString);
                            break;
                    }
                } else {
                    // For named RPC methods only "submitPost" is handled, with a long toast; every
                    // other method is ignored.
                    switch (method) {
                        case "submitPost":
                            String localizedString = L.getString(mActivity,L.ALERT_SESSION_QA_SUBMITTED_MESSAGE);
                            ActivityUtility.showLongToastMessage(mActivity,localizedString);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Toasts the resolved speakout message and records a successful speakout submission for
     * analytics.
     */
    @Subscribe
    public void onSpeakOutResponseComplete(final QMSpeakOutToastEvent event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = event.getMessage();
                String resolvedMessage = L.getString(mActivity,message);
                ActivityUtility.showSmartToastMessage(mActivity,resolvedMessage);
            }
        });
        // Sits outside the runnable, so it runs on the delivering thread and is not deferred with
        // the toast.
        mActivity.reportAnalyticsWithName("Speakouts", "SubmitSpeakoutSuccess");
    }

    /**
     * Unless the current activity class is excluded, hands the idle alert to the logout management
     * component with a callback that opens the post-logout screen.
     */
    @Subscribe
    public void onSessionManagementIdle(IdleActivityEvent event){
        // Class.toString() yields "class " plus the fully qualified name, so the checked string
        // looks like "class com.dralatix.qmactivity.someactivity".
        String activityName = TextUtility.toLower(mActivity.getClass().toString());
        boolean shouldIgnoreClass = QMLogoutManagementComponent.shouldIgnoreClass(activityName);
        if(!shouldIgnoreClass) {
            QMQuickEvent quickEvent = mActivity.getQMQuickEvent();
            QMLogoutManagementComponent logoutManagementComponent = quickEvent.getQuickEventComponent().getLogoutManagementComponent();
            // Without a logout management component, no alert is shown.
            if(logoutManagementComponent != null) {
                QMLogonComponent logonComponent = quickEvent.getQuickEventComponent().getLogonComponent();
                logoutManagementComponent.displaySessionManagementAlert(mActivity, logOutCallback(logonComponent));
            }
        }
    }

    /**
     * Looks up the logon component by key in the component map rather than through
     * getQuickEventComponent; when none is registered, the event is ignored.
     */
    @Subscribe
    public void onSessionManagementAttendeeDeleted(NonExistentAttendeeEvent event){
        QMQuickEvent quickEvent = mActivity.getQMQuickEvent();
        final QMLogonComponent logonComponent = (QMLogonComponent) quickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        if(logonComponent != null){
            Localer localer = quickEvent.getLocaler();
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(localer.getString(L.ALERT_SESSION_MANAGEMENT_ATTENDEE_DELETED_TITLE));
            builder.setMessage(localer.getString(L.ALERT_SESSION_MANAGEMENT_ATTENDEE_DELETED_MESSAGE));
            // Pressing OK performs the logout RPC, and its callback then opens the post-logout
            // screen.
            builder.setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    logonComponent.logOutRPC(mActivity, logOutCallback(logonComponent));
                }
            });
            // The builder is assembled on the delivering thread but shown on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }
    }

    /**
     * Builds the completion callback shared by both logout paths.
     */
    private QMCallback<Boolean> logOutCallback(final QMLogonComponent logonComponent){
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                // A failed logout is only logged; the code below still runs, so the user leaves
                // the current screen either way.
                if (!aBoolean) {
                    QL.with(mActivity.getQMQuickEvent().getQMContext(), this).e("Logout RPC failed.", e);
                }

                Intent intent = logonComponent.getIntentAfterLogout(mActivity);
                mActivity.startActivity(intent);
            }
        };
    }

    /**
     * Reacts to the event that DataUpdateNetworkHelperImpl posts when Gson cannot map the status
     * data section.
     */
    @Subscribe
    public void onDatabaseParsingFail(OnDatabaseParseFailedEvent event) {
        QMQuickEvent quickEvent = mActivity.getQMQuickEvent();
        QMContext qmContext = quickEvent.getQMContext();
        Bundle args = new Bundle();
        // The app id travels to the dialog in its arguments under "snapEventAppId", along with the
        // event's message.
        args.putString("snapEventAppId", qmContext.getAppId());
        final QMEstabrookErrorDialogFragment errorDialogFragment = QMEstabrookErrorDialogFragment.newInstance(3100, args, event.message);
        // The dialog is created on the delivering thread but launched on the UI thread under the
        // tag "InvalidState".
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.launchDialog(errorDialogFragment, "InvalidState");
            }
        });
    }

    @Override
    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }

}
