/*
 * Builds the application's object graph from module objects, and a child graph per quick event: it
 * hands out shared services and fills the fields of activities, services, fragments and helpers. A
 * caller gets a Builder, supplies at least the multi-event and Android modules, and calls build(),
 * which runs initialize once to wire every Provider and MembersInjector field; after that, getters
 * and inject methods only read those fields. getQuickEventBuilder returns a fresh child builder.
 * Its build() creates a QuickEventComponentImpl that reuses this component's providers for
 * context, database, files, navigator, preferences and notifier, and adds networking, analytics,
 * user, data-update and feature-component providers that depend on the supplied quick event
 * module. Only the database manager provider caches its result, through DoubleCheck, so it is the
 * one binding here that returns the same instance across calls and across child graphs; every
 * other get() goes back to its factory.
 */
package com.dralatix.core.dagger.components;

import android.content.Context;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.ApplicationInitialLoadActivity_MembersInjector;
import com.dralatix.conference.abouttheapp.QMAboutTheAppComponent;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.htmlpageview.QMHTMLPageViewComponent;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.QMLogonComponent_MembersInjector;
import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.conference.logon.view.fingerprint.FingerprintLogonFragment;
import com.dralatix.conference.logon.view.fingerprint.FingerprintLogonFragment_MembersInjector;
import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.pdfannotation.QPPDFAnnotationComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity_MembersInjector;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl_Factory;
import com.dralatix.core.conference.update.DataUpdateStatusReporter;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl_Factory;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper_Factory;
import com.dralatix.core.dagger.modules.AnalyticsModule;
import com.dralatix.core.dagger.modules.AnalyticsModule_ProvidesAnalyticsHelperFactory;
import com.dralatix.core.dagger.modules.AndroidModule;
import com.dralatix.core.dagger.modules.AndroidModule_ProvidesContextFactory;
import com.dralatix.core.dagger.modules.BiometricLogonServiceModule;
import com.dralatix.core.dagger.modules.BiometricLogonServiceModule_ProvideBiometricLogonServiceFactory;
import com.dralatix.core.dagger.modules.CommonActionsModule;
import com.dralatix.core.dagger.modules.CommonActionsModule_ProvidesCommonActionsFactory;
import com.dralatix.core.dagger.modules.ComponentModule;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAboutTheAppComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMActivityFeedComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAnnouncementsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMArticlesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAttendeesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAuthorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMBannerAdsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMBeaconMessageComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMBeaconsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMCityGuideComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMCommunityComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMContactExchangeComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMDisclaimerComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMDocumentsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMEventsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMExhibitorFilesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMExhibitorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMFacebookComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMGalleryComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMGamificationComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMHTMLPageViewComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMInfoBoothsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMInteractiveMapsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLeadGenerationComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLikeMindedComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLiveInsightsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLogonComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLogoutManagementComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMessagingComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyDocumentsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyExhibitorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyNotesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyScheduleComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMOptInComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMPushMessagingComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMQuickMeetingsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSearchComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSessionCheckInComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSessionQAComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSettingsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSingleSignOnComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSocialComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSpeakersComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSpeakoutsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSponsorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSurveysComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMTellAFriendComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMTracksComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMTwitterComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMVenuesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMVideosComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMWebViewComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMWelcomeVideoComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMWhatsOnNowComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQPPDFAnnotationComponentFactory;
import com.dralatix.core.dagger.modules.ComponentNavigatorModule;
import com.dralatix.core.dagger.modules.ComponentNavigatorModule_ProvideComponentNavigatorFactory;
import com.dralatix.core.dagger.modules.DataUpdaterModule;
import com.dralatix.core.dagger.modules.DataUpdaterModule_ProvidesDataUpdateManagerFactory;
import com.dralatix.core.dagger.modules.DataUpdaterModule_ProvidesReporterFactory;
import com.dralatix.core.dagger.modules.DatabaseModule;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesDBManagerFactory;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesDatabaseFileManagerFactory;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesEncryptionHelperFactory;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesSwapDatabaseIndicatorFactory;
import com.dralatix.core.dagger.modules.FileModule;
import com.dralatix.core.dagger.modules.FileModule_ProvidesFileManagerFactory;
import com.dralatix.core.dagger.modules.FileModule_ProvidesWebserviceDBCacheManagerFactory;
import com.dralatix.core.dagger.modules.MultiEventModule;
import com.dralatix.core.dagger.modules.MultiEventModule_ProvidesDeepMultiEventManagerFactory;
import com.dralatix.core.dagger.modules.MultiEventModule_ProvidesMultiEventManagerFactory;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.NetworkModule_ProvideClientInterfaceFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvideLogLevelFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesACLTokenFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesCacheNetworkHelperFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesNetworkManagerFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesNetworkTrustedDomainManagerFactory;
import com.dralatix.core.dagger.modules.NotifierModule;
import com.dralatix.core.dagger.modules.NotifierModule_ProvideNotifierFactory;
import com.dralatix.core.dagger.modules.QuickEventModule;
import com.dralatix.core.dagger.modules.QuickEventModule_ProvidesQuickEventFactory;
import com.dralatix.core.dagger.modules.SharedPreferenceModule;
import com.dralatix.core.dagger.modules.SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory;
import com.dralatix.core.dagger.modules.SharedPreferenceModule_ProvideSharedPreferencemanagerFactory;
import com.dralatix.core.dagger.modules.UpgradeModule;
import com.dralatix.core.dagger.modules.UpgradeModule_ProvidesAppUpgradeAccessorFactory;
import com.dralatix.core.dagger.modules.UpgradeModule_ProvidesAppUpgradeFactory;
import com.dralatix.core.dagger.modules.UserModule;
import com.dralatix.core.dagger.modules.UserModule_ProvidesUserManagerFactory;
import com.dralatix.core.dagger.modules.WebserviceModule;
import com.dralatix.core.dagger.modules.WebserviceModule_ProvidesWebserviceCacheFactory;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.dagger.submodules.QuickEventSubModule;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseManagerImpl_MembersInjector;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore_Factory;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit_Factory;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.core.networking.NetworkManagerRetrofit_Factory;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.file.QMFileManagerCore_Factory;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeImpl_Factory;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.core.upgrade.AppUpgradeVersionManager;
import com.dralatix.core.upgrade.AppUpgradeVersionManager_Factory;
import com.dralatix.push.GCMIntentService;
import com.dralatix.push.GCMIntentService_MembersInjector;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.push.QMFirebaseMessagingService_MembersInjector;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMCommonActions;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.QMWebFragment_MembersInjector;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.QMWebViewClient_MembersInjector;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser_MembersInjector;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.configuration.QMQuickEventBase_MembersInjector;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper_MembersInjector;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.ContainerMainFragmentActivity_MembersInjector;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.snap.QuickEventFileManager_Factory;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.snap.SingleEventFragmentActivity_MembersInjector;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl_Factory;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

/**
 * Implements QMApplicationComponent by keeping one Provider or MembersInjector per binding. The
 * constructor is private, so the only way to get an instance is Builder.build(), which guarantees
 * initialize has run before any getter or inject method can be reached.
 */
