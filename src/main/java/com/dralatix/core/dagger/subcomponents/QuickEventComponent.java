/*
 * Declares a Dagger subcomponent that joins seven modules into one object graph and is created
 * through its nested Builder. A parent component gets the Builder, because QuickEventSubModule
 * lists this subcomponent. It passes module instances to the Builder and then calls build(). The
 * finished component serves three kinds of callers. Its members-injection methods fill the @Inject
 * members of activities, fragments, an adapter and user or event objects. Its provision methods
 * hand out shared managers such as database, file, network and analytics, and its getters each
 * return whatever the graph binds for one feature type.
 */
package com.dralatix.core.dagger.subcomponents;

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
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.modules.AnalyticsModule;
import com.dralatix.core.dagger.modules.ComponentModule;
import com.dralatix.core.dagger.modules.DataUpdaterModule;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.QuickEventModule;
import com.dralatix.core.dagger.modules.UserModule;
import com.dralatix.core.dagger.modules.WebserviceModule;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.Subcomponent;

/**
 * These modules are the only bindings this component adds. Any type it returns or injects that
 * none of them provides must come from the parent component's graph, or Dagger rejects the graph
 * at compile time.
 */
@Subcomponent(
        modules = {
        NetworkModule.class,
        UserModule.class,
        WebserviceModule.class,
        AnalyticsModule.class,
        DataUpdaterModule.class,
        ComponentModule.class,
        QuickEventModule.class
})
public interface QuickEventComponent {
    // Dagger generates the implementation of this builder. Each setter stores one module instance
    // and returns the builder, so calls can be chained. WebserviceModule has no setter here, so
    // any instance of it is created by Dagger rather than passed in.
    @Subcomponent.Builder
    interface Builder {

        //Module Bindings
        Builder updaterModule(DataUpdaterModule module);

        /**
         * If a setter is called twice, the last module passed is kept. If a module that Dagger
         * cannot construct by itself is left unset, build() throws IllegalStateException.
         */
        Builder network(NetworkModule module);

        Builder analyticsModule(AnalyticsModule module);

        Builder componentModule(ComponentModule module);

        Builder userModule(UserModule module);

        Builder quickEventModule(QuickEventModule module);

        //Build Method
        QuickEventComponent build();
    }

    // Dagger picks among these overloads by the static type of the argument. It fills only the
    // @Inject members declared in that type and its superclasses, so members added in a subclass
    // stay unset unless that subclass has its own inject method.
    void inject(UniversalSearchFragment target);
    void inject(UniversalSearchExpandableWidgetListAdapter target);
    void inject(QMActionBarFragmentActivity fragmentActivity);
    void inject(QMWebFragment fragment);
    // Dagger treats any void method with one parameter as members injection, whatever its name, so
    // injectQuickEvent works like inject. The choice between the two overloads is made by the Java
    // compiler at the call site.
    void injectQuickEvent(QMQuickEventBase quickEvent);
    void injectQuickEvent(MainDrawerActivity base);

    // Each provision method returns the binding that the modules or the parent supply for its
    // type. Whether repeated calls return the same instance depends on the scope of that binding.
    QMDatabaseManager getDBManager();

    QMFileManager getFileManager();

    WebserviceCacheManagerInterface getWebCacheManager();

    NetworkManagerInterface getNetworkManager();

    NetworkTrustedDomainManager getTrustedDomainManager();

    QMAnalyticsHelper getAnalyticsHelper();

    QMMultiEventManager getMultiEventManager();

    QMUserManager getUserManager();

    QMComponentNavigator getComponentNavigator();

    Notifier getNotifier();

    // Every getter from here on takes no arguments, so each value it returns is built entirely
    // from the graph's bindings.
    QMLogoutManagementComponent getLogoutManagementComponent();

    QPPDFAnnotationComponent providesQPPDFAnnotationComponent();

    QMAboutTheAppComponent getAboutTheAppComponent();

    QMActivityFeedComponent getActivityFeedComponent();

    QMAnnouncementsComponent getAnnouncementsComponent();

    QMArticlesComponent getArticlesComponent();

    QMAttendeesComponent getAttendeesComponent();

    QMAuthorsComponent getAuthorsComponent();

    QMBannerAdsComponent getBannerAdsComponent();

    // CacheNetworkHelper, like QMDatabaseEncryptionHelper further down, sits among the feature
    // getters but is a helper binding like the managers above.
    CacheNetworkHelper getCacheNetworkHelper();

    QMCityGuideComponent getCityGuideComponent();

    QMCommunityComponent getCommunityComponent();

    QMContactExchangeComponent getContactExchangeComponent();

    QMDatabaseEncryptionHelper getDatabaseEncryptionHelper();

    QMDisclaimerComponent getDisclaimerComponent();

    QMDocumentsComponent getDocumentsComponent();

    QMEventsComponent getEventsComponent();

    QMExhibitorsComponent getExhibitorsComponent();

    QMExhibitorFilesComponent getExhibitorFilesComponent();

    QMFacebookComponent getFacebookComponent();

    QMGalleryComponent getGalleryComponent();

    QMGamificationComponent getGamificationComponent();

    QMHTMLPageViewComponent getHTMLPageViewComponent();

    QMInteractiveMapsComponent getInteractiveMapsComponent();

    QMInfoBoothsComponent getInfoBoothsComponent();

    QMLeadGenerationComponent getLeadGenerationComponent();

    QMLikeMindedComponent getLikeMindedComponent();

    QMLikeMindedAttendeesComponent getLikeMindedAttendeesComponent();

    QMLiveInsightsComponent getLiveInsightsComponent();

    QMLogonComponent getLogonComponent();

    QMMessagingComponent getMessagingComponent();

    QMMyDocumentsComponent getMyDocumentsComponent();

    QMMyExhibitorsComponent getMyExhibitorsComponent();

    QMMyNotesComponent getMyNotesComponent();

    QMMyScheduleComponent getMyScheduleComponent();

    QMOptInComponent getOptInComponent();

    QMPushMessagingComponent getPushMessagingComponent();

    QMQuickMeetingsComponent getQuickMeetingsComponent();

    QMSearchComponent getSearchComponent();

    QMSessionQAComponent getSessionQAComponent();

    QMSessionCheckInComponent getSessionCheckInComponent();

    QMSettingsComponent getSettingsComponent();

    QMSingleSignOnComponent getSingleSignOnComponent();

    QMSocialComponent getSocialComponent();

    QMSpeakersComponent getSpeakersComponent();

    QMSpeakoutsComponent getSpeakoutsComponent();

    QMSponsorsComponent getSponsorsComponent();

    QMSurveysComponent getSurveysComponent();

    QMTracksComponent getTracksComponent();

    QMTellAFriendComponent getTellAFriendComponent();

    QMTwitterComponent getTwitterComponent();

    QMVenuesComponent getVenuesComponent();

    QMVideosComponent getVideosComponent();

    QMWebViewComponent getWebViewComponent();

    QMWelcomeVideoComponent getWelcomeVideoComponent();

    QMWhatsOnNowComponent getWhatsOnNowComponent();

    // To add a feature, declare a getter here and bind its type in one of the listed modules or in
    // the parent. The order of the methods has no effect.
    QMBeaconsComponent getBeaconsComponent();
    QMBeaconMessageComponent getBeaconMessageComponent();

    // This fills the @Inject members of a QMUserManagerCore instance that the caller already
    // holds. getUserManager, by contrast, returns an instance from the graph.
    void inject(QMUserManagerCore userManagerCore);

}
