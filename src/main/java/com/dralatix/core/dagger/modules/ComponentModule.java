/*
 * Supplies each conference feature component to Dagger, keeping one instance per event and key. It
 * looks the component up in the QMQuickEvent's own maps and creates it only on the first request.
 * Every @Provides method takes the injected QMQuickEvent, passes its own type's static component
 * key to getComponent, and casts the result back to that type. getComponent either returns the
 * cached entry or builds one through the event's component factory, registers it by key and by id,
 * and runs its post-setup hook. The cache lives in the event, not in this module, so two different
 * QMQuickEvent instances each get their own components.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.abouttheapp.QMAboutTheAppComponent;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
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
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Provides;

/**
 * None of the provider methods carry a scope annotation, so Dagger calls them on every request.
 * Repeat calls stay cheap and yield the same object because getComponent returns the cached entry
 * after the first call for a given event and key.
 */
@dagger.Module
public class ComponentModule {
    /**
     * Android Context handed both to the component factory and to onPostSetup for every component
     * this module creates. It is held for as long as the module lives.
     */
    private Context context;

    /**
     * The context is stored as given, with no null check here. It is used only later, inside
     * getComponent, when a component is first built.
     */
    public ComponentModule(Context context) {
        this.context = context;
    }

    /**
     * Returns the event's component for componentKey, creating and registering it on first use.
     * The implicit cast to QMComponent throws ClassCastException if something else was stored under the
     * key.
     */
    private QMComponent getComponent(QMQuickEvent quickEvent, String componentKey) {
        // The lookup by key comes first. A non-null entry skips everything in the if block, so the
        // factory, the id map and onPostSetup are touched only once per key and event.
        QMComponent component = quickEvent.getQMComponentsByKey().get(componentKey);
        // A null result covers both a key that is absent and a key mapped to null. Either way a
        // fresh component is built and the entry under the key is replaced.
        if (component == null) {
            // The factory receives this module's context and the same event whose maps cache the
            // result. If it returns null, component.getComponentId() below throws
            // NullPointerException and onPostSetup never runs.
            component = quickEvent.getQMComponentFactory().createQMComponent(context, quickEvent, "", componentKey);
            // Registration under the key happens before onPostSetup. Any lookup by this key made
            // while post-setup runs therefore finds this instance instead of building a second
            // one.
            quickEvent.getQMComponentsByKey().put(componentKey, component);
            // The same object is also indexed by its own component id, which keeps the two maps in
            // step. Without this put, a component created here could be found by key but not by
            // id.
            quickEvent.getQMComponentsById().put(component.getComponentId(), component);
            // Post-setup runs once per creation, right after both registrations. A cached
            // component returned on a later call never has onPostSetup called again by this
            // method.
            component.onPostSetup(context);
        }
        // The result is never null: a cache hit passed the null check, and a null from the factory
        // throws before reaching here. Example: the first request for the articles key misses, so
        // the component is built, registered and set up. A second request with the same event hits
        // the map and returns that same object unchanged.
        return component;
    }

    /**
     * Each provider pairs a class with that same class's static getComponentKey, which ties the
     * cache entry to the type named in the cast. The factory classes in this package call these
     * package-private methods from their get() and reject a null return.
     */
    @Provides
    QMAboutTheAppComponent providesQMAboutTheAppComponent(QMQuickEvent quickEvent) {
        // The downcast throws ClassCastException if the event's factory produced, or the map
        // already held, an object of another QMComponent type under this key.
        return (QMAboutTheAppComponent) getComponent(quickEvent, QMAboutTheAppComponent.getComponentKey());
    }

    @Provides
    QMActivityFeedComponent providesQMActivityFeedComponent(QMQuickEvent quickEvent) {
        return (QMActivityFeedComponent) getComponent(quickEvent, QMActivityFeedComponent.getComponentKey());
    }

    @Provides
    QMAnnouncementsComponent providesQMAnnouncementsComponent(QMQuickEvent quickEvent) {
        return (QMAnnouncementsComponent) getComponent(quickEvent, QMAnnouncementsComponent.getComponentKey());
    }

    @Provides
    QMArticlesComponent providesQMArticlesComponent(QMQuickEvent quickEvent) {
        return (QMArticlesComponent) getComponent(quickEvent, QMArticlesComponent.getComponentKey());
    }

