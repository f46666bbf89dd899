/*
 * Bridges bus events to the UI. While registered on the shared QMEventBus, it logs each
 * QMInvalidStateEvent at error level and turns it into an error dialog shown through the held
 * activity's launchDialog. The dialog fragment is built on the posting thread; only its launch
 * moves to the UI thread.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.squareup.otto.Subscribe;

/**
 * Tells the user of an invalid state posted on the event bus (for example an unknown table column
 * met while saving server data): the event's message is shown in an error dialog on the activity
 * it was built with. It only receives events between registerToListenForEvents and
 * unregisterToListenForEvents.
 */
public class QMInvalidStateEventListenerImpl extends QMEventBusReceiverBase {

    /**
     * Fragment tag passed to launchDialog for every invalid state dialog.
     */
    public static final String DIALOG_TAG = "InvalidState";

    /**
     * Dialog id of the invalid state dialog, handed back to the activity's AlertDialogFragmentListener.
     */
    public static final int INVALID_STATE_DIALOG_ID = 3200;

    private QMContext mQMContext;
    private QMActionBarFragmentActivity mActivity;

    public QMInvalidStateEventListenerImpl(QMContext qmContext, QMActionBarFragmentActivity activity) {
        mQMContext = qmContext;
        mActivity = activity;
    }

    @Subscribe
    public void onInvalidState(QMInvalidStateEvent event) {
        // The message is logged on the posting thread before anything touches the UI.
        QL.with(mQMContext, this).e("Invalid state: " + event.getMessage());
        final QMEstabrookErrorDialogFragment errorDialogFragment = QMEstabrookErrorDialogFragment.newInstance(INVALID_STATE_DIALOG_ID, null, event.getMessage());
        // Events may be posted off the main thread, so the dialog is launched on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.launchDialog(errorDialogFragment, DIALOG_TAG);
            }
        });
    }

    @Override
    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void unregisterToListenForEvents() {
        // QMEventBus.unregister ignores an object that is not registered, so a second call here
        // does not throw.
        QMEventBus.getInstance().unregister(this);
    }
}
