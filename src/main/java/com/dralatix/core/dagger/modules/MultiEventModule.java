/*
 * Dagger module that creates one QMMultiEventManagerImpl when constructed. It serves that same
 * object for both QMMultiEventManager and QMMultiEventDeepManager, so both interfaces share its
 * state.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import dagger.Provides;

@dagger.Module
public class MultiEventModule {

    private QMMultiEventManagerImpl multiEventManager;
    /**
     * Needs a Context up front, so the module instance has to be supplied when the component is
     * built.
     */
    public MultiEventModule(Context context){
        multiEventManager = new QMMultiEventManagerImpl(context);
    }

    @Provides
    QMMultiEventManager providesMultiEventManager(){
        return multiEventManager;
    }

    @Provides
    QMMultiEventDeepManager providesDeepMultiEventManager(){
        // Same object as providesMultiEventManager returns.
        return multiEventManager;
    }
}