    @Provides
    QMAttendeesComponent providesQMAttendeesComponent(QMQuickEvent quickEvent) {
        return (QMAttendeesComponent) getComponent(quickEvent, QMAttendeesComponent.getComponentKey());
    }

    @Provides
    QMAuthorsComponent providesQMAuthorsComponent(QMQuickEvent quickEvent) {
        return (QMAuthorsComponent) getComponent(quickEvent, QMAuthorsComponent.getComponentKey());
    }

    @Provides
    QMBannerAdsComponent providesQMBannerAdsComponent(QMQuickEvent quickEvent) {
        return (QMBannerAdsComponent) getComponent(quickEvent, QMBannerAdsComponent.getComponentKey());
    }

    @Provides
    QMBeaconsComponent providesQMBeaconsComponent(QMQuickEvent quickEvent) {
        return (QMBeaconsComponent) getComponent(quickEvent, QMBeaconsComponent.getComponentKey());
    }

    @Provides
    QMCityGuideComponent providesQMCityGuideComponent(QMQuickEvent quickEvent) {
        return (QMCityGuideComponent) getComponent(quickEvent, QMCityGuideComponent.getComponentKey());
    }

    @Provides
    QMCommunityComponent providesQMCommunityComponent(QMQuickEvent quickEvent) {
        return (QMCommunityComponent) getComponent(quickEvent, QMCommunityComponent.getComponentKey());
    }

    @Provides
    QMContactExchangeComponent providesQMContactExchangeComponent(QMQuickEvent quickEvent) {
        return (QMContactExchangeComponent) getComponent(quickEvent, QMContactExchangeComponent.getComponentKey());
    }

    @Provides
    QMDisclaimerComponent providesQMDisclaimerComponent(QMQuickEvent quickEvent) {
        return (QMDisclaimerComponent) getComponent(quickEvent, QMDisclaimerComponent.getComponentKey());
    }

    @Provides
    QMDocumentsComponent providesQMDocumentsComponent(QMQuickEvent quickEvent) {
        return (QMDocumentsComponent) getComponent(quickEvent, QMDocumentsComponent.getComponentKey());
    }

    @Provides
    QMEventsComponent providesQMEventsComponent(QMQuickEvent quickEvent) {
        return (QMEventsComponent) getComponent(quickEvent, QMEventsComponent.getComponentKey());
    }

    @Provides
    QMExhibitorFilesComponent providesQMExhibitorFilesComponent(QMQuickEvent quickEvent) {
        return (QMExhibitorFilesComponent) getComponent(quickEvent, QMExhibitorFilesComponent.getComponentKey());
    }

    @Provides
    QMExhibitorsComponent providesQMExhibitorsComponent(QMQuickEvent quickEvent) {
        return (QMExhibitorsComponent) getComponent(quickEvent, QMExhibitorsComponent.getComponentKey());
    }

    @Provides
    QMFacebookComponent providesQMFacebookComponent(QMQuickEvent quickEvent) {
        return (QMFacebookComponent) getComponent(quickEvent, QMFacebookComponent.getComponentKey());
    }

    @Provides
    QMGalleryComponent providesQMGalleryComponent(QMQuickEvent quickEvent) {
        return (QMGalleryComponent) getComponent(quickEvent, QMGalleryComponent.getComponentKey());
    }

    @Provides
    QMGamificationComponent providesQMGamificationComponent(QMQuickEvent quickEvent) {
        return (QMGamificationComponent) getComponent(quickEvent, QMGamificationComponent.getComponentKey());
    }

    @Provides
    QMHTMLPageViewComponent providesQMHTMLPageViewComponent(QMQuickEvent quickEvent) {
        return (QMHTMLPageViewComponent) getComponent(quickEvent, QMHTMLPageViewComponent.getComponentKey());
    }

    @Provides
    QMInfoBoothsComponent providesQMInfoBoothsComponent(QMQuickEvent quickEvent) {
        return (QMInfoBoothsComponent) getComponent(quickEvent, QMInfoBoothsComponent.getComponentKey());
    }

    @Provides
    QMInteractiveMapsComponent providesQMInteractiveMapsComponent(QMQuickEvent quickEvent) {
        return (QMInteractiveMapsComponent) getComponent(quickEvent, QMInteractiveMapsComponent.getComponentKey());
    }

    @Provides
    QMLeadGenerationComponent providesQMLeadGenerationComponent(QMQuickEvent quickEvent) {
        return (QMLeadGenerationComponent) getComponent(quickEvent, QMLeadGenerationComponent.getComponentKey());
    }

