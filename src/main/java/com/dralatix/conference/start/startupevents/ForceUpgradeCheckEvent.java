/*
 * Shows an upgrade screen at startup when a stored flag says the app is archived or must be
 * upgraded. shouldStart both reads and clears those flags, so one set of stored flags triggers the
 * screen once. Afterwards, or when no flag is set, the chain moves to the ArchivedCheck step. It
 * gets there either directly from accept or through the RxBus consumer registered in
 * getWaitForResultCallback.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.ForceUpgradeCheckActivity;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class ForceUpgradeCheckEvent <E> extends QMStartupEventBase<E> {
    public static final int ID = 116;

    /**
     * Shared-preference store holding the archive and forced-upgrade flags checked by shouldStart.
     */
    QMSharedPreferenceManager mSPManager;

    public ForceUpgradeCheckEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);

        mSPManager = new QMSPManagerImpl(context);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle bundle) {
        RxBus.getInstance().register(ForceUpgradeCheckEvent.class, new Consumer<ForceUpgradeCheckEvent>() {
            @Override
            public void accept(@NonNull ForceUpgradeCheckEvent forceUpgradeCheckEvent) throws Exception {
                // Whatever the upgrade screen returns, the chain continues with ArchivedCheck.
                getStartupRunner().call(AppStartupEvents.ArchivedCheck);
            }
        });

        return this;
    }

    @Override
    public boolean shouldStart() {
        boolean result = false;

        // Either flag set triggers the screen, and all four related keys are removed first, so a
        // second call to shouldStart returns false until the flags are stored again.
        if (mSPManager.getBooleanSharedPreferences("archivedApp", false) || mSPManager.getBooleanSharedPreferences("forcedUpgrade", false)){
            mSPManager.removeKey("archivedVersion");
            mSPManager.removeKey("archivedApp");
            mSPManager.removeKey("archivedAppUpdateUrl");
            mSPManager.removeKey("forcedUpgrade");

            result = true;
        }

        return result;
    }

    @Override
    public void accept(@NonNull E e) throws Exception {
        if(shouldStart()){
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            Intent deltaUpdateIntent;
            deltaUpdateIntent = new Intent(getContext(), ForceUpgradeCheckActivity.class);
            deltaUpdateIntent.putExtras(bundle);
            getStartupRunner().startActivityForResult(deltaUpdateIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ArchivedCheck);
        }
    }
}
