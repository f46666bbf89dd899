/*
 * Startup step that starts the beacon service for the current event when it has a beacon component
 * and coarse location is granted, then moves on to the welcome video step. If starting fails
 * because Bluetooth is unavailable, it requests BLUETOOTH_ADMIN and, when that is granted,
 * launches the system enable-Bluetooth request through the startup runner with ID as the request
 * code. The availability field carries the failure details from accept to
 * getWaitForResultCallback, which runs when that request returns. Every other failure is reported
 * to the component, and startup continues.
 */
package com.dralatix.conference.beacons.startupevents;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.service.BeaconAvailabilityException;
import com.dralatix.conference.beacons.service.BeaconManagerException;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.RuntimePermissionUtility;

import io.reactivex.functions.Consumer;

/**
 * Instantiates BeaconService if BluetoothAdmin permission and Bluetooth are enabled.
 */
public class QuickEventBeaconStartEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code passed to startActivityForResult for the enable-Bluetooth intent.
     */
    public static final int ID = 112;

    /**
     * Key in the event preferences that records that BLUETOOTH_ADMIN has been requested.
     */
    private static final String PERMISSION_ASKED_KEY = "hasRequestedBluetoothAdmin";
    @SuppressWarnings("unused")
    static final String TAG = QuickEventBeaconStartEvent.class.getName();
    /**
     * Holds the availability from the last BeaconAvailabilityException caught in accept; it is
     * null until such a failure occurs and is read by getWaitForResultCallback.
     */
    private BeaconAvailability availability;

    public QuickEventBeaconStartEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        super(context, multiEventManager, runner);
    }

    /**
     * Runs after the enable-Bluetooth request returns; isSuccess and data are not consulted. It
     * first reports missing location to the beacon component, then registers a consumer on RxBus
     * for QuickEventBeaconStartEvent messages that advances to the welcome video, and returns this
     * event as the one awaiting the result.
     */
    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle data) {
        // Report missing location availability
        if(availability != null && !availability.location) {
            final QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
            if(currentEvent != null) {
                QMBeaconsComponent beaconComponent = (QMBeaconsComponent) currentEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
                beaconComponent.notifyAvailabilityForStartUpEvent(getContext());
            }
        }

        // The runner is not called here directly: the welcome video step starts only when a
        // QuickEventBeaconStartEvent is delivered through the bus.
        RxBus.getInstance().register(QuickEventBeaconStartEvent.class, new Consumer<QuickEventBeaconStartEvent>() {
            @Override
            public void accept(QuickEventBeaconStartEvent quickEventBeaconStartEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.QuickEventWelcomeVideo);
            }
        });

        return this;
    }

    @Override
    public boolean shouldStart() {
        // Unlike the permission step, this check reads no stored flag; it requires coarse location
        // to be granted right now, so its result depends on the answer given in the preceding
        // permission step.
        boolean shouldStart = false;
        QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
        if(currentEvent != null) {
            QMBeaconsComponent beaconComponent = (QMBeaconsComponent) currentEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            // Check if beacon component is present and if location permission has been granted
            shouldStart = beaconComponent != null && RuntimePermissionUtility.checkIfGranted(getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            Log.w(TAG, "Beacon check skipped because current QuickEvent was not found.");
        }
        return shouldStart;
    }

    private boolean hasRequestedPermission(QMQuickEvent quickEvent) {
        return quickEvent.getEventSharedPreferences()
                .getBooleanValue(PERMISSION_ASKED_KEY, false);
    }

    private void setRequestedPermission(QMQuickEvent quickEvent) {
        quickEvent.getEventSharedPreferences()
                .setBooleanValue(PERMISSION_ASKED_KEY, true);
    }

    /**
     * The common exit to the welcome video step; every path in accept ends here except the one
     * that launches the enable-Bluetooth request.
     */
    private void finish() {
        getStartupRunner().call(AppStartupEvents.QuickEventWelcomeVideo);
    }

    @Override
    public void accept(final E eState) throws Exception {
        // The event is fetched before the check, and both the check and a non-null event are
        // required before the component is used.
        final QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        if(shouldStart() && quickEvent != null) {
            // shouldStart has just confirmed that this component lookup succeeds for the current
            // event.
            final QMBeaconsComponent beaconComponent = (QMBeaconsComponent) quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            try {
                // Try BeaconService
                beaconComponent.startService(getContext());
                // The service started, so startup continues at once.
                finish();
            } catch (BeaconAvailabilityException bae) {
                // Beacon service could not be started due to missing requirements
                availability = bae.getAvailability();
                // Bluetooth is unavailable, check if we can turn it on
                if (bae.getAvailability().bluetooth == BeaconAvailability.Bluetooth.Unavailable) {
                    setCurrentQuickEventBackground();
                    // Check BLUETOOTH_ADMIN permission
                    RuntimePermissionUtility.requestIfNeeded(getContext(),
                            beaconComponent.getLocaler(),
                            Manifest.permission.BLUETOOTH_ADMIN, new QMCallback<Boolean>() {
                                @Override
                                public void done(Boolean aBoolean, Exception e) {
                                    // Permission has now been asked, save the flag
                                    setRequestedPermission(quickEvent);

                                    // Permission granted, ask the user to enable Bluetooth
                                    if (aBoolean != null && aBoolean) {
                                        // On a grant, the system is asked to turn Bluetooth on;
                                        // the result returns through the runner under ID, and the
                                        // flow resumes in getWaitForResultCallback rather than in
                                        // finish.
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        getStartupRunner().startActivityForResult(enableBtIntent, ID);
                                    } else {
                                        // BLUETOOTH_ADMIN permission wasn't granted, go on with app launch
                                        // Add the availability metrics for BLUETOOTH_ADMIN permission
                                        beaconComponent.notifyAvailabilityForStartUpEvent(getContext());
                                        // On a denial, the failure is reported and startup carries
                                        // on without beacons.
                                        finish();
                                    }
                                }
                            });
                    // Bluetooth LE service is not supported by the device or app has no location access enabled
                } else {
                    // Availability failures other than Bluetooth being off get no prompt; they are
                    // reported, and startup moves on.
                    beaconComponent.notifyAvailabilityForStartUpEvent(getContext());
                    finish();
                }
            } catch (BeaconManagerException bme) {
                // Errors from the beacon manager are handled like availability failures: they are
                // reported and do not block startup.
                beaconComponent.notifyAvailabilityForStartUpEvent(getContext());
                finish();
            }
        } else {
            // No beacon component, no location permission, or no current event: startup skips the
            // beacon service.
            finish();
        }
    }
}
