/*
 * Startup step that, once per event, asks the user for coarse location access when the current
 * event has a beacon component, then hands control to the beacon start step or to the welcome
 * video step. shouldStart checks for the component and for an event-scoped flag in the
 * preferences. accept repeats that check, requests the permission, stores the flag in the callback
 * and picks the next AppStartupEvents step from the answer. Each branch ends in a single
 * getStartupRunner().call, so the runner moves on whichever way the checks go.
 */
package com.dralatix.conference.beacons.startupevents;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.RuntimePermissionUtility;

/**
 * Asks user for ACCESS_COARSE_LOCATION permission
 */
public class QuickEventBeaconPermissionEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 111;

    /**
     * Key in the current event's own preferences; once it is true, shouldStart returns false for
     * that event, so the prompt is not shown again.
     */
    private static final String PERMISSION_ASKED_KEY = "hasRequestedLocationPermission";
    @SuppressWarnings("unused")
    static final String TAG = QuickEventBeaconPermissionEvent.class.getName();

    public QuickEventBeaconPermissionEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        super(context, multiEventManager, runner);
    }

    @Override
    public boolean shouldStart() {
        // Stays false when there is no current event, so a missing event never triggers the
        // prompt.
        boolean shouldStart = false;
        QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
        if(currentEvent != null) {
            // The lookup yields null when the event has no beacon component; the cast assumes that
            // any value stored under this key is a QMBeaconsComponent.
            QMBeaconsComponent beaconComponent = (QMBeaconsComponent) currentEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            // Check if beacon component is present and if this permission has not been asked to user previously
            shouldStart = beaconComponent != null && !hasRequestedPermission(currentEvent);
        } else {
            Log.w(TAG, "Beacon check skipped because current QuickEvent was not found.");
        }
        return shouldStart;
    }

    /**
     * Reads the flag with a default of false, so an event that has never been prompted counts as
     * not asked.
     */
    private boolean hasRequestedPermission(QMQuickEvent quickEvent) {
        return quickEvent.getEventSharedPreferences()
                .getBooleanValue(PERMISSION_ASKED_KEY, false);
    }

    /**
     * Sets the flag to true; it is called from the permission callback whatever the answer, so a
     * denial also stops future prompts for this event.
     */
    private void setRequestedPermission(QMQuickEvent quickEvent) {
        quickEvent.getEventSharedPreferences()
                .setBooleanValue(PERMISSION_ASKED_KEY, true);
    }

    @Override
    public void accept(final E eState) throws Exception {
        // accept runs the check itself, so a call when this step should not run just forwards to
        // the beacon start step.
        if (shouldStart()) {
            final QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
            if(quickEvent != null) {
                setCurrentQuickEventBackground();
                // Check/request location permissions
                RuntimePermissionUtility.requestIfNeeded(getContext(),
                        quickEvent.getLocaler(),
                        Manifest.permission.ACCESS_COARSE_LOCATION, new QMCallback<Boolean>() {
                            @Override
                            public void done(Boolean granted, Exception e) {
                                // Permission has now been asked, save the flag
                                setRequestedPermission(quickEvent);
                                if(granted) {
                                    // We have permission, continue to the next event, and try Beacon service
                                    // Add the availability metrics for ACCESS_COARSE_LOCATION permission
                                    if (!BeaconAvailability.isLocationAvailable(getContext())) {
                                        QMBeaconsComponent beaconComponent = (QMBeaconsComponent) quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
                                        beaconComponent.notifyAvailabilityForStartUpEvent(getContext());
                                    }
                                    // On a grant the flow moves to the beacon start step, whose
                                    // own shouldStart requires this same permission to be granted.
                                    getStartupRunner().call(AppStartupEvents.QuickEventBeaconStart);
                                } else {
                                    // No location permission
                                    // Introduction to app should start here
                                    getStartupRunner().call(AppStartupEvents.QuickEventWelcomeVideo);
                                }
                            }
                        });
            } else {
                // The current event disappeared between the check and here; the beacon start step
                // handles a missing event by going straight to the welcome video.
                getStartupRunner().call(AppStartupEvents.QuickEventBeaconStart);
            }
        } else {
            // Component absent or already asked: skip the prompt and let the beacon start step
            // decide.
            getStartupRunner().call(AppStartupEvents.QuickEventBeaconStart);
        }
    }
}