public final class DaggerQMApplicationComponent implements QMApplicationComponent {
  /**
   * Many bindings read this provider: the quick event file manager, the navigator, the globals
   * parser, several activity injectors, both push services and the biometric service. The child
   * graph also returns it directly from its own getMultiEventManager, so both levels resolve the
   * multi-event manager through the same MultiEventModule object.
   */
  private Provider<QMMultiEventManager> providesMultiEventManagerProvider;
  /**
   * Supplies the Context passed into many factories in both graphs. Its value comes from the
   * caller-supplied AndroidModule, which is why Builder.build() throws instead of creating a
   * default AndroidModule.
   */
  private Provider<Context> providesContextProvider;
  private Provider<QMCommonActions> providesCommonActionsProvider;
  /**
   * This provider is wrapped in DoubleCheck during initialize. The first get() creates the
   * manager, and every later get() returns that same instance, whether it comes from this graph or
   * from any child graph built from it.
   */
  private Provider<QMDatabaseManager> providesDBManagerProvider;
  private Provider<QMMultiEventDeepManager> providesDeepMultiEventManagerProvider;
  /**
   * The deep preference manager. In this graph only AppUpgradeImpl's factory consumes it;
   * getSPManager and the child's ACL token use the separate QMSharedPreferenceManager provider
   * instead.
   */
  private Provider<QMSharedPreferenceDeepManager> provideQMSharedPreferenceManagerProvider;
  private Provider<AppUpgradeVersionManager> appUpgradeVersionManagerProvider;
  private Provider<QMFileManagerCore> qMFileManagerCoreProvider;
  /**
   * Built on qMFileManagerCoreProvider, not on the FileModule-backed providesFileManagerProvider.
   * So the database file path and the general file path each reach a file manager through a
   * different binding.
   */
  private Provider<QMDatabaseFileManager> providesDatabaseFileManagerProvider;
  private Provider<QMDatabaseEncryptionHelper> providesEncryptionHelperProvider;
  /**
   * The FileModule-backed file manager. It feeds the quick event file manager, the webservice
   * cache manager, the globals parser, the child's data update manager and both getFileManager
   * routes.
   */
  private Provider<QMFileManager> providesFileManagerProvider;
  private Provider<QuickEventFileManager> quickEventFileManagerProvider;
  private Provider<WebserviceCacheDBManagerImpl> webserviceCacheDBManagerImplProvider;
  /**
   * FileModule maps the concrete WebserviceCacheDBManagerImpl from the field above to the
   * WebserviceCacheDBManager type. The child graph passes this provider into its webservice cache
   * binding.
   */
  private Provider<WebserviceCacheDBManager> providesWebserviceDBCacheManagerProvider;
  /**
   * Feeds three routes. getAppUpgrade returns the concrete type directly, while UpgradeModule maps
   * it to AppUpgrade and to AppUpgradeInfo. Nothing caches it here, so each request on any route
   * reaches AppUpgradeImpl's factory again and pulls its seven inputs.
   */
  private Provider<AppUpgradeImpl> appUpgradeImplProvider;
  private Provider<QMComponentNavigatorImpl> qMComponentNavigatorImplProvider;
  /**
   * The navigator as seen through ComponentNavigatorModule. The navigation activity injector, the
   * web view client injector, the child's QMWebFragment injector and both getComponentNavigator
   * methods all read this field, not the concrete navigator provider.
   */
  private Provider<QMComponentNavigator> provideComponentNavigatorProvider;
  private Provider<QMSharedPreferenceManager> provideSharedPreferencemanagerProvider;
  private Provider<Notifier> provideNotifierProvider;
  private MembersInjector<QMGlobalsXMLParser> qMGlobalsXMLParserMembersInjector;
  private Provider<AppUpgrade> providesAppUpgradeProvider;
  /**
   * Each MembersInjector field holds the providers for one target class's injectable members.
   * injectMembers asks those providers at call time, so a target receives whatever each provider
   * yields at that moment, and one shared database manager.
   */
  private MembersInjector<ApplicationInitialLoadActivity> applicationInitialLoadActivityMembersInjector;
  private MembersInjector<SingleEventFragmentActivity> singleEventFragmentActivityMembersInjector;
  /**
   * Returns a new QuickEventComponentBuilder on every get(), so callers never share a
   * half-configured child builder.
   */
  private Provider<QuickEventComponent.Builder> quickEventComponentBuilderProvider;
  private Provider<AppUpgradeInfo> providesAppUpgradeAccessorProvider;
  private MembersInjector<ContainerMainFragmentActivity> containerMainFragmentActivityMembersInjector;
  private MembersInjector<ContainerQuickEventDownloaderHelper> containerQuickEventDownloaderHelperMembersInjector;
  private Provider<QMSwapDatabaseIndicatorCore> qMSwapDatabaseIndicatorCoreProvider;
  /**
   * The swap indicator reached through DatabaseModule. It is consumed by the QMDatabaseManagerImpl
   * injector here and by the child's data update manager.
   */
  private Provider<QMSwapDatabaseIndicator> providesSwapDatabaseIndicatorProvider;
  private MembersInjector<QMDatabaseManagerImpl> qMDatabaseManagerImplMembersInjector;
  private MembersInjector<GCMIntentService> gCMIntentServiceMembersInjector;
  private MembersInjector<QMFirebaseMessagingService> qMFirebaseMessagingServiceMembersInjector;

  private MembersInjector<QMComponentNavigationActivity> qMComponentNavigationActivityMembersInjector;
  private MembersInjector<QMWebViewClient> qMWebViewClientMembersInjector;
  /**
   * Built from the multi-event manager and shared by the FingerprintLogonFragment and
   * QMLogonComponent injectors. It is not cached, so each injection asks
   * BiometricLogonServiceModule again.
   */
  private Provider<BiometricLogonService> provideBiometricLogonServiceProvider;
  private MembersInjector<FingerprintLogonFragment> fingerprintLogonFragmentMembersInjector;
  private MembersInjector<QMLogonComponent> qMLogonComponentMembersInjector;

  /**
   * The assert is checked only when Java assertions are enabled. The working guarantee is that
   * Builder.build() is the sole caller and always passes itself.
   */
  private DaggerQMApplicationComponent(Builder builder) {  
    assert builder != null;
    // All fields must be set before the constructor returns, because the getters and inject
    // methods dereference them without null checks.
    initialize(builder);
  }