    /**
     * QMLikeMindedAttendeesComponent and QMLikeMindedComponent come from different packages and
     * each uses its own getComponentKey. They are cached as separate entries unless those two keys
     * are equal strings.
     */
    @Provides
    QMLikeMindedAttendeesComponent providesQMLikeMindedAttendeesComponent(QMQuickEvent quickEvent) {
        return (QMLikeMindedAttendeesComponent) getComponent(quickEvent, QMLikeMindedAttendeesComponent.getComponentKey());
    }

    @Provides
    QMLikeMindedComponent providesQMLikeMindedComponent(QMQuickEvent quickEvent) {
        return (QMLikeMindedComponent) getComponent(quickEvent, QMLikeMindedComponent.getComponentKey());
    }

    @Provides
    QMLiveInsightsComponent providesQMLiveInsightsComponent(QMQuickEvent quickEvent) {
        return (QMLiveInsightsComponent) getComponent(quickEvent, QMLiveInsightsComponent.getComponentKey());
    }

    @Provides
    QMLogonComponent providesQMLogonComponent(QMQuickEvent quickEvent) {
        return (QMLogonComponent) getComponent(quickEvent, QMLogonComponent.getComponentKey());
    }

    /**
     * Every provider shares the same per-event cache. Injecting several of these types into one
     * object creates each missing component in whatever order Dagger resolves them, with
     * onPostSetup running for each as it is created.
     */
    @Provides
    QMLogoutManagementComponent providesQMLogoutManagementComponent(QMQuickEvent quickEvent) {
        return (QMLogoutManagementComponent) getComponent(quickEvent, QMLogoutManagementComponent.getComponentKey());
    }

    @Provides
    QMMessagingComponent providesQMMessagingComponent(QMQuickEvent quickEvent) {
        return (QMMessagingComponent) getComponent(quickEvent, QMMessagingComponent.getComponentKey());
    }

    @Provides
    QMMyDocumentsComponent providesQMMyDocumentsComponent(QMQuickEvent quickEvent) {
        return (QMMyDocumentsComponent) getComponent(quickEvent, QMMyDocumentsComponent.getComponentKey());
    }

    @Provides
    QMMyExhibitorsComponent providesQMMyExhibitorsComponent(QMQuickEvent quickEvent) {
        return (QMMyExhibitorsComponent) getComponent(quickEvent, QMMyExhibitorsComponent.getComponentKey());
    }

    @Provides
    QMMyNotesComponent providesQMMyNotesComponent(QMQuickEvent quickEvent) {
        return (QMMyNotesComponent) getComponent(quickEvent, QMMyNotesComponent.getComponentKey());
    }

    @Provides
    QMMyScheduleComponent providesQMMyScheduleComponent(QMQuickEvent quickEvent) {
        return (QMMyScheduleComponent) getComponent(quickEvent, QMMyScheduleComponent.getComponentKey());
    }

    @Provides
    QMOptInComponent providesQMOptInComponent(QMQuickEvent quickEvent) {
        return (QMOptInComponent) getComponent(quickEvent, QMOptInComponent.getComponentKey());
    }

    @Provides
    QPPDFAnnotationComponent providesQPPDFAnnotationComponent(QMQuickEvent quickEvent) {
        return (QPPDFAnnotationComponent) getComponent(quickEvent, QPPDFAnnotationComponent.getComponentKey());
    }

    @Provides
    QMPushMessagingComponent providesQMPushMessagingComponent(QMQuickEvent quickEvent) {
        return (QMPushMessagingComponent) getComponent(quickEvent, QMPushMessagingComponent.getComponentKey());
    }

    @Provides
    QMQuickMeetingsComponent providesQMQuickMeetingsComponent(QMQuickEvent quickEvent) {
        return (QMQuickMeetingsComponent) getComponent(quickEvent, QMQuickMeetingsComponent.getComponentKey());
    }

    @Provides
    QMSearchComponent providesQMSearchComponent(QMQuickEvent quickEvent) {
        return (QMSearchComponent) getComponent(quickEvent, QMSearchComponent.getComponentKey());
    }

    @Provides
    QMSessionCheckInComponent providesQMSessionCheckInComponent(QMQuickEvent quickEvent) {
        return (QMSessionCheckInComponent) getComponent(quickEvent, QMSessionCheckInComponent.getComponentKey());
    }

