/*
 * Binds QMUserManager to a new QMUserManagerCore, built on each call from the injected Context and
 * QMQuickEvent.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Module;
import dagger.Provides;

@Module
public class UserModule {

    @Provides
    QMUserManager providesUserManager(Context context, QMQuickEvent quickEvent) {
        return new QMUserManagerCore(context, quickEvent);
    }

}