  /**
   * Each call starts an empty Builder. No module from an earlier build carries over, so two calls
   * followed by build() give two independent graphs, each with its own cached database manager.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Creates every provider in dependency order. Each create call keeps the provider references it
   * is given at that moment, so an input must be assigned before the line that passes it on;
   * moving a line above one of its inputs would hand that factory null. Module methods run only on
   * later get() calls, not during this method.
   */
  private void initialize(final Builder builder) {  
    // An inline factory, not a module binding. QuickEventComponentBuilder is an inner class, so it
    // needs this component instance, and the child it builds can then read this component's
    // provider fields.
    this.quickEventComponentBuilderProvider = new Factory<QuickEventComponent.Builder>(){
      @Override
      public QuickEventComponent.Builder get() {
        return new QuickEventComponentBuilder();
      }
    };
     // Takes only the caller-supplied MultiEventModule. A null module cannot reach here, because
     // Builder.build() throws first.
     this.providesMultiEventManagerProvider = MultiEventModule_ProvidesMultiEventManagerFactory.create(builder.multiEventModule);
     this.providesContextProvider = AndroidModule_ProvidesContextFactory.create(builder.androidModule);
     this.providesCommonActionsProvider = CommonActionsModule_ProvidesCommonActionsFactory.create(builder.commonActionsModule);
     // Depends on providesContextProvider, assigned on the line above. DoubleCheck makes the first
     // database manager the lasting one for this component.
     this.providesDBManagerProvider = DoubleCheck.provider(DatabaseModule_ProvidesDBManagerFactory.create(builder.databaseModule, providesContextProvider));
     this.providesDeepMultiEventManagerProvider = MultiEventModule_ProvidesDeepMultiEventManagerFactory.create(builder.multiEventModule);
     this.provideQMSharedPreferenceManagerProvider = SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory.create(builder.sharedPreferenceModule, providesContextProvider);
     this.appUpgradeVersionManagerProvider = AppUpgradeVersionManager_Factory.create(providesContextProvider);
     // QMFileManagerCore gets a no-op members injector, so only its constructor inputs (the
     // context) are supplied and none of its fields are injected.
     this.qMFileManagerCoreProvider = QMFileManagerCore_Factory.create(MembersInjectors.<QMFileManagerCore>noOp(), providesContextProvider);
     // Must follow the QMFileManagerCore provider line, because the database file manager takes
     // that provider as input.
     this.providesDatabaseFileManagerProvider = DatabaseModule_ProvidesDatabaseFileManagerFactory.create(builder.databaseModule, providesContextProvider, qMFileManagerCoreProvider);
     // The encryption helper takes the context and the database file manager, so it must come
     // after the previous line. It is later shared by the quick event file manager, the database
     // impl injector and the child's data update manager.
     this.providesEncryptionHelperProvider = DatabaseModule_ProvidesEncryptionHelperFactory.create(builder.databaseModule, providesContextProvider, providesDatabaseFileManagerProvider);
     this.providesFileManagerProvider = FileModule_ProvidesFileManagerFactory.create(builder.fileModule, providesContextProvider);
     // Takes five inputs: context, encryption helper, multi-event manager, cached database manager
     // and FileModule file manager. All are assigned on earlier lines; this is the first factory
     // that combines the database and file branches.
     this.quickEventFileManagerProvider = QuickEventFileManager_Factory.create(providesContextProvider, providesEncryptionHelperProvider, providesMultiEventManagerProvider, providesDBManagerProvider, providesFileManagerProvider);
     this.webserviceCacheDBManagerImplProvider = WebserviceCacheDBManagerImpl_Factory.create(providesContextProvider, providesFileManagerProvider);
     // FileModule receives the concrete cache manager from the previous provider, so that line
     // must run first.
     this.providesWebserviceDBCacheManagerProvider = FileModule_ProvidesWebserviceDBCacheManagerFactory.create(builder.fileModule, webserviceCacheDBManagerImplProvider);
     // The widest factory in this graph. It takes seven inputs, and it uses the deep multi-event
     // manager and the deep preference manager, not the plain ones. It needs
     // quickEventFileManagerProvider and providesWebserviceDBCacheManagerProvider, which is why it
     // sits after both.
     this.appUpgradeImplProvider = AppUpgradeImpl_Factory.create(providesContextProvider, providesDeepMultiEventManagerProvider, providesDBManagerProvider, provideQMSharedPreferenceManagerProvider, appUpgradeVersionManagerProvider, quickEventFileManagerProvider, providesWebserviceDBCacheManagerProvider);
     this.qMComponentNavigatorImplProvider = QMComponentNavigatorImpl_Factory.create(providesMultiEventManagerProvider);
     // ComponentNavigatorModule maps the concrete navigator, which is built only from the
     // multi-event manager, to the QMComponentNavigator type that consumers see.
     this.provideComponentNavigatorProvider = ComponentNavigatorModule_ProvideComponentNavigatorFactory.create(builder.componentNavigatorModule, qMComponentNavigatorImplProvider);
     // Shares the SharedPreferenceModule object with the deep preference provider, but it is a
     // separate binding with its own factory. getSPManager and the child's ACL token read this
     // one.
     this.provideSharedPreferencemanagerProvider = SharedPreferenceModule_ProvideSharedPreferencemanagerFactory.create(builder.sharedPreferenceModule, providesContextProvider);
     this.provideNotifierProvider = NotifierModule_ProvideNotifierFactory.create(builder.notifierModule, providesContextProvider);
     // The globals XML parser is given the FileModule file manager and the multi-event manager
     // when injectGlobalsXML is called.
     this.qMGlobalsXMLParserMembersInjector = QMGlobalsXMLParser_MembersInjector.create(providesFileManagerProvider, providesMultiEventManagerProvider);
     // AppUpgrade and the AppUpgradeInfo binding a few lines below both come from UpgradeModule
     // fed by appUpgradeImplProvider. Each is resolved separately on every request.
     this.providesAppUpgradeProvider = UpgradeModule_ProvidesAppUpgradeFactory.create(builder.upgradeModule, appUpgradeImplProvider);
     // The initial load activity receives AppUpgrade, the multi-event manager and the cached
     // database manager. The AppUpgrade provider must already be assigned on the previous line.
     this.applicationInitialLoadActivityMembersInjector = ApplicationInitialLoadActivity_MembersInjector.create(providesAppUpgradeProvider, providesMultiEventManagerProvider, providesDBManagerProvider);
     this.singleEventFragmentActivityMembersInjector = SingleEventFragmentActivity_MembersInjector.create(providesMultiEventManagerProvider, providesDBManagerProvider);
     this.providesAppUpgradeAccessorProvider = UpgradeModule_ProvidesAppUpgradeAccessorFactory.create(builder.upgradeModule, appUpgradeImplProvider);
     // The container activity gets AppUpgradeInfo instead of AppUpgrade, along with the
     // multi-event manager and database manager, so it must follow the accessor provider line
     // above.
     this.containerMainFragmentActivityMembersInjector = ContainerMainFragmentActivity_MembersInjector.create(providesMultiEventManagerProvider, providesAppUpgradeAccessorProvider, providesDBManagerProvider);
     this.containerQuickEventDownloaderHelperMembersInjector = ContainerQuickEventDownloaderHelper_MembersInjector.create(providesMultiEventManagerProvider, providesDBManagerProvider);
     this.qMSwapDatabaseIndicatorCoreProvider = QMSwapDatabaseIndicatorCore_Factory.create(providesContextProvider);
     this.providesSwapDatabaseIndicatorProvider = DatabaseModule_ProvidesSwapDatabaseIndicatorFactory.create(builder.databaseModule, qMSwapDatabaseIndicatorCoreProvider);
     // Injects the encryption helper, multi-event manager, database file manager and swap
     // indicator into a QMDatabaseManagerImpl. The swap indicator is assigned just above.
     this.qMDatabaseManagerImplMembersInjector = QMDatabaseManagerImpl_MembersInjector.create(providesEncryptionHelperProvider, providesMultiEventManagerProvider, providesDatabaseFileManagerProvider, providesSwapDatabaseIndicatorProvider);
     // Both push services take the notifier and the multi-event manager. The argument order
     // differs between this line and the next because each injector's create method has its own
     // parameter order.
     this.gCMIntentServiceMembersInjector = GCMIntentService_MembersInjector.create(providesMultiEventManagerProvider, provideNotifierProvider);
     this.qMFirebaseMessagingServiceMembersInjector = QMFirebaseMessagingService_MembersInjector.create(provideNotifierProvider, providesMultiEventManagerProvider);
     this.qMComponentNavigationActivityMembersInjector = QMComponentNavigationActivity_MembersInjector.create(provideComponentNavigatorProvider);
     this.qMWebViewClientMembersInjector = QMWebViewClient_MembersInjector.create(provideComponentNavigatorProvider);
     // The biometric service depends only on the multi-event manager. The two injectors that
     // follow share this provider, so both targets are served by the same module method.
     this.provideBiometricLogonServiceProvider = BiometricLogonServiceModule_ProvideBiometricLogonServiceFactory.create(builder.biometricLogonServiceModule, providesMultiEventManagerProvider);
     this.fingerprintLogonFragmentMembersInjector = FingerprintLogonFragment_MembersInjector.create(provideBiometricLogonServiceProvider);
     this.qMLogonComponentMembersInjector = QMLogonComponent_MembersInjector.create(provideBiometricLogonServiceProvider);
  }

  /**
   * Every call yields a new, empty child builder. The caller must set the quick event, network and
   * component modules before build() succeeds.
   */
  public QuickEventComponent.Builder getQuickEventBuilder() {
    return quickEventComponentBuilderProvider.get();
  }

  /**
   * Not cached, so each call asks MultiEventModule again. Whether the same manager comes back
   * depends on the module.
   */
  public QMMultiEventManager getMultiEventManager() {
    return providesMultiEventManagerProvider.get();
  }

  public Context getApplicationContext() {
    return providesContextProvider.get();
  }

  public QMCommonActions getCommonActions() {
    return providesCommonActionsProvider.get();
  }

  /**
   * Always the same instance for this component, because of the DoubleCheck wrapper set up in
   * initialize.
   */
  public QMDatabaseManager getDBManager() {
    return providesDBManagerProvider.get();
  }

  /**
   * Returns the concrete AppUpgradeImpl straight from its factory, bypassing UpgradeModule. Each
   * call builds through the factory anew with all seven inputs.
   */
  public AppUpgradeImpl getAppUpgrade() {
    return appUpgradeImplProvider.get();
  }

  /**
   * Goes through ComponentNavigatorModule, so callers get the module's QMComponentNavigator view
   * of the concrete navigator.
   */
  public QMComponentNavigator getComponentNavigator() {
    return provideComponentNavigatorProvider.get();
  }

  /**
   * Reads the plain shared preference binding. The deep preference manager is not exposed by any
   * getter here.
   */
  public QMSharedPreferenceManager getSPManager() {
    return provideSharedPreferencemanagerProvider.get();
  }

  /**
   * Resolved through NotifierModule with the context on each call. The child graph's getNotifier
   * reads this same provider.
   */
  public Notifier getNotifier() {
    return provideNotifierProvider.get();
  }

