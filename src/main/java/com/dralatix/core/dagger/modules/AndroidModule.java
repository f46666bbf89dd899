/*
 * Binds the Application given to the constructor as the graph's Context.
 */
package com.dralatix.core.dagger.modules;

import android.app.Application;
import android.content.Context;

import dagger.Provides;

@dagger.Module
public class AndroidModule {
    /**
     * Every Context injected from this graph is this Application, so the Context lives as long as
     * the app.
     */
    Application application;

    public AndroidModule(Application application) {
        this.application = application;
    }

    @Provides
    Context providesContext() {
        return application;
    }
}
