/*
 * Runs post-login data refreshes one component after another. triggerUpdates registers a one-shot
 * receiver on the event bus and starts the event's data update. Whichever way that update ends,
 * the receiver unregisters and calls postToNextAvailable, starting from the logon component. Two
 * static tables drive the walk: one maps each component name's hash to the next name in a fixed
 * chain, and the other maps a name's hash to the refresh event to post. postToNextAvailable skips
 * components that are missing or unconfigured, posts the first event it finds, and stops; calling
 * it again with the component just refreshed continues the chain.
 */
package com.dralatix.utility;

import android.util.SparseArray;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.QMPostLoginContactExchangeRefreshEvent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.event.QMPostLoginLeadGenerationRefreshEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.event.QMPostLoginBeaconsRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMessagingRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyDocumentsRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyExhibitorsRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyNotesRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyScheduleRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginQuickMeetingsRefreshEvent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMPostLoginSpeakOutRefreshEvent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.event.QMPostLoginSurveysRefreshEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

public class QMDataRefreshEventDispatcher {

    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static QMDataRefreshEventDispatcher mSingleton = new QMDataRefreshEventDispatcher();

    /**
     * The chain is logon, my schedule, quick meetings, my notes, my documents, my exhibitors,
     * surveys, messaging, contact exchange, lead generation, speakouts. Speakouts has no
     * successor, so the walk ends there. Keys are String hash codes, so lookups compare hashes
     * rather than names.
     */
    private static SparseArray<String> mUpdateComponentList = new SparseArray<String>() {{
        put(QMLogonComponent.getComponentName().hashCode(), QMMyScheduleComponent.getComponentName());
        put(QMMyScheduleComponent.getComponentName().hashCode(), QMQuickMeetingsComponent.getComponentName());
        put(QMQuickMeetingsComponent.getComponentName().hashCode(), QMMyNotesComponent.getComponentName());
        put(QMMyNotesComponent.getComponentName().hashCode(), QMMyDocumentsComponent.getComponentName());
        put(QMMyDocumentsComponent.getComponentName().hashCode(), QMMyExhibitorsComponent.getComponentName());
        put(QMMyExhibitorsComponent.getComponentName().hashCode(), QMSurveysComponent.getComponentName());
        put(QMSurveysComponent.getComponentName().hashCode(), QMMessagingComponent.getComponentName());
        put(QMMessagingComponent.getComponentName().hashCode(), QMContactExchangeComponent.getComponentName());
        put(QMContactExchangeComponent.getComponentName().hashCode(), QMLeadGenerationComponent.getComponentName());
        put(QMLeadGenerationComponent.getComponentName().hashCode(), QMSpeakoutsComponent.getComponentName());
    }};

    /**
     * Each event object is created once and the same instance is posted every time its component
     * comes up.
     */
    private static SparseArray<Object> mUpdateEventList = new SparseArray<Object>() {{
        put(QMMyScheduleComponent.getComponentName().hashCode(), new QMPostLoginMyScheduleRefreshEvent());
        put(QMQuickMeetingsComponent.getComponentName().hashCode(), new QMPostLoginQuickMeetingsRefreshEvent());
        put(QMMyNotesComponent.getComponentName().hashCode(), new QMPostLoginMyNotesRefreshEvent());
        put(QMMyDocumentsComponent.getComponentName().hashCode(), new QMPostLoginMyDocumentsRefreshEvent());
        put(QMMyExhibitorsComponent.getComponentName().hashCode(), new QMPostLoginMyExhibitorsRefreshEvent());
        put(QMSurveysComponent.getComponentName().hashCode(), new QMPostLoginSurveysRefreshEvent());
        put(QMMessagingComponent.getComponentName().hashCode(), new QMPostLoginMessagingRefreshEvent());
        put(QMContactExchangeComponent.getComponentName().hashCode(), new QMPostLoginContactExchangeRefreshEvent());
        put(QMLeadGenerationComponent.getComponentName().hashCode(), new QMPostLoginLeadGenerationRefreshEvent());
        put(QMSpeakoutsComponent.getComponentName().hashCode(), new QMPostLoginSpeakOutRefreshEvent());
        put(QMBeaconsComponent.getComponentName().hashCode(), new QMPostLoginBeaconsRefreshEvent());
    }};