  /**
   * Fills the parser's file manager and multi-event manager fields from their providers at the
   * time of the call.
   */
  public void injectGlobalsXML(QMGlobalsXMLParser target) {
    qMGlobalsXMLParserMembersInjector.injectMembers(target);
  }

  public void injectAppInit(ApplicationInitialLoadActivity target) {
    applicationInitialLoadActivityMembersInjector.injectMembers(target);
  }

  /**
   * The injector used here is a no-op, so calling this leaves AppStartupFlowActivity unchanged;
   * nothing is injected into it by this component.
   */
  public void injectFlow(AppStartupFlowActivity target) {
    MembersInjectors.<AppStartupFlowActivity>noOp().injectMembers(target);
  }

  public void injectSingleEventFragmentActivity(SingleEventFragmentActivity target) {
    singleEventFragmentActivityMembersInjector.injectMembers(target);
  }

  public void injectContainerMainFragmentActivity(ContainerMainFragmentActivity target) {
    containerMainFragmentActivityMembersInjector.injectMembers(target);
  }

  /**
   * Despite the method name, the target type is ContainerQuickEventDownloaderHelper. It receives
   * the multi-event manager and the cached database manager.
   */
  public void injectContainerQuickEventDownloadService(ContainerQuickEventDownloaderHelper target) {
    containerQuickEventDownloaderHelperMembersInjector.injectMembers(target);
  }

  /**
   * Supplies four collaborators to a database manager instance. The cached manager from
   * getDBManager comes from DatabaseModule, and nothing in this component calls this method on it.
   */
  public void inject(QMDatabaseManagerImpl qmDatabaseManager) {
    qMDatabaseManagerImplMembersInjector.injectMembers(qmDatabaseManager);
  }

  /**
   * A no-op injector: a QMUserManagerCore passed here gets no fields set. The child graph's inject
   * overload for the same type is also a no-op.
   */
  public void inject(QMUserManagerCore qmUserManagerCore) {
    MembersInjectors.<QMUserManagerCore>noOp().injectMembers(qmUserManagerCore);
  }

  public void inject(GCMIntentService gcmIntentService) {
    gCMIntentServiceMembersInjector.injectMembers(gcmIntentService);
  }

  public void inject(QMFirebaseMessagingService qmFirebaseMessagingService) {
    qMFirebaseMessagingServiceMembersInjector.injectMembers(qmFirebaseMessagingService);
  }

  /**
   * The activity receives the module-mapped navigator, the same binding getComponentNavigator
   * returns.
   */
  public void inject(QMComponentNavigationActivity qmComponentNavigationActivity) {
    qMComponentNavigationActivityMembersInjector.injectMembers(qmComponentNavigationActivity);
  }

  public void inject(QMWebViewClient webViewClient) {
    qMWebViewClientMembersInjector.injectMembers(webViewClient);
  }

