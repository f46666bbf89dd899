/*
 * Turns data-update events for its own database context into feedback for the user. Check-start,
 * not-found and complete events show a short message, progress events update a system
 * notification, and failures open an alert dialog. Messages come from the Localer when one is
 * given, otherwise from the bundled string resources. All UI work is posted through runOnUiThread.
 * The failed, not-found and complete handlers dismiss the progress notification first.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class DataUpdateEventReceiverSnackbarNotifier extends DataUpdateEventBusReceiverBase {

    /**
     * Passed as the dialog id to QMAlertDialogFragment.newInstance for the failure alert.
     */
    public static final int DIALOG_CONNECTION_ERROR = 5;
    /**
     * One shared id lets updateProgress keep refreshing a single notification and lets the
     * handlers that end an update dismiss that same one.
     */
    static final int NOTIFICATION_PROGRESS_ID = 501;
    Notifier mNotifier;
    /**
     * Holds the last failure dialog so that a second failure does not open another dialog while
     * the first is still added.
     */
    DialogFragment mDialogShowing;
    private QMStyleSheet mStylesheet;
    private FragmentManager mFragmentManager;
    private Activity mActivity;
    private Localer mLocaler;
    private View mContainerView;

    public DataUpdateEventReceiverSnackbarNotifier(Notifier notifier, Activity activity, FragmentManager fragmentManager, QMDBContext dBContext, Localer localer, QMStyleSheet stylesheet) {
        super(dBContext);
        this.mNotifier = notifier;
        this.mActivity = activity;
        this.mLocaler = localer;
        this.mFragmentManager = fragmentManager;
        this.mStylesheet = stylesheet;
        // This lookup tries layout, then containerLayout. Each handler that shows a message
        // repeats the lookup with coordinatorLayout first and overwrites this value before using
        // it.
        mContainerView = mActivity.findViewById(R.id.layout);
        if (mContainerView == null) {
            mContainerView = mActivity.findViewById(R.id.containerLayout);
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateCheckStatusEvent(OnDataUpdateCheckStatusStartEvent event) {
        // Events for other database contexts are dropped, so several notifiers on one bus only
        // react to their own data.
        if (getDBContext().equals(event.qmContext)) {
            String message;
            if (mLocaler != null) {
                // The resource string is passed as the default value that getContainerString can
                // fall back on.
                message = mLocaler.getContainerString(L.ALERT_CHECKING_FOR_UPDATES, mActivity.getString(R.string.ALERT_CHECKING_FOR_UPDATES));
            } else {
                message = mActivity.getString(R.string.ALERT_CHECKING_FOR_UPDATES);
            }
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The order of preference is coordinatorLayout, then layout, then
                    // containerLayout; the first view the activity contains is used to host the
                    // message.
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    ActivityUtility.showSmartToastMessage(mContainerView, message);
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
        if (getDBContext().equals(event.qmContext)) {

            String message;
            String buttonText;
            // Only failures that are not a NetworkManagerException use the localized data-update
            // error. A network failure always gets the resource connection-error text and OK
            // label, even when a Localer exists.
            if (mLocaler != null && !(event.getException() instanceof NetworkManagerException)) {
                message = mLocaler.getContainerString(L.ALERT_DATA_UPDATE_ERROR, mActivity.getString(R.string.ALERT_DATA_UPDATE_ERROR));
                buttonText = mLocaler.getContainerString(L.BUTTON_OK, mActivity.getString(R.string.BUTTON_OK));
            } else {
                message = mActivity.getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE);
                buttonText = mActivity.getString(R.string.BUTTON_OK);
            }

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mNotifier.dismissNotification(NOTIFICATION_PROGRESS_ID);
                    // A new dialog is created only when none has been shown yet or the previous
                    // one is no longer added. For example, a dismissed alert allows the next
                    // failure to show again.
                    if (mDialogShowing == null || (mDialogShowing != null && !mDialogShowing.isAdded())) {
                        mDialogShowing = QMAlertDialogFragment.newInstance(DIALOG_CONNECTION_ERROR, null, null, message, buttonText, null);
                        mDialogShowing.show(mFragmentManager, QMAlertDialogFragment.TAG);
                    }
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
        if (getDBContext().equals(event.qmContext)) {
            String message;
            if (mLocaler != null) {
                message = mLocaler.getContainerString(L.LABEL_NOTIFICATION_NO_UPDATE_FOUND, mActivity.getString(R.string.LABEL_NOTIFICATION_NO_UPDATE_FOUND));
            } else {
                message = mActivity.getString(R.string.LABEL_NOTIFICATION_NO_UPDATE_FOUND);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNotifier.dismissNotification(NOTIFICATION_PROGRESS_ID);
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    ActivityUtility.showSmartToastMessage(mContainerView, message);
                }
            });
        }
    }



    @Override
    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        if (getDBContext().equals(event.qmContext)) {
            String message;
            if (mLocaler != null) {
                // This handler uses getString without a resource default, unlike the check-start
                // and not-found handlers.
                message = mLocaler.getString(L.LABEL_NOTIFICATION_DOWNLOAD_COMPLETE);
            } else {
                message = mActivity.getString(R.string.LABEL_NOTIFICATION_DOWNLOAD_COMPLETE);
            }
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mNotifier.dismissNotification(NOTIFICATION_PROGRESS_ID);
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    ActivityUtility.showSmartToastMessage(mContainerView, message);

                }
            });
        }
    }


    @Override
    @Subscribe
    public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
        if (getDBContext().equals(event.qmContext)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Localer's text is dropped in favour of the resource string whenever the
                    // lookup returns the key's own name. For example, a result of exactly
                    // "ALERT_DATABASE_UPDATE_MESSAGE" is replaced.
                    String pendingTitle = mLocaler != null ? mLocaler.getString(L.ALERT_DATABASE_UPDATE_MESSAGE) : null;
                    if (mLocaler == null || TextUtils.equals(L.ALERT_DATABASE_UPDATE_MESSAGE.name(), pendingTitle)) {
                        pendingTitle = mActivity.getString(R.string.ALERT_DATABASE_UPDATE_MESSAGE);
                    }
                    // event.progress is read inside the runnable, so the notification shows the
                    // value carried by this event when the UI thread runs it.
                    mNotifier.updateProgress(mActivity, getDBContext(), NOTIFICATION_PROGRESS_ID, pendingTitle, event.progress);
                }
            });
        }
    }


    @Override
    @Subscribe
    public void onDataUpdateParseFailedEvent(OnDataUpdateParseFailedEvent event){
        // Unlike the other handlers, this one does not compare the event's context with this
        // receiver's. Any non-null context with a non-empty message is shown, and the event's
        // message is displayed as it arrives, without localization.
        QMContext qmContext = event.qmContext;
        final String message = event.message;
        if (qmContext != null && !TextUtils.isEmpty(message)) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mContainerView = mActivity.findViewById(R.id.coordinatorLayout);
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.layout);
                    }
                    if (mContainerView == null) {
                        mContainerView = mActivity.findViewById(R.id.containerLayout);
                    }
                    ActivityUtility.showSmartToastMessage(mContainerView, message);
                }
            });
        }
    }
    
}
