/*
 * Decides at startup whether the container's language picker must be shown, and either opens it as
 * a screen that cannot be skipped or records a data-update time and moves on. shouldStart reads
 * the container event from the multi-event manager and a shared-preference flag, and accept uses
 * that answer to pick one of two paths. Both paths lead to the ContainerDisclaimerUpdate step.
 * When no picker is needed, accept calls that step directly; otherwise the RxBus consumer
 * registered in getWaitForResultCallback calls it once the picker returns.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import io.reactivex.functions.Consumer;

public class ContainerLanguageSelectionStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code passed to startActivityForResult for the picker screen; each step shown here
     * uses a different code.
     */
    public static final int ID = 106;
    private QMSharedPreferenceManager sharedPreferenceUtility;

    public ContainerLanguageSelectionStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
        sharedPreferenceUtility = new QMSPManagerImpl(context);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle bundle) {
        // The consumer ignores isSuccess, so the picker finishing in any way continues to
        // ContainerDisclaimerUpdate.
        RxBus.getInstance().register(ContainerLanguageSelectionStartupEvent.class, new Consumer<ContainerLanguageSelectionStartupEvent>() {
            @Override
            public void accept(ContainerLanguageSelectionStartupEvent containerLanguageSelectionStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.ContainerDisclaimerUpdate);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        QMContainerQuickEvent containerQuickEvent = this.getMultiEventManager().getContainerQuickEvent();
        // The preference defaults to false when absent, so on a first run with a container event
        // loaded the picker is shown.
        return containerQuickEvent != null && !sharedPreferenceUtility.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false);
    }

    @Override
    public void accept(E eState) throws Exception {
        if (shouldStart()) {
            Intent availableLanguageIntent;
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            // The extras mark the picker as opened by this startup step and as not skippable,
            // alongside the container app id.
            bundle.putBoolean(QMBundleKeys.CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT, true);
            bundle.putBoolean("containerLanguageSelectCannotSkip", true);

            availableLanguageIntent = new Intent(getContext(), ContainerLanguagesFragmentActivity.class);
            availableLanguageIntent.putExtras(bundle);
            getStartupRunner().startActivityForResult(availableLanguageIntent, ID);

        } else {
            // Without a container event nothing is posted or stored, but the chain still goes on
            // to the disclaimer update step.
            QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
            if (containerQuickEvent != null) {
                QMEventBus.getInstance().post(new OnQuickEventEnterEvent(containerQuickEvent.getAppId(), false));
                QMContainerComponent containerComponent = (QMContainerComponent) containerQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
                ContainerSettingsDAO containerSettingsDAO = containerComponent.getSnapSettingsDAO();
                // Stamps the container settings with the current time in milliseconds under
                // "lastContainerDataUpdate".
                containerSettingsDAO.setLongValue("lastContainerDataUpdate", System.currentTimeMillis());
            }
            getStartupRunner().call(AppStartupEvents.ContainerDisclaimerUpdate);
        }
    }
}
