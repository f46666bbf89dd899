/*
 * Reads a build-time boolean resource to decide whether RootedDeviceActivity opens for result
 * under request code ID. When the flag is off, or after that activity reports back through the
 * RxBus consumer, startup continues to ForceUpgradeCheck. The container app id travels to the
 * activity as snapEventAppId.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.RootedDeviceActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * Launch rooted device activity
 */
public class CheckRootedDeviceStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code for RootedDeviceActivity.
     */
    public static final int ID  = 125;

    public CheckRootedDeviceStartupEvent(Context context, QMMultiEventManager qmEventManager, StartupRunner startupRunner) {
        super(context, qmEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle b) {
        // Success and failure results both lead to ForceUpgradeCheck.
        RxBus.getInstance().register(CheckRootedDeviceStartupEvent.class, new Consumer<CheckRootedDeviceStartupEvent>() {

            @Override
            public void accept(@NonNull CheckRootedDeviceStartupEvent checkRootedDeviceStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.ForceUpgradeCheck);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        // The decision depends only on the resource flag; nothing on the device is inspected here,
        // and the value is logged at info level on each call.
        boolean preventUsage = getContext().getResources().getBoolean(R.bool.preventJailbrokenRootedDevice);
        Log.i(CheckRootedDeviceStartupEvent.class.getName(), "PREVENT ROOT ACCESS: " + preventUsage);
        return preventUsage;
    }

    @Override
    public void accept(E eState) throws Exception {
        if(shouldStart()){
            Bundle extras = new Bundle();
            extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            Intent intent = new Intent(getContext(), RootedDeviceActivity.class);
            intent.putExtras(extras);
            getStartupRunner().startActivityForResult(intent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ForceUpgradeCheck);
        }
    }

}
