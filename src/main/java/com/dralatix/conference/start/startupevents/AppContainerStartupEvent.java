/*
 * Decides where startup goes when the container event runs, based on whether a quick event is
 * already current and whether the launch carries a deep link. With no current event, it launches
 * the container component's main view for result under request code ID, and the RxBus consumer
 * registered by getWaitForResultCallback moves on to QuickEventSplash only when that result was a
 * success. With a current event, a deep link uuid read from the redirect intent is compared with
 * the current and container uuids. That comparison picks between continuing, returning to
 * container login, or asking the user through the mismatch dialog. Closing the current event
 * cancels its pending data update before resetting it.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

/**
 * If no QuickEvent is selected, this Event attempts to display the container's main view.
 * If that view is not available, it calls the ContainerLoginStartup event.
 *
 * If a QuickEvent is selected, it continues to the QuickEventSplash event, unless a deep link
 * targets a different event.
 */
public class AppContainerStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code passed to startActivityForResult for the container main view.
     */
    public static final int ID = 100;
    /**
     * Implemented inline by accept and handed to StartupRunner.showEventMismatchDialog; the
     * positive button leaves the current event, and the negative button keeps it.
     */
    public interface EventMismatchDialogCallback {
        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }

    public AppContainerStartupEvent(Context context, QMMultiEventManager qmEventManager, StartupRunner startupRunner) {
        super(context, qmEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(
            final boolean isSuccess, Bundle b) {
        // The consumer is registered with this class as the key, so a later post for this class on
        // the bus triggers it; isSuccess is captured at registration time, not read when the post
        // arrives.
        RxBus.getInstance().register(AppContainerStartupEvent.class, getConsumer(isSuccess));
        return this;
    }

    protected Consumer getConsumer(final boolean isSuccess){
        return new Consumer<AppContainerStartupEvent>() {
            @Override
            public void accept(AppContainerStartupEvent e) throws Exception {
                // On failure nothing is called, so no further startup event is started from here.
                if (isSuccess) {
                    getStartupRunner().call(AppStartupEvents.QuickEventSplash);
                }
            }
        };
    }

    @Override
    public boolean shouldStart() {
        // True when the current quick event id is empty, meaning the container itself must be
        // shown.
        return TextUtility.isEmpty( getMultiEventManager().getCurrentQuickEventId());
    }

    @Override
    public void accept(E eState) throws Exception {
        QMQuickEvent quickEvent =  getMultiEventManager().getContainerQuickEvent();
        if (shouldStart()) {
                Bundle extras = new Bundle();
                extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
                QMContainerComponent component = (QMContainerComponent) quickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
                Intent conferenceStartMenuActivityIntent = component.getMainViewIntent(getContext());
                // A null main view intent means the container has no main view, so startup falls
                // back to container login.
                if(conferenceStartMenuActivityIntent != null){
                    conferenceStartMenuActivityIntent.putExtras(extras);
                    getStartupRunner().startActivityForResult(conferenceStartMenuActivityIntent, ID);
                } else {
                    getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
                }
        }
        else {
            String currentQeUUID = getMultiEventManager().getCurrentQuickEvent().getAppUuid();
            String pushQeUUID = getPushTargetUUID(getStartupRunner().getIntent());
            // A deep link only matters when it names an event other than the current one. For
            // example, with current uuid A, a link uuid of A continues to the splash, while a link
            // uuid of B goes on to the checks below.
            if(pushQeUUID != null && !TextUtility.equals(currentQeUUID, pushQeUUID)){
                String containerUUID = quickEvent.getAppUuid();
                // A link to the container itself leaves the current event without asking and
                // returns to container login.
                if(TextUtility.equals(containerUUID, pushQeUUID)){
                    closeCurrentQuickEvent();
                    getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
                } else {
                    getStartupRunner().showEventMismatchDialog(new EventMismatchDialogCallback() {
                        @Override
                        public void onPositiveButtonPressed() {
                            closeCurrentQuickEvent();
                            getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
                        }

                        @Override
                        public void onNegativeButtonPressed() {
                            // Removes the declined link from the runner before continuing with the
                            // current event.
                            getStartupRunner().removeDeeplinkIntent();
                            getStartupRunner().call(AppStartupEvents.QuickEventSplash);
                        }
                    });
                }
            } else {
                getStartupRunner().call(AppStartupEvents.QuickEventSplash);
            }
        }
    }

    private void closeCurrentQuickEvent() {
        QMQuickEvent currentQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        if(currentQuickEvent!=null) {
            // Any update for the selected locale is cancelled before the reset, so it does not
            // keep running for an event that is being closed.
            currentQuickEvent.getDataUpdateManager().cancelUpdate(currentQuickEvent.getQMEventLocaleManager().getSelectedLocale());
            currentQuickEvent.reset();
        }
    }

    @Nullable
    private String getPushTargetUUID(Intent startUpIntent) {
        // Returns null, meaning no deep link target, when the start intent, its redirect extra or
        // the redirect data is missing, or when the URI is opaque, since query parameters can only
        // be read from hierarchical URIs. For example, a redirect URI with query uuid=X yields X.
        String uuid = null;
        if(startUpIntent!=null &&
                startUpIntent.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT)!=null)
        {
            Intent deepLinkIntent = startUpIntent.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
            Uri data = deepLinkIntent.getData();
            if(data != null && !data.isOpaque()){
                uuid = data.getQueryParameter("uuid");
            }
        }
        return uuid;
    }
}
