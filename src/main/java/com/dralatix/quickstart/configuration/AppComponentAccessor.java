/*
 * Reaches the application-wide dependency component from any Context and exposes its shared
 * services. The constructor casts the application context to QMApplication once and caches that
 * component. Each getter then delegates to the cached component.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.qmactivity.QMCommonActions;

public class AppComponentAccessor {

    private final QMApplicationComponent appComponent;

    public AppComponentAccessor(Context c) {
        // The application object must be a QMApplication, or this cast throws ClassCastException.
        QMApplication app = (QMApplication)c.getApplicationContext();
        appComponent = app.getAppComponent();
    }

    public QMApplicationComponent getAppComponent() {
        return appComponent;
    }

    public QMMultiEventManager getMultiEventManager() {
        return appComponent.getMultiEventManager();
    }

    public QMDatabaseManager getDatabaseManager() {
        return appComponent.getDBManager();
    }

    public Notifier getNotifier() {
        return appComponent.getNotifier();
    }

    public AppUpgradeImpl getAppUpgrade() {
        return appComponent.getAppUpgrade();
    }

    public QMCommonActions getQMCommonActions() {
        return appComponent.getCommonActions();
    }
}