  public void inject(FingerprintLogonFragment fragment) {
    fingerprintLogonFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Injection for QMLogonComponent lives on this parent component, while QMLogonComponent
   * instances are handed out by the child graph's getLogonComponent. The only member set here is
   * the biometric service.
   */
  public void inject(QMLogonComponent component) {
    qMLogonComponentMembersInjector.injectMembers(component);
  }

  /**
   * The child graph's builder. It is an inner class, so its build() can pass the enclosing
   * component to QuickEventComponentImpl. All module fields start null; setters reject null and
   * return this for chaining, and calling a setter twice keeps the last module.
   */
  private final class QuickEventComponentBuilder implements QuickEventComponent.Builder {
    private AnalyticsModule analyticsModule;

    private UserModule userModule;

    private QuickEventModule quickEventModule;

    private NetworkModule networkModule;

    /**
     * There is no setter for this field, so build() always creates a default WebserviceModule.
     */
    private WebserviceModule webserviceModule;

    private DataUpdaterModule dataUpdaterModule;

    private ComponentModule componentModule;

    /**
     * Private, so the only instances come from the inline factory in the parent's initialize.
     */
    private QuickEventComponentBuilder() {  
    }

    /**
     * A null argument makes checkNotNull throw before the field changes, so a module set earlier
     * stays in place. The other setters follow the same pattern.
     */
    public QuickEventComponentBuilder quickEventModule(QuickEventModule quickEventModule) {  
      this.quickEventModule = Preconditions.checkNotNull(quickEventModule);
      return this;
    }

    public QuickEventComponentBuilder componentModule(ComponentModule componentModule) {  
      this.componentModule = Preconditions.checkNotNull(componentModule);
      return this;
    }

    public QuickEventComponentBuilder updaterModule(DataUpdaterModule dataUpdaterModule) {  
      this.dataUpdaterModule = Preconditions.checkNotNull(dataUpdaterModule);
      return this;
    }

    public QuickEventComponentBuilder userModule(UserModule userModule) {  
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    public QuickEventComponentBuilder network(NetworkModule networkModule) {  
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public QuickEventComponentBuilder analyticsModule(AnalyticsModule analyticsModule) {  
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    /**
     * Required modules are checked in the order quick event, network, then component, and the
     * exception names the first one missing. For example, with nothing set it names
     * QuickEventModule. With only quick event and network set, the analytics, user and webservice
     * defaults are created and stored in the builder before the ComponentModule check throws, so a
     * later retry keeps those defaults.
     */
    public QuickEventComponent build() {
      if (quickEventModule == null) {
        throw new IllegalStateException(QuickEventModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      if (webserviceModule == null) {
        this.webserviceModule = new WebserviceModule();
      }
      if (componentModule == null) {
        throw new IllegalStateException(ComponentModule.class.getCanonicalName() + " must be set");
      }
      if (dataUpdaterModule == null) {
        this.dataUpdaterModule = new DataUpdaterModule();
      }
      // Each call builds a separate child graph. The child's factories keep the module objects
      // present at this moment, so a setter called after build() affects only later builds.
      return new QuickEventComponentImpl(this);
    }
  }

  /**
   * The per-event graph. Its own fields cover networking, analytics, user, data update and feature
   * components. As an inner class, it reads the parent's providers through
   * DaggerQMApplicationComponent.this, so parent-backed getters here return exactly what the
   * parent would.
   */
  private final class QuickEventComponentImpl implements QuickEventComponent {
    /**
     * Passed to many child factories: the Retrofit network manager, analytics, user manager,
     * Kinesis helper, reporter, encryption network helper, data update manager and every feature
     * component.
     */
    private Provider<QMQuickEvent> providesQuickEventProvider;

    /**
     * Built by NetworkModule from the parent's context. It is the first input of the Retrofit
     * network manager.
     */
    private Provider<Client> provideClientInterfaceProvider;

    private Provider<QMUserManager> providesUserManagerProvider;

    private Provider<NetworkTrustedDomainManager> providesNetworkTrustedDomainManagerProvider;

    private Provider<NetworkManagerLogLevel> provideLogLevelProvider;

    /**
     * The base network manager. The cache network helper, the webservice cache and the caching
     * network manager all wrap or use it, so none of them can be assigned before it.
     */
    private Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider;

    private Provider<WebserviceCacheManagerInterface> providesWebserviceCacheProvider;

    private Provider<NetworkManagerCachingRetrofit> networkManagerCachingRetrofitProvider;

    /**
     * NetworkModule maps the caching Retrofit manager to NetworkManagerInterface. It is not
     * cached, so each get() rebuilds through the caching manager's factory and its inputs.
     */
    private Provider<NetworkManagerInterface> providesNetworkManagerProvider;

    /**
     * Each feature-component provider from here through the beacon message one comes from
     * ComponentModule with only the quick event provider as input. None are cached, so each getter
     * call asks ComponentModule again.
     */
    private Provider<QMAboutTheAppComponent> providesQMAboutTheAppComponentProvider;

    private Provider<QMActivityFeedComponent> providesQMActivityFeedComponentProvider;

    private Provider<QMAnnouncementsComponent> providesQMAnnouncementsComponentProvider;

    private Provider<QMArticlesComponent> providesQMArticlesComponentProvider;

    private Provider<QMAttendeesComponent> providesQMAttendeesComponentProvider;

    private Provider<QMAuthorsComponent> providesQMAuthorsComponentProvider;

    private Provider<QMBannerAdsComponent> providesQMBannerAdsComponentProvider;

    private Provider<QMBeaconsComponent> providesQMBeaconsComponentProvider;

    private Provider<QMCityGuideComponent> providesQMCityGuideComponentProvider;

    private Provider<QMCommunityComponent> providesQMCommunityComponentProvider;

    private Provider<QMContactExchangeComponent> providesQMContactExchangeComponentProvider;

    private Provider<QMDisclaimerComponent> providesQMDisclaimerComponentProvider;

    private Provider<QMDocumentsComponent> providesQMDocumentsComponentProvider;

    private Provider<QMEventsComponent> providesQMEventsComponentProvider;

    private Provider<QMExhibitorFilesComponent> providesQMExhibitorFilesComponentProvider;

    private Provider<QMExhibitorsComponent> providesQMExhibitorsComponentProvider;

    private Provider<QMFacebookComponent> providesQMFacebookComponentProvider;

    private Provider<QMGalleryComponent> providesQMGalleryComponentProvider;

    private Provider<QMGamificationComponent> providesQMGamificationComponentProvider;

    private Provider<QMHTMLPageViewComponent> providesQMHTMLPageViewComponentProvider;

    private Provider<QMInfoBoothsComponent> providesQMInfoBoothsComponentProvider;

    private Provider<QMInteractiveMapsComponent> providesQMInteractiveMapsComponentProvider;

    private Provider<QMLeadGenerationComponent> providesQMLeadGenerationComponentProvider;

    private Provider<QMLikeMindedAttendeesComponent> providesQMLikeMindedAttendeesComponentProvider;

    private Provider<QMLikeMindedComponent> providesQMLikeMindedComponentProvider;

    private Provider<QMLiveInsightsComponent> providesQMLiveInsightsComponentProvider;

    private Provider<QMLogonComponent> providesQMLogonComponentProvider;

    private Provider<QMLogoutManagementComponent> providesQMLogoutManagementComponentProvider;

    private Provider<QMMessagingComponent> providesQMMessagingComponentProvider;

    private Provider<QMMyDocumentsComponent> providesQMMyDocumentsComponentProvider;

    private Provider<QMMyExhibitorsComponent> providesQMMyExhibitorsComponentProvider;

    private Provider<QMMyNotesComponent> providesQMMyNotesComponentProvider;

    private Provider<QMMyScheduleComponent> providesQMMyScheduleComponentProvider;

    private Provider<QMOptInComponent> providesQMOptInComponentProvider;

    private Provider<QPPDFAnnotationComponent> providesQPPDFAnnotationComponentProvider;

    private Provider<QMPushMessagingComponent> providesQMPushMessagingComponentProvider;

    private Provider<QMQuickMeetingsComponent> providesQMQuickMeetingsComponentProvider;

    private Provider<QMSearchComponent> providesQMSearchComponentProvider;

    private Provider<QMSessionCheckInComponent> providesQMSessionCheckInComponentProvider;

    private Provider<QMSessionQAComponent> providesQMSessionQAComponentProvider;

    private Provider<QMSettingsComponent> providesQMSettingsComponentProvider;

    private Provider<QMSocialComponent> providesQMSocialComponentProvider;

    private Provider<QMSpeakersComponent> providesQMSpeakersComponentProvider;

    private Provider<QMSpeakoutsComponent> providesQMSpeakoutsComponentProvider;

    private Provider<QMSponsorsComponent> providesQMSponsorsComponentProvider;

    private Provider<QMSingleSignOnComponent> providesQMSingleSignOnComponentProvider;

    private Provider<QMSurveysComponent> providesQMSurveysComponentProvider;

    private Provider<QMTellAFriendComponent> providesQMTellAFriendComponentProvider;

    private Provider<QMTracksComponent> providesQMTracksComponentProvider;

    private Provider<QMTwitterComponent> providesQMTwitterComponentProvider;

    private Provider<QMVenuesComponent> providesQMVenuesComponentProvider;

    private Provider<QMVideosComponent> providesQMVideosComponentProvider;

    private Provider<QMWebViewComponent> providesQMWebViewComponentProvider;

    private Provider<QMWelcomeVideoComponent> providesQMWelcomeVideoComponentProvider;

    private Provider<QMWhatsOnNowComponent> providesQMWhatsOnNowComponentProvider;

    private Provider<QMBeaconMessageComponent> providesQMBeaconMessageComponentProvider;

    /**
     * Comes from the parent's plain shared preference manager through NetworkModule. The Kinesis
     * helper and the QMQuickEventBase injector both consume it.
     */
    private Provider<QMACLToken> providesACLTokenProvider;

    private Provider<KinesisAnalyticsNetworkHelper> providesKinesisAnalyticsNetworkHelperProvider;

    private Provider<CacheNetworkHelper> providesCacheNetworkHelperProvider;

    private Provider<DataUpdateStatusReporter> providesReporterProvider;

    /**
     * Takes the network manager interface, so its factory line must come after the network manager
     * is assigned.
     */
    private Provider<DatabaseEncryptionNetworkHelper> databaseEncryptionNetworkHelperProvider;

    /**
     * The concrete data update manager. It combines five parent providers with three child ones.
     */
    private Provider<QMDataUpdateManagerImpl> qMDataUpdateManagerImplProvider;

    private Provider<QMDataUpdateManager> providesDataUpdateManagerProvider;

    /**
     * Injects six collaborators into a QMQuickEventBase: database manager, cache network helper,
     * Kinesis helper, ACL token, network manager and data update manager.
     */
    private MembersInjector<QMQuickEventBase> qMQuickEventBaseMembersInjector;

    private Provider<QMAnalyticsHelper> providesAnalyticsHelperProvider;

    private MembersInjector<QMWebFragment> qMWebFragmentMembersInjector;

    /**
     * Same pattern as the parent's constructor: the assert runs only with assertions enabled, and
     * the private builder is the sole caller.
     */
    private QuickEventComponentImpl(QuickEventComponentBuilder builder) {  
      assert builder != null;
      initialize(builder);
    }

    /**
     * Wires the child graph in dependency order. The quick event and the network pieces come first
     * because later factories capture them, and the QMQuickEventBase injector comes last because
     * it uses outputs from the whole chain. Reordering so that a provider is passed before its
     * assignment would give that factory null.
     */
    private void initialize(final QuickEventComponentBuilder builder) {  
       // Assigned first because dozens of later factories take it as input.
       this.providesQuickEventProvider = QuickEventModule_ProvidesQuickEventFactory.create(builder.quickEventModule);
       this.provideClientInterfaceProvider = NetworkModule_ProvideClientInterfaceFactory.create(builder.networkModule, DaggerQMApplicationComponent.this.providesContextProvider);
       this.providesNetworkTrustedDomainManagerProvider = NetworkModule_ProvidesNetworkTrustedDomainManagerFactory.create(builder.networkModule);
       this.provideLogLevelProvider = NetworkModule_ProvideLogLevelFactory.create(builder.networkModule);
       // Combines the four providers assigned just above: client, trusted domain manager, log
       // level and quick event.
       this.networkManagerRetrofitProvider = NetworkManagerRetrofit_Factory.create(provideClientInterfaceProvider, providesNetworkTrustedDomainManagerProvider, provideLogLevelProvider, providesQuickEventProvider);
       // Needs the Retrofit network manager from the previous line. The analytics helper on the
       // next line in turn needs this helper.
       this.providesCacheNetworkHelperProvider = NetworkModule_ProvidesCacheNetworkHelperFactory.create(builder.networkModule, DaggerQMApplicationComponent.this.providesContextProvider, networkManagerRetrofitProvider);
       // The analytics helper is built from the context, the quick event and the cache network
       // helper, so it depends indirectly on the whole Retrofit chain above.
       this.providesAnalyticsHelperProvider = AnalyticsModule_ProvidesAnalyticsHelperFactory.create(builder.analyticsModule, DaggerQMApplicationComponent.this.providesContextProvider, providesQuickEventProvider, providesCacheNetworkHelperProvider);
       // The user manager depends only on the context and the quick event, not on networking.
       this.providesUserManagerProvider = UserModule_ProvidesUserManagerFactory.create(builder.userModule, DaggerQMApplicationComponent.this.providesContextProvider, providesQuickEventProvider);
       // Links this child's networking to the parent's file storage: the webservice cache combines
       // the parent's context and database cache manager with this graph's Retrofit network
       // manager.
       this.providesWebserviceCacheProvider = WebserviceModule_ProvidesWebserviceCacheFactory.create(builder.webserviceModule, DaggerQMApplicationComponent.this.providesContextProvider, DaggerQMApplicationComponent.this.providesWebserviceDBCacheManagerProvider, networkManagerRetrofitProvider);
       // Wraps the base Retrofit manager with the webservice cache. Both must be assigned first,
       // and the next line then exposes this wrapper through NetworkModule.
       this.networkManagerCachingRetrofitProvider = NetworkManagerCachingRetrofit_Factory.create(DaggerQMApplicationComponent.this.providesContextProvider, networkManagerRetrofitProvider, providesWebserviceCacheProvider);
       this.providesNetworkManagerProvider = NetworkModule_ProvidesNetworkManagerFactory.create(builder.networkModule, networkManagerCachingRetrofitProvider);
       // The feature component wiring starts here. Every line in this run has the same shape, and
       // a new feature needs a field, a line here and a getter.
       this.providesQMAboutTheAppComponentProvider = ComponentModule_ProvidesQMAboutTheAppComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMActivityFeedComponentProvider = ComponentModule_ProvidesQMActivityFeedComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMAnnouncementsComponentProvider = ComponentModule_ProvidesQMAnnouncementsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMArticlesComponentProvider = ComponentModule_ProvidesQMArticlesComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMAttendeesComponentProvider = ComponentModule_ProvidesQMAttendeesComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMAuthorsComponentProvider = ComponentModule_ProvidesQMAuthorsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMBannerAdsComponentProvider = ComponentModule_ProvidesQMBannerAdsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMBeaconsComponentProvider = ComponentModule_ProvidesQMBeaconsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMCityGuideComponentProvider = ComponentModule_ProvidesQMCityGuideComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMCommunityComponentProvider = ComponentModule_ProvidesQMCommunityComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMContactExchangeComponentProvider = ComponentModule_ProvidesQMContactExchangeComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMDisclaimerComponentProvider = ComponentModule_ProvidesQMDisclaimerComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMDocumentsComponentProvider = ComponentModule_ProvidesQMDocumentsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMEventsComponentProvider = ComponentModule_ProvidesQMEventsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMExhibitorFilesComponentProvider = ComponentModule_ProvidesQMExhibitorFilesComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMExhibitorsComponentProvider = ComponentModule_ProvidesQMExhibitorsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMFacebookComponentProvider = ComponentModule_ProvidesQMFacebookComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMGalleryComponentProvider = ComponentModule_ProvidesQMGalleryComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMGamificationComponentProvider = ComponentModule_ProvidesQMGamificationComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMHTMLPageViewComponentProvider = ComponentModule_ProvidesQMHTMLPageViewComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMInfoBoothsComponentProvider = ComponentModule_ProvidesQMInfoBoothsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMInteractiveMapsComponentProvider = ComponentModule_ProvidesQMInteractiveMapsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMLeadGenerationComponentProvider = ComponentModule_ProvidesQMLeadGenerationComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMLikeMindedAttendeesComponentProvider = ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMLikeMindedComponentProvider = ComponentModule_ProvidesQMLikeMindedComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMLiveInsightsComponentProvider = ComponentModule_ProvidesQMLiveInsightsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       // The QMLogonComponent supplied here has its biometric service set only if the caller also
       // passes it to the parent's inject(QMLogonComponent).
       this.providesQMLogonComponentProvider = ComponentModule_ProvidesQMLogonComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMLogoutManagementComponentProvider = ComponentModule_ProvidesQMLogoutManagementComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMMessagingComponentProvider = ComponentModule_ProvidesQMMessagingComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMMyDocumentsComponentProvider = ComponentModule_ProvidesQMMyDocumentsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMMyExhibitorsComponentProvider = ComponentModule_ProvidesQMMyExhibitorsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMMyNotesComponentProvider = ComponentModule_ProvidesQMMyNotesComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMMyScheduleComponentProvider = ComponentModule_ProvidesQMMyScheduleComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMOptInComponentProvider = ComponentModule_ProvidesQMOptInComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQPPDFAnnotationComponentProvider = ComponentModule_ProvidesQPPDFAnnotationComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMPushMessagingComponentProvider = ComponentModule_ProvidesQMPushMessagingComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMQuickMeetingsComponentProvider = ComponentModule_ProvidesQMQuickMeetingsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSearchComponentProvider = ComponentModule_ProvidesQMSearchComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSessionCheckInComponentProvider = ComponentModule_ProvidesQMSessionCheckInComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSessionQAComponentProvider = ComponentModule_ProvidesQMSessionQAComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSettingsComponentProvider = ComponentModule_ProvidesQMSettingsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSocialComponentProvider = ComponentModule_ProvidesQMSocialComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSpeakersComponentProvider = ComponentModule_ProvidesQMSpeakersComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSpeakoutsComponentProvider = ComponentModule_ProvidesQMSpeakoutsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSponsorsComponentProvider = ComponentModule_ProvidesQMSponsorsComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSingleSignOnComponentProvider = ComponentModule_ProvidesQMSingleSignOnComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMSurveysComponentProvider = ComponentModule_ProvidesQMSurveysComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMTellAFriendComponentProvider = ComponentModule_ProvidesQMTellAFriendComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMTracksComponentProvider = ComponentModule_ProvidesQMTracksComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMTwitterComponentProvider = ComponentModule_ProvidesQMTwitterComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMVenuesComponentProvider = ComponentModule_ProvidesQMVenuesComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMVideosComponentProvider = ComponentModule_ProvidesQMVideosComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMWebViewComponentProvider = ComponentModule_ProvidesQMWebViewComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMWelcomeVideoComponentProvider = ComponentModule_ProvidesQMWelcomeVideoComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMWhatsOnNowComponentProvider = ComponentModule_ProvidesQMWhatsOnNowComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       this.providesQMBeaconMessageComponentProvider = ComponentModule_ProvidesQMBeaconMessageComponentFactory.create(builder.componentModule, providesQuickEventProvider);
       // Reaches back into the parent for the plain shared preference manager. NetworkModule
       // builds the token from it.
       this.providesACLTokenProvider = NetworkModule_ProvidesACLTokenFactory.create(builder.networkModule, DaggerQMApplicationComponent.this.provideSharedPreferencemanagerProvider);
       // The Kinesis helper needs the ACL token from the previous line, plus the context and the
       // quick event.
       this.providesKinesisAnalyticsNetworkHelperProvider = NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory.create(builder.networkModule, DaggerQMApplicationComponent.this.providesContextProvider, providesQuickEventProvider, providesACLTokenProvider);
       this.providesReporterProvider = DataUpdaterModule_ProvidesReporterFactory.create(builder.dataUpdaterModule, providesQuickEventProvider);
       // A no-op members injector means only the constructor inputs are supplied: quick event,
       // context and the network manager interface assigned earlier in this method.
       this.databaseEncryptionNetworkHelperProvider = DatabaseEncryptionNetworkHelper_Factory.create(MembersInjectors.<DatabaseEncryptionNetworkHelper>noOp(), providesQuickEventProvider, DaggerQMApplicationComponent.this.providesContextProvider, providesNetworkManagerProvider);
       // Eight inputs: context, swap indicator, encryption helper, cached database manager and
       // FileModule file manager from the parent, then quick event, reporter and encryption
       // network helper from this graph. The last two are assigned on the lines just above.
       this.qMDataUpdateManagerImplProvider = QMDataUpdateManagerImpl_Factory.create(DaggerQMApplicationComponent.this.providesContextProvider, DaggerQMApplicationComponent.this.providesSwapDatabaseIndicatorProvider, DaggerQMApplicationComponent.this.providesEncryptionHelperProvider, DaggerQMApplicationComponent.this.providesDBManagerProvider, DaggerQMApplicationComponent.this.providesFileManagerProvider, providesQuickEventProvider, providesReporterProvider, databaseEncryptionNetworkHelperProvider);
       // DataUpdaterModule maps the concrete manager to QMDataUpdateManager. A default
       // DataUpdaterModule is used when the caller set none.
       this.providesDataUpdateManagerProvider = DataUpdaterModule_ProvidesDataUpdateManagerFactory.create(builder.dataUpdaterModule, qMDataUpdateManagerImplProvider);
       // Assigned last among the network-dependent bindings because it needs the data update
       // manager, network manager, ACL token, Kinesis helper and cache network helper, all set
       // above.
       this.qMQuickEventBaseMembersInjector = QMQuickEventBase_MembersInjector.create(DaggerQMApplicationComponent.this.providesDBManagerProvider, providesCacheNetworkHelperProvider, providesKinesisAnalyticsNetworkHelperProvider, providesACLTokenProvider, providesNetworkManagerProvider, providesDataUpdateManagerProvider);
       // The web fragment gets the parent's module-mapped navigator, so it matches the navigator
       // given to the navigation activity and the web view client.
       this.qMWebFragmentMembersInjector = QMWebFragment_MembersInjector.create(DaggerQMApplicationComponent.this.provideComponentNavigatorProvider);
    }

    /**
     * Each call asks AnalyticsModule again, which pulls a cache network helper and through it the
     * Retrofit chain.
     */
    public QMAnalyticsHelper getAnalyticsHelper() {
      return providesAnalyticsHelperProvider.get();
    }

    public QMUserManager getUserManager() {
      return providesUserManagerProvider.get();
    }

    /**
     * Delegates to the parent's provider, so the child adds no binding of its own for the
     * multi-event manager.
     */
    public QMMultiEventManager getMultiEventManager() {
      return DaggerQMApplicationComponent.this.providesMultiEventManagerProvider.get();
    }

    /**
     * No provider in this chain caches its result, so each call goes back through NetworkModule,
     * the caching manager factory, the webservice cache and the Retrofit manager factory.
     */
    public NetworkManagerInterface getNetworkManager() {
      return providesNetworkManagerProvider.get();
    }

    public Notifier getNotifier() {
      return DaggerQMApplicationComponent.this.provideNotifierProvider.get();
    }

    /**
     * Returns the parent's DoubleCheck-wrapped manager. Every child graph from the same parent
     * therefore gets the same database manager instance.
     */
    public QMDatabaseManager getDBManager() {
      return DaggerQMApplicationComponent.this.providesDBManagerProvider.get();
    }

    public QMFileManager getFileManager() {
      return DaggerQMApplicationComponent.this.providesFileManagerProvider.get();
    }

    public QMComponentNavigator getComponentNavigator() {
      return DaggerQMApplicationComponent.this.provideComponentNavigatorProvider.get();
    }

    /**
     * The parent's encryption helper, which is not cached. Each call resolves it again from
     * DatabaseModule with the context and database file manager.
     */
    public QMDatabaseEncryptionHelper getDatabaseEncryptionHelper() {
      return DaggerQMApplicationComponent.this.providesEncryptionHelperProvider.get();
    }

    /**
     * Combines the parent's database cache manager with this graph's Retrofit manager on every
     * call.
     */
    public WebserviceCacheManagerInterface getWebCacheManager() {
      return providesWebserviceCacheProvider.get();
    }

    public NetworkTrustedDomainManager getTrustedDomainManager() {
      return providesNetworkTrustedDomainManagerProvider.get();
    }

    public CacheNetworkHelper getCacheNetworkHelper() {
      return providesCacheNetworkHelperProvider.get();
    }

    /**
     * Each feature getter from here to the beacon message getter just reads its own
     * ComponentModule provider. The result depends on how ComponentModule builds the feature from
     * the quick event.
     */
    public QMAboutTheAppComponent getAboutTheAppComponent() {
      return providesQMAboutTheAppComponentProvider.get();
    }

    public QMActivityFeedComponent getActivityFeedComponent() {
      return providesQMActivityFeedComponentProvider.get();
    }

    public QMAnnouncementsComponent getAnnouncementsComponent() {
      return providesQMAnnouncementsComponentProvider.get();
    }

    public QMArticlesComponent getArticlesComponent() {
      return providesQMArticlesComponentProvider.get();
    }

    public QMAttendeesComponent getAttendeesComponent() {
      return providesQMAttendeesComponentProvider.get();
    }

    public QMAuthorsComponent getAuthorsComponent() {
      return providesQMAuthorsComponentProvider.get();
    }

    public QMBannerAdsComponent getBannerAdsComponent() {
      return providesQMBannerAdsComponentProvider.get();
    }

    public QMBeaconsComponent getBeaconsComponent() {
      return providesQMBeaconsComponentProvider.get();
    }

    public QMCityGuideComponent getCityGuideComponent() {
      return providesQMCityGuideComponentProvider.get();
    }

    public QMCommunityComponent getCommunityComponent() {
      return providesQMCommunityComponentProvider.get();
    }

    public QMContactExchangeComponent getContactExchangeComponent() {
      return providesQMContactExchangeComponentProvider.get();
    }

    public QMDisclaimerComponent getDisclaimerComponent() {
      return providesQMDisclaimerComponentProvider.get();
    }

    public QMDocumentsComponent getDocumentsComponent() {
      return providesQMDocumentsComponentProvider.get();
    }

    public QMEventsComponent getEventsComponent() {
      return providesQMEventsComponentProvider.get();
    }

    public QMExhibitorFilesComponent getExhibitorFilesComponent() {
      return providesQMExhibitorFilesComponentProvider.get();
    }

    public QMExhibitorsComponent getExhibitorsComponent() {
      return providesQMExhibitorsComponentProvider.get();
    }

    public QMFacebookComponent getFacebookComponent() {
      return providesQMFacebookComponentProvider.get();
    }

    public QMGalleryComponent getGalleryComponent() {
      return providesQMGalleryComponentProvider.get();
    }

    public QMGamificationComponent getGamificationComponent() {
      return providesQMGamificationComponentProvider.get();
    }

    public QMHTMLPageViewComponent getHTMLPageViewComponent() {
      return providesQMHTMLPageViewComponentProvider.get();
    }

    public QMInfoBoothsComponent getInfoBoothsComponent() {
      return providesQMInfoBoothsComponentProvider.get();
    }

    public QMInteractiveMapsComponent getInteractiveMapsComponent() {
      return providesQMInteractiveMapsComponentProvider.get();
    }

    public QMLeadGenerationComponent getLeadGenerationComponent() {
      return providesQMLeadGenerationComponentProvider.get();
    }

    public QMLikeMindedAttendeesComponent getLikeMindedAttendeesComponent() {
      return providesQMLikeMindedAttendeesComponentProvider.get();
    }

    public QMLikeMindedComponent getLikeMindedComponent() {
      return providesQMLikeMindedComponentProvider.get();
    }

    public QMLiveInsightsComponent getLiveInsightsComponent() {
      return providesQMLiveInsightsComponentProvider.get();
    }

    /**
     * To get a QMLogonComponent with its biometric service set, callers also pass it to the
     * parent's inject(QMLogonComponent).
     */
    public QMLogonComponent getLogonComponent() {
      return providesQMLogonComponentProvider.get();
    }

    public QMLogoutManagementComponent getLogoutManagementComponent() {
      return providesQMLogoutManagementComponentProvider.get();
    }

    public QMMessagingComponent getMessagingComponent() {
      return providesQMMessagingComponentProvider.get();
    }

    public QMMyDocumentsComponent getMyDocumentsComponent() {
      return providesQMMyDocumentsComponentProvider.get();
    }

    public QMMyExhibitorsComponent getMyExhibitorsComponent() {
      return providesQMMyExhibitorsComponentProvider.get();
    }

    public QMMyNotesComponent getMyNotesComponent() {
      return providesQMMyNotesComponentProvider.get();
    }

    public QMMyScheduleComponent getMyScheduleComponent() {
      return providesQMMyScheduleComponentProvider.get();
    }

    public QMOptInComponent getOptInComponent() {
      return providesQMOptInComponentProvider.get();
    }

    /**
     * Though named like a provider method, this is a plain getter that reads the PDF annotation
     * provider like the others.
     */
    public QPPDFAnnotationComponent providesQPPDFAnnotationComponent() {
      return providesQPPDFAnnotationComponentProvider.get();
    }

    public QMPushMessagingComponent getPushMessagingComponent() {
      return providesQMPushMessagingComponentProvider.get();
    }

    public QMQuickMeetingsComponent getQuickMeetingsComponent() {
      return providesQMQuickMeetingsComponentProvider.get();
    }

    public QMSearchComponent getSearchComponent() {
      return providesQMSearchComponentProvider.get();
    }

    public QMSessionCheckInComponent getSessionCheckInComponent() {
      return providesQMSessionCheckInComponentProvider.get();
    }

    public QMSessionQAComponent getSessionQAComponent() {
      return providesQMSessionQAComponentProvider.get();
    }

    public QMSettingsComponent getSettingsComponent() {
      return providesQMSettingsComponentProvider.get();
    }

    public QMSocialComponent getSocialComponent() {
      return providesQMSocialComponentProvider.get();
    }

    public QMSpeakersComponent getSpeakersComponent() {
      return providesQMSpeakersComponentProvider.get();
    }

    public QMSpeakoutsComponent getSpeakoutsComponent() {
      return providesQMSpeakoutsComponentProvider.get();
    }

    public QMSponsorsComponent getSponsorsComponent() {
      return providesQMSponsorsComponentProvider.get();
    }

    public QMSingleSignOnComponent getSingleSignOnComponent() {
      return providesQMSingleSignOnComponentProvider.get();
    }

    public QMSurveysComponent getSurveysComponent() {
      return providesQMSurveysComponentProvider.get();
    }

    public QMTellAFriendComponent getTellAFriendComponent() {
      return providesQMTellAFriendComponentProvider.get();
    }

    public QMTracksComponent getTracksComponent() {
      return providesQMTracksComponentProvider.get();
    }

    public QMTwitterComponent getTwitterComponent() {
      return providesQMTwitterComponentProvider.get();
    }

    public QMVenuesComponent getVenuesComponent() {
      return providesQMVenuesComponentProvider.get();
    }

    public QMVideosComponent getVideosComponent() {
      return providesQMVideosComponentProvider.get();
    }

    public QMWebViewComponent getWebViewComponent() {
      return providesQMWebViewComponentProvider.get();
    }

    public QMWelcomeVideoComponent getWelcomeVideoComponent() {
      return providesQMWelcomeVideoComponentProvider.get();
    }

    public QMWhatsOnNowComponent getWhatsOnNowComponent() {
      return providesQMWhatsOnNowComponentProvider.get();
    }

    public QMBeaconMessageComponent getBeaconMessageComponent() {
      return providesQMBeaconMessageComponentProvider.get();
    }

    /**
     * Sets the six collaborators listed on the injector field. The network manager and data update
     * manager it receives are resolved at the moment of this call.
     */
    public void injectQuickEvent(QMQuickEventBase target) {
      qMQuickEventBaseMembersInjector.injectMembers(target);
    }

    /**
     * A no-op, as in the parent: no field of the QMUserManagerCore is set.
     */
    public void inject(QMUserManagerCore qmUserManagerCore) {
      MembersInjectors.<QMUserManagerCore>noOp().injectMembers(qmUserManagerCore);
    }

    /**
     * An overload of injectQuickEvent whose injector is a no-op. Passing a MainDrawerActivity here
     * leaves it unchanged.
     */
    public void injectQuickEvent(MainDrawerActivity mainDrawerActivity) {
      MembersInjectors.<MainDrawerActivity>noOp().injectMembers(mainDrawerActivity);
    }

    /**
     * A no-op injector. QMActionBarFragmentActivity gets nothing from this graph through this
     * method.
     */
    public void inject(QMActionBarFragmentActivity qmActionBarFragmentActivity) {
      MembersInjectors.<QMActionBarFragmentActivity>noOp().injectMembers(qmActionBarFragmentActivity);
    }

    /**
     * A no-op injector, so the search fragment is left unchanged.
     */
    public void inject(UniversalSearchFragment universalSearchFragment) {
      MembersInjectors.<UniversalSearchFragment>noOp().injectMembers(universalSearchFragment);
    }

    /**
     * Also a no-op for the search list adapter.
     */
    public void inject(UniversalSearchExpandableWidgetListAdapter universalSearchExpandableWidgetListAdapter) {
      MembersInjectors.<UniversalSearchExpandableWidgetListAdapter>noOp().injectMembers(universalSearchExpandableWidgetListAdapter);
    }

    /**
     * The only child inject method besides injectQuickEvent(QMQuickEventBase) that sets fields.
     * The fragment receives the parent's navigator.
     */
    public void inject(QMWebFragment webFragment) {
      qMWebFragmentMembersInjector.injectMembers(webFragment);
    }
  }

  /**
   * Collects the parent component's modules. Fields stay null until a setter runs, and build()
   * substitutes defaults for every module except the multi-event and Android modules.
   */
  public static final class Builder {
    private MultiEventModule multiEventModule;

    private AndroidModule androidModule;

    private CommonActionsModule commonActionsModule;

    private DatabaseModule databaseModule;

    private SharedPreferenceModule sharedPreferenceModule;

    private FileModule fileModule;

    private ComponentNavigatorModule componentNavigatorModule;

    private NotifierModule notifierModule;

    private UpgradeModule upgradeModule;

    private BiometricLogonServiceModule biometricLogonServiceModule;

    private Builder() {  
    }

    /**
     * A null argument makes checkNotNull throw, so an earlier valid module is kept. The other
     * setters work the same way and return this for chaining.
     */
    public Builder multiEventModule(MultiEventModule multiEventModule) {  
      this.multiEventModule = Preconditions.checkNotNull(multiEventModule);
      return this;
    }

    public Builder notifierModule(NotifierModule notifierModule) {  
      this.notifierModule = Preconditions.checkNotNull(notifierModule);
      return this;
    }

    public Builder upgradeModule(UpgradeModule upgradeModule) {  
      this.upgradeModule = Preconditions.checkNotNull(upgradeModule);
      return this;
    }

    public Builder commonActionsModule(CommonActionsModule commonActionsModule) {  
      this.commonActionsModule = Preconditions.checkNotNull(commonActionsModule);
      return this;
    }

    public Builder componentNavigatorModule(ComponentNavigatorModule componentNavigatorModule) {  
      this.componentNavigatorModule = Preconditions.checkNotNull(componentNavigatorModule);
      return this;
    }

    public Builder biometricLogonServiceModule(BiometricLogonServiceModule biometricLogonServiceModule) {  
      this.biometricLogonServiceModule = Preconditions.checkNotNull(biometricLogonServiceModule);
      return this;
    }

    public Builder fileModule(FileModule fileModule) {  
      this.fileModule = Preconditions.checkNotNull(fileModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {  
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder sharedPreferenceModule(SharedPreferenceModule sharedPreferenceModule) {  
      this.sharedPreferenceModule = Preconditions.checkNotNull(sharedPreferenceModule);
      return this;
    }

    public Builder androidModule(AndroidModule androidModule) {  
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is never used in the component.
     */
    @Deprecated
    public Builder quickEventSubModule(QuickEventSubModule quickEventSubModule) {  
      // A null argument still throws here, but a valid module is then dropped without being
      // stored.
      Preconditions.checkNotNull(quickEventSubModule);
      return this;
    }

    /**
     * Checks the required modules first, naming MultiEventModule before AndroidModule when both
     * are missing. For example, if only AndroidModule is set, the exception names MultiEventModule
     * and no defaults are created. When both are set, every other unset module is created with its
     * no-argument constructor.
     */
    public QMApplicationComponent build() {
      if (multiEventModule == null) {
        throw new IllegalStateException(MultiEventModule.class.getCanonicalName() + " must be set");
      }
      if (androidModule == null) {
        throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
      }
      if (commonActionsModule == null) {
        this.commonActionsModule = new CommonActionsModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (sharedPreferenceModule == null) {
        this.sharedPreferenceModule = new SharedPreferenceModule();
      }
      if (fileModule == null) {
        this.fileModule = new FileModule();
      }
      if (componentNavigatorModule == null) {
        this.componentNavigatorModule = new ComponentNavigatorModule();
      }
      if (notifierModule == null) {
        this.notifierModule = new NotifierModule();
      }
      if (upgradeModule == null) {
        this.upgradeModule = new UpgradeModule();
      }
      if (biometricLogonServiceModule == null) {
        this.biometricLogonServiceModule = new BiometricLogonServiceModule();
      }
      // Passes this builder to the constructor, which reads the module fields once in initialize.
      // Changes to the builder after this call do not affect the returned component.
      return new DaggerQMApplicationComponent(this);
    }
  }
}
