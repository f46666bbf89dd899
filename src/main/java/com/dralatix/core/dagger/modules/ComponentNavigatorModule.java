/*
 * Dagger resolves the parameter of the provides method from the graph, so the implementation's own
 * dependencies are injected there and this module only narrows its type to the interface.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the QMComponentNavigator interface to QMComponentNavigatorImpl.
 */
@Module
public class ComponentNavigatorModule {

    /**
     * Unscoped, so each injection gets the new QMComponentNavigatorImpl its provider builds.
     */
    @Provides
    QMComponentNavigator provideComponentNavigator(QMComponentNavigatorImpl componentNavigator) {
        return componentNavigator;
    }

}