    @Provides
    QMSessionQAComponent providesQMSessionQAComponent(QMQuickEvent quickEvent) {
        return (QMSessionQAComponent) getComponent(quickEvent, QMSessionQAComponent.getComponentKey());
    }

    @Provides
    QMSettingsComponent providesQMSettingsComponent(QMQuickEvent quickEvent) {
        return (QMSettingsComponent) getComponent(quickEvent, QMSettingsComponent.getComponentKey());
    }

    @Provides
    QMSocialComponent providesQMSocialComponent(QMQuickEvent quickEvent) {
        return (QMSocialComponent) getComponent(quickEvent, QMSocialComponent.getComponentKey());
    }

    @Provides
    QMSpeakersComponent providesQMSpeakersComponent(QMQuickEvent quickEvent) {
        return (QMSpeakersComponent) getComponent(quickEvent, QMSpeakersComponent.getComponentKey());
    }

    @Provides
    QMSpeakoutsComponent providesQMSpeakoutsComponent(QMQuickEvent quickEvent) {
        return (QMSpeakoutsComponent) getComponent(quickEvent, QMSpeakoutsComponent.getComponentKey());
    }

    @Provides
    QMSponsorsComponent providesQMSponsorsComponent(QMQuickEvent quickEvent) {
        return (QMSponsorsComponent) getComponent(quickEvent, QMSponsorsComponent.getComponentKey());
    }

    @Provides
    QMSingleSignOnComponent providesQMSingleSignOnComponent(QMQuickEvent quickEvent) {
        return (QMSingleSignOnComponent) getComponent(quickEvent, QMSingleSignOnComponent.getComponentKey());
    }

    @Provides
    QMSurveysComponent providesQMSurveysComponent(QMQuickEvent quickEvent) {
        return (QMSurveysComponent) getComponent(quickEvent, QMSurveysComponent.getComponentKey());
    }

    @Provides
    QMTellAFriendComponent providesQMTellAFriendComponent(QMQuickEvent quickEvent) {
        return (QMTellAFriendComponent) getComponent(quickEvent, QMTellAFriendComponent.getComponentKey());
    }

    @Provides
    QMTracksComponent providesQMTracksComponent(QMQuickEvent quickEvent) {
        return (QMTracksComponent) getComponent(quickEvent, QMTracksComponent.getComponentKey());
    }

    @Provides
    QMTwitterComponent providesQMTwitterComponent(QMQuickEvent quickEvent) {
        return (QMTwitterComponent) getComponent(quickEvent, QMTwitterComponent.getComponentKey());
    }

    @Provides
    QMVenuesComponent providesQMVenuesComponent(QMQuickEvent quickEvent) {
        return (QMVenuesComponent) getComponent(quickEvent, QMVenuesComponent.getComponentKey());
    }

    @Provides
    QMVideosComponent providesQMVideosComponent(QMQuickEvent quickEvent) {
        return (QMVideosComponent) getComponent(quickEvent, QMVideosComponent.getComponentKey());
    }

    @Provides
    QMWebViewComponent providesQMWebViewComponent(QMQuickEvent quickEvent) {
        return (QMWebViewComponent) getComponent(quickEvent, QMWebViewComponent.getComponentKey());
    }

    @Provides
    QMWelcomeVideoComponent providesQMWelcomeVideoComponent(QMQuickEvent quickEvent) {
        return (QMWelcomeVideoComponent) getComponent(quickEvent, QMWelcomeVideoComponent.getComponentKey());
    }

    @Provides
    QMWhatsOnNowComponent providesQMWhatsOnNowComponent(QMQuickEvent quickEvent) {
        return (QMWhatsOnNowComponent) getComponent(quickEvent, QMWhatsOnNowComponent.getComponentKey());
    }

    /**
     * A new component type needs one more method of exactly this shape: the QMQuickEvent
     * parameter, the new class's getComponentKey, and a cast to that class. Its matching factory
     * class then calls it.
     */
    @Provides
    QMBeaconMessageComponent providesQMBeaconMessageComponent(QMQuickEvent quickEvent) {
        // The cast and the key refer to the same class, so this entry cannot collide with
        // QMBeaconsComponent's entry unless their keys are equal.
        return (QMBeaconMessageComponent) getComponent(quickEvent, QMBeaconMessageComponent.getComponentKey());
    }
}
