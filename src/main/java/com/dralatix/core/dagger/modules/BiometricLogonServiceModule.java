/*
 * Provides a BiometricLogonService bound to the QMContext of whichever event is active.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.Provides;

@dagger.Module
public class BiometricLogonServiceModule {


    /**
     * The context comes from the current event if there is one, then from the container event, and
     * otherwise from a new QMContext for the container app id. For example, with no current event
     * but a container event loaded, the container event's context is used.
     */
    @Provides
    BiometricLogonService provideBiometricLogonService(QMMultiEventManager qmMultiEventManager){
        BiometricLogonService biometricLogonService = null;
        if(qmMultiEventManager.getCurrentQuickEvent() == null) {
            if(qmMultiEventManager.getContainerQuickEvent() == null  ){
                // Reached only when neither a current event nor a container event exists.
                biometricLogonService = new BiometricLogonService(new QMContext(qmMultiEventManager.getContainerAppId()));
            }else {
                biometricLogonService = new BiometricLogonService(qmMultiEventManager.getContainerQuickEvent().getQMContext());
            }
        }else {
            biometricLogonService = new BiometricLogonService(qmMultiEventManager.getCurrentQuickEvent().getQMContext());
        }
        return biometricLogonService;
    }



}
