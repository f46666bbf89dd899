/*
 * Binds Notifier to a NotifierImpl built from the injected Context.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class NotifierModule {

    /**
     * Each call constructs a new NotifierImpl.
     */
    @Provides
    Notifier provideNotifier(Context context) {
        return new NotifierImpl(context);
    }

}
