/*
 * Fills two static tables once, when the class is initialised. KEY_TO_CLASS maps each component's
 * getComponentKey() to the class to create for it. ENTITY_TO_KEY maps a few entity table names to
 * a component key. getClassFromKey is a plain lookup in the first table, while
 * getComponentFromEntity turns an entity name into a key and then looks that key up among the
 * event's own component instances. Instances hold no state, so any number of them share the same
 * tables.
 */
package com.dralatix.core.configuration;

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
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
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
import com.dralatix.conference.photos.QMPhotosComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Maps component keys to component classes, and entity names (table names such as those in
 * BeaconEntityLinks) to the component of an event that shows them.
 */
public class QMComponentMapping {

    /**
     * Shared by all instances and never changed after the static block. If two component classes
     * returned the same key, the later put would replace the earlier class.
     */
    private static final Map<String, Class<? extends QMComponent>> KEY_TO_CLASS = new HashMap<String, Class<? extends QMComponent>>();

    /**
     * Only three entity names are mapped; any other name is used as a component key as it is.
     */
    private static final Map<String, String> ENTITY_TO_KEY = new HashMap<String, String>();

    static {
        // Each entry calls the component's own static getComponentKey(), so the map always follows
        // the key each component class declares.
        KEY_TO_CLASS.put(QMAboutTheAppComponent.getComponentKey(), QMAboutTheAppComponent.class);
        KEY_TO_CLASS.put(QMActivityFeedComponent.getComponentKey(), QMActivityFeedComponent.class);
        KEY_TO_CLASS.put(QMAnnouncementsComponent.getComponentKey(), QMAnnouncementsComponent.class);
        KEY_TO_CLASS.put(QMArticlesComponent.getComponentKey(), QMArticlesComponent.class);
        // The attendees and exhibitors keys give the fullest variant: screens cast the component of
        // these keys to QMLikeMindedAttendeesComponent / QMCategorizedAttendeesComponent and
        // QMCategorizedExhibitorsComponent, and the variants act as the plain component unless
        // their fields (useCategories, a like-minded component) turn them on.
        KEY_TO_CLASS.put(QMAttendeesComponent.getComponentKey(), QMLikeMindedAttendeesComponent.class);
        KEY_TO_CLASS.put(QMAuthorsComponent.getComponentKey(), QMAuthorsComponent.class);
        KEY_TO_CLASS.put(QMBannerAdsComponent.getComponentKey(), QMBannerAdsComponent.class);
        // The beacon message and beacons components have separate keys; the Beacons entity below
        // resolves to the message component, not to QMBeaconsComponent.
        KEY_TO_CLASS.put(QMBeaconMessageComponent.getComponentKey(), QMBeaconMessageComponent.class);
        KEY_TO_CLASS.put(QMBeaconsComponent.getComponentKey(), QMBeaconsComponent.class);
        KEY_TO_CLASS.put(QMCityGuideComponent.getComponentKey(), QMCityGuideComponent.class);
        KEY_TO_CLASS.put(QMCommunityComponent.getComponentKey(), QMCommunityComponent.class);
        KEY_TO_CLASS.put(QMContactExchangeComponent.getComponentKey(), QMContactExchangeComponent.class);
        KEY_TO_CLASS.put(QMDisclaimerComponent.getComponentKey(), QMDisclaimerComponent.class);
        KEY_TO_CLASS.put(QMDocumentsComponent.getComponentKey(), QMDocumentsComponent.class);
        KEY_TO_CLASS.put(QMEventsComponent.getComponentKey(), QMEventsComponent.class);
        KEY_TO_CLASS.put(QMExhibitorsComponent.getComponentKey(), QMCategorizedExhibitorsComponent.class);
        KEY_TO_CLASS.put(QMFacebookComponent.getComponentKey(), QMFacebookComponent.class);
        KEY_TO_CLASS.put(QMGalleryComponent.getComponentKey(), QMGalleryComponent.class);
        KEY_TO_CLASS.put(QMGamificationComponent.getComponentKey(), QMGamificationComponent.class);
        KEY_TO_CLASS.put(QMHTMLPageViewComponent.getComponentKey(), QMHTMLPageViewComponent.class);
        KEY_TO_CLASS.put(QMInfoBoothsComponent.getComponentKey(), QMInfoBoothsComponent.class);
        KEY_TO_CLASS.put(QMInteractiveMapsComponent.getComponentKey(), QMInteractiveMapsComponent.class);
        KEY_TO_CLASS.put(QMLeadGenerationComponent.getComponentKey(), QMLeadGenerationComponent.class);
        // QMLikeMindedComponent has a key of its own, separate from the like-minded attendees
        // variant registered for the attendees key.
        KEY_TO_CLASS.put(QMLikeMindedComponent.getComponentKey(), QMLikeMindedComponent.class);
        KEY_TO_CLASS.put(QMLiveInsightsComponent.getComponentKey(), QMLiveInsightsComponent.class);
        KEY_TO_CLASS.put(QMLogonComponent.getComponentKey(), QMLogonComponent.class);
        KEY_TO_CLASS.put(QMLogoutManagementComponent.getComponentKey(), QMLogoutManagementComponent.class);
        KEY_TO_CLASS.put(QMMessagingComponent.getComponentKey(), QMMessagingComponent.class);
        KEY_TO_CLASS.put(QMMyDocumentsComponent.getComponentKey(), QMMyDocumentsComponent.class);
        KEY_TO_CLASS.put(QMMyExhibitorsComponent.getComponentKey(), QMMyExhibitorsComponent.class);
        KEY_TO_CLASS.put(QMMyNotesComponent.getComponentKey(), QMMyNotesComponent.class);
        KEY_TO_CLASS.put(QMMyScheduleComponent.getComponentKey(), QMMyScheduleComponent.class);
        KEY_TO_CLASS.put(QMOptInComponent.getComponentKey(), QMOptInComponent.class);
        KEY_TO_CLASS.put(QPPDFAnnotationComponent.getComponentKey(), QPPDFAnnotationComponent.class);
        KEY_TO_CLASS.put(QMPhotosComponent.getComponentKey(), QMPhotosComponent.class);
        KEY_TO_CLASS.put(QMPushMessagingComponent.getComponentKey(), QMPushMessagingComponent.class);
        KEY_TO_CLASS.put(QMQuickMeetingsComponent.getComponentKey(), QMQuickMeetingsComponent.class);
        KEY_TO_CLASS.put(QMSearchComponent.getComponentKey(), QMSearchComponent.class);
        KEY_TO_CLASS.put(QMSessionCheckInComponent.getComponentKey(), QMSessionCheckInComponent.class);
        KEY_TO_CLASS.put(QMSessionQAComponent.getComponentKey(), QMSessionQAComponent.class);
        KEY_TO_CLASS.put(QMSettingsComponent.getComponentKey(), QMSettingsComponent.class);
        KEY_TO_CLASS.put(QMSocialComponent.getComponentKey(), QMSocialComponent.class);
        KEY_TO_CLASS.put(QMSpeakersComponent.getComponentKey(), QMSpeakersComponent.class);
        KEY_TO_CLASS.put(QMSpeakoutsComponent.getComponentKey(), QMSpeakoutsComponent.class);
        KEY_TO_CLASS.put(QMSingleSignOnComponent.getComponentKey(), QMSingleSignOnComponent.class);
        KEY_TO_CLASS.put(QMSurveysComponent.getComponentKey(), QMSurveysComponent.class);
        KEY_TO_CLASS.put(QMTellAFriendComponent.getComponentKey(), QMTellAFriendComponent.class);
        KEY_TO_CLASS.put(QMTracksComponent.getComponentKey(), QMTracksComponent.class);
        KEY_TO_CLASS.put(QMTwitterComponent.getComponentKey(), QMTwitterComponent.class);
        KEY_TO_CLASS.put(QMVenuesComponent.getComponentKey(), QMVenuesComponent.class);
        KEY_TO_CLASS.put(QMVideosComponent.getComponentKey(), QMVideosComponent.class);
        KEY_TO_CLASS.put(QMWebViewComponent.getComponentKey(), QMWebViewComponent.class);
        KEY_TO_CLASS.put(QMWelcomeVideoComponent.getComponentKey(), QMWelcomeVideoComponent.class);
        // HashMap keeps no order, so the order of these puts matters only when a key is
        // duplicated.
        KEY_TO_CLASS.put(QMWhatsOnNowComponent.getComponentKey(), QMWhatsOnNowComponent.class);

        // HashMap compares names case-sensitively, so "beacons" would not match here and would be
        // tried as a component key instead.
        ENTITY_TO_KEY.put("Beacons", QMBeaconMessageComponent.getComponentKey());
        ENTITY_TO_KEY.put("InfoBooths", QMInfoBoothsComponent.getComponentKey());
        ENTITY_TO_KEY.put("Videos", QMVideosComponent.getComponentKey());
    }

    /**
     * @return the component class for the key, or null for an unknown, empty or null key.
     */
    public Class<? extends QMComponent> getClassFromKey(String componentKey) {
        // The guard makes a null key always answer null. An empty string is looked up like any
        // other key and returns null unless some component declares it.
        return componentKey == null ? null : KEY_TO_CLASS.get(componentKey);
    }

    /**
     * The event's component for an entity name; a name that is no known entity is taken as a
     * component key.
     *
     * @return the component, or null when the event has none for it.
     */
    public QMComponent getComponentFromEntity(QMQuickEvent qmQuickEvent, String entityName) {
        // For example, "Videos" gives QMVideosComponent's key, while an unmapped name such as a
        // component key passes through unchanged.
        String componentKey = ENTITY_TO_KEY.get(entityName);
        // The fallback lets callers pass either an entity table name or a component key to the
        // same method.
        if (componentKey == null) {
            componentKey = entityName;
        }
        // The lookup uses the components configured for this event, so a class listed in
        // KEY_TO_CLASS but not configured here gives null; getQMComponentsByKey() must not return
        // null, or this line throws.
        return qmQuickEvent.getQMComponentsByKey().get(componentKey);
    }
}
