/*
 * Logs analytics report failures and restarts analytics collection after an XML update has been
 * parsed, by listening on the shared QMEventBus. The analytics helper and user manager are taken
 * from the QMQuickEvent once, at construction. The handlers only run between a call to
 * registerToListenForEvents and the matching unregisterToListenForEvents.
 */
package com.dralatix.conference.analytics.eventReceiver;

import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnXMLUpdateParseCompleted;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

public class AnalyticsEventReceiver {

    private QMContext mQMContext;
    QMAnalyticsHelper mAnalyticsHelper;
    QMUserManager mUserManager;

    public AnalyticsEventReceiver(QMContext context, QMQuickEvent quickEvent) {
        mQMContext = context;
        mAnalyticsHelper = quickEvent.getQMAnalyticsHelper();
        mUserManager = quickEvent.getQMUserManager();
    }

    /**
     * Registers this receiver on the QMEventBus. Call
     * {@link #unregisterToListenForEvents()} when it is no longer needed.
     */
    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);
    }

    /**
     * Unregisters this receiver from the QMEventBus.
     */
    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Only writes an error log line; nothing is read from the failure event.
     */
    @Subscribe
    public void onAnalyticsReportFailure(onAnalyticsReportFailure response) {
        QL.with(mQMContext, this).e("Failed to send analytics information to server");
    }

    /**
     * Requires the helper from QMQuickEvent to be a QMAnalyticsHelperImpl, or the cast throws
     * ClassCastException. Its variables are reinitialized before a session is started as a new
     * login with the current attendee id.
     */
    @Subscribe
    public void onXMLUpdateComplete(OnXMLUpdateParseCompleted event) {
        ((QMAnalyticsHelperImpl) mAnalyticsHelper).initializeVariables(true);
        mAnalyticsHelper.startSession(true, mUserManager.getUserAttendeeId());
    }
}
