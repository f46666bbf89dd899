/*
 * Makes a QMQuickEvent supplied at construction available for injection, always returning that one
 * stored instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Module;
import dagger.Provides;

@Module
public class QuickEventModule {
    private final QMQuickEvent quickEvent;

    public QuickEventModule(QMQuickEvent event) {
        this.quickEvent = event;
    }

    @Provides
    public QMQuickEvent providesQuickEvent() {
        return quickEvent;
    }
}
