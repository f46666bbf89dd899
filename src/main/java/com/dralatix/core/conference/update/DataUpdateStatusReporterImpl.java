/*
 * Turns each status callback into an event object posted on the shared event bus, so subscribers
 * such as the data update manager learn of update outcomes without a direct reference.
 * Locale-based callbacks pair the caller's locale with the current app id in a QMDBContext carried
 * by the event, and subscribers compare that context to tell which app and locale the event is
 * about. Both the bus and the context come from protected methods that a subclass can override.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.events.OnContainerRefreshCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateForceUpgradeEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMContextProvider;

public class DataUpdateStatusReporterImpl implements DataUpdateStatusReporter {

    private QMContextProvider mQPContextProvider;

    public DataUpdateStatusReporterImpl(QMContextProvider qmContextProvider){
        mQPContextProvider = qmContextProvider;
    }

    @Override
    public void notifyCheckUpdateStatus(String locale) {
        // The context pairs the current app id with the locale passed in, not the selected locale;
        // app "42" with locale "fr" gives a context that matches only updates for "42" and "fr".
        QMDBContext qmDbContext = getQPDBContext(locale);
        OnDataUpdateCheckStatusStartEvent event = new OnDataUpdateCheckStatusStartEvent(qmDbContext);
        getEventBusInstance().post(event);
    }

    /**
     * Protected so a subclass can post to another bus; every notify method goes through here
     * rather than calling QMEventBus directly.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();

    }

    @Override
    public void notifyQuickEventProjectModified() {
        // Takes no locale, so the event is tied to whichever locale is selected when this is
        // called.
        QMDBContext qmDbContext = getQPDBContext(mQPContextProvider.getQMLocaleAccessor().getSelectedLocale());
        OnQuickEventProjectModifiedEvent event = new OnQuickEventProjectModifiedEvent(qmDbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateProgress(String locale, int percentComplete) {
        QMDBContext qmDbContext = getQPDBContext(locale);
        // percentComplete is passed through unchecked; any range rule is up to the caller.
        OnDataUpdateProgressUpdateEvent event = new OnDataUpdateProgressUpdateEvent(qmDbContext, percentComplete);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateCancelled(String locale) {
        QMDBContext qmDbContext = getQPDBContext(locale);
        OnDataUpdateCancelledEvent event = new OnDataUpdateCancelledEvent(qmDbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateComplete(String locale, DataUpdateCheckUpdateType dataUpdateCheckUpdateType) {
        QMDBContext qmDbContext = getQPDBContext(locale);
        OnDataUpdateCompleteEvent event = new OnDataUpdateCompleteEvent(qmDbContext, dataUpdateCheckUpdateType);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateFailed(String locale, Exception e) {
        QMDBContext qmDbContext = getQPDBContext(locale);
        // The exception travels inside the event, and posting OnDataUpdateFailedEvent is what lets
        // QMDataUpdateManagerImpl drop its updater for this app and locale.
        OnDataUpdateFailedEvent event = new OnDataUpdateFailedEvent(qmDbContext, e);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateNotFound(String locale) {
        QMDBContext qmDbContext = getQPDBContext(locale);
        OnDataUpdateNotFoundEvent event = new OnDataUpdateNotFoundEvent(qmDbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyArchivedStatus(String locale) {
        QMDBContext qmDbContext = getQPDBContext(locale);
        OnDataUpdateAppArchivedEvent event = new OnDataUpdateAppArchivedEvent(qmDbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyForceUpgrade(String locale) {
        QMDBContext qmDbContext = getQPDBContext(locale);
        OnDataUpdateForceUpgradeEvent event = new OnDataUpdateForceUpgradeEvent(qmDbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyContainerRefreshComplete() {
        // The only event posted without a QMDBContext, so subscribers cannot tell it apart by app
        // or locale.
        OnContainerRefreshCompleteEvent event = new OnContainerRefreshCompleteEvent();
        getEventBusInstance().post(event);
    }

    protected QMDBContext getQPDBContext(String locale) {
        // Reads the app id on every call, so a change of context between calls shows up in the
        // next event.
        QMDBContext qmDbContext = new QMDBContext(mQPContextProvider.getQMContext().getAppId(),locale);
        return qmDbContext;
    }

}