    public static QMDataRefreshEventDispatcher getInstance() {
        return mSingleton;
    }

    public void triggerUpdates(QMQuickEvent quickEvent) {
        // A null event does nothing, and no receiver is registered.
        if (quickEvent != null) {
            // Registering before triggerUpdate means an outcome event posted during that call
            // still reaches the receiver.
            QMEventBus.getInstance().register(new DataUpdateReceiver(quickEvent));
            quickEvent.getDataUpdateManager().triggerUpdate();
        }
    }

    public void postToNextAvailable(QMQuickEvent quickEvent, QMComponent lastComponent) {
        // A component made on demand (a dependent, or one of another event) has no name and no
        // place in the chain.
        String nextComponentName = lastComponent.getName() == null ? null : mUpdateComponentList.get(lastComponent.getName().hashCode());
        // For example, after my schedule: if quick meetings is unconfigured it is logged and
        // skipped, and if my notes is configured its event is posted and the method returns.
        while (nextComponentName != null) {
            QMComponent nextComponent = quickEvent.getQMComponentsByName().get(nextComponentName);
            if (nextComponent != null && nextComponent.isConfigured()) {
                // The event is looked up by the component's own name.
                Object eventToPost = mUpdateEventList.get(nextComponent.getName().hashCode());
                if (eventToPost != null) {
                    // Configured components without an entry in the event table are logged as
                    // errors and passed over.
                    QL.with(quickEvent.getQMContext(), this).i("sent update event to " + nextComponentName);
                    QMEventBus.getInstance().post(eventToPost);
                    return;
                } else {
                    QL.with(quickEvent.getQMContext(), this).e("couldn't find update event for " + nextComponentName);
                }
            } else {
                QL.with(quickEvent.getQMContext(), this).i("component is not available for update event : " + nextComponentName);
            }
            // Advances along the chain from the name just tried, not from the component object.
            nextComponentName = mUpdateComponentList.get(nextComponentName.hashCode());
        }
        // Reached whenever the chain runs out, including the normal end after speakouts, so this
        // error is also logged when every refresh has been sent.
        QL.with(quickEvent.getQMContext(), this).e("couldn't send update event next to " + lastComponent.getName());
    }

    /**
     * An inner, non-static class, so it can call the dispatcher's postToNextAvailable. Each
     * instance serves one triggerUpdates call.
     */
    private final class DataUpdateReceiver {
        private final QMQuickEvent qmQuickEvent;

        public DataUpdateReceiver(QMQuickEvent qmQuickEvent) {
            this.qmQuickEvent = qmQuickEvent;
        }

        /**
         * All six outcome handlers lead to the same step, so the refresh chain starts whether the
         * update completed, failed, was not found, was archived, failed to parse or was cancelled.
         */
        @Subscribe
        public void onDataUpdateComplete(OnDataUpdateCompleteEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateFailed(OnDataUpdateFailedEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateNotFound(OnDataUpdateNotFoundEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateAppArchived(OnDataUpdateAppArchivedEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateParseFailed(OnDataUpdateParseFailedEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateCancelled(OnDataUpdateCancelledEvent event) {
            onDataUpdateTriggered();
        }

        private void onDataUpdateTriggered() {
            // Unregistering first makes the receiver one-shot, so a later update outcome does not
            // restart the chain through this instance.
            QMEventBus.getInstance().unregister(this);
            // Always starts from the logon component, so the first candidate is my schedule.
            postToNextAvailable(qmQuickEvent, qmQuickEvent.getQuickEventComponent().getLogonComponent());
        }
    }

}
