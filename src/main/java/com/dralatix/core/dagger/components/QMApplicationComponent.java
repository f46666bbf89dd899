/*
 * Root Dagger graph of the application, in singleton scope, built from the listed modules.
 * Provision methods hand out app-wide objects such as the database and preference managers, the
 * multi-event manager and the application Context. Members-injection methods fill the @Inject
 * fields of classes whose instances are created elsewhere, such as activities, services, parsers
 * and fragments. AndroidModule has no no-argument constructor, so the Application must be given to
 * this component's builder before build. Bindings marked @Singleton in these modules are shared
 * for the life of one instance of this component.
 */
package com.dralatix.core.dagger.components;

import android.content.Context;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.fingerprint.FingerprintLogonFragment;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.modules.AndroidModule;
import com.dralatix.core.dagger.modules.BiometricLogonServiceModule;
import com.dralatix.core.dagger.modules.CommonActionsModule;
import com.dralatix.core.dagger.modules.ComponentNavigatorModule;
import com.dralatix.core.dagger.modules.DatabaseModule;
import com.dralatix.core.dagger.modules.FileModule;
import com.dralatix.core.dagger.modules.MultiEventModule;
import com.dralatix.core.dagger.modules.NotifierModule;
import com.dralatix.core.dagger.modules.SharedPreferenceModule;
import com.dralatix.core.dagger.modules.UpgradeModule;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.dagger.submodules.QuickEventSubModule;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.push.GCMIntentService;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.qmactivity.QMCommonActions;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.Component;

import javax.inject.Singleton;

@Component (
        modules = {
                MultiEventModule.class,
                NotifierModule.class,
                UpgradeModule.class,
                CommonActionsModule.class,
                ComponentNavigatorModule.class,
                BiometricLogonServiceModule.class,
                FileModule.class,
                DatabaseModule.class,
                SharedPreferenceModule.class,
                AndroidModule.class,
                QuickEventSubModule.class
        }
)
@Singleton
public interface QMApplicationComponent {
    //Retentions Methods
    QMDatabaseManager getDBManager();
    QMSharedPreferenceManager getSPManager();
    // The same multi-event manager is what BiometricLogonServiceModule reads to pick the context
    // for the logon service.
    QMMultiEventManager getMultiEventManager();
    Notifier getNotifier();
    AppUpgradeImpl getAppUpgrade();
    // Supplied by AndroidModule, which returns the Application it was constructed with.
    Context getApplicationContext();
    QMCommonActions getCommonActions();
    QMComponentNavigator getComponentNavigator();
    // Builder for the QuickEventComponent subcomponent; graphs built from it can also use the
    // bindings of this component.
    QuickEventComponent.Builder getQuickEventBuilder();



    //Injections
    void inject(GCMIntentService gcmIntentService); //push component
    // Android creates services, activities and fragments itself, so their dependencies arrive
    // through field injection on these methods rather than through constructors.
    void inject(QMFirebaseMessagingService qmFirebaseMessagingService);
    void inject(QMDatabaseManagerImpl qmDatabaseManager);
    void inject(QMUserManagerCore qmUserManagerCore);
    // Dagger matches a members-injection method by its single parameter type, so names such as
    // injectFlow work the same as inject.
    void injectFlow(AppStartupFlowActivity appStartupFlowActivity);
    void injectAppInit(ApplicationInitialLoadActivity applicationInitialLoadActivity);
    void inject(QMComponentNavigationActivity qmComponentNavigationActivity);
    // Fills the @Inject fields of a parser instance that has already been constructed.
    void injectGlobalsXML(QMGlobalsXMLParser object);
    void injectContainerQuickEventDownloadService(ContainerQuickEventDownloaderHelper object);
    void injectContainerMainFragmentActivity(ContainerMainFragmentActivity object);
    void injectSingleEventFragmentActivity(SingleEventFragmentActivity object);
    void inject(QMWebViewClient obj);
    void inject(QMLogonComponent obj);
    // Call after the fragment exists and before it uses any injected field.
    void inject(FingerprintLogonFragment obj);
}
