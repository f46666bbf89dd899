/*
 * Events component that serves session lists, details, search, beacon check-in and My Schedule
 * status. setup must run before the list, search and detail-object paths, because they read
 * through the EventDAO it creates. A track id set through setTracksId narrows the list to that
 * track and is also passed to search and to the list adapter. List clicks reuse getDetailIntent or
 * getDetailFragment and pass the row id as "ID". Schedule membership is looked up once per event
 * and kept in a bounded, access-ordered cache, which setIsInMySchedule updates in place.
 */
package com.dralatix.conference.events;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.beacons.service.SessionCheckInEvent;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSessionSocialListFragment;
import com.dralatix.conference.events.view.details.EventDetailViewFragmentHelper;
import com.dralatix.conference.events.view.details.EventDetailsFragment;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class QMEventsComponent
        extends QMComponentBase
        implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>,
        QMSocialListLoaderProvider,
        BeaconsComponent,
        QMMyScheduleStatusProvider,
        SearchComponent,
        QMDeepLinking {

    /**
     * Cap for the schedule-status cache: adding a 101st entry evicts the least recently accessed
     * one.
     */
    private final int maxEntries = 100;

    /**
     * Stays null until setup runs, so DAO-backed calls made before then throw.
     */
    private EventDAO mEventDAO;
    private static final String COMPONENT_KEY = "events";
    public static final String COMPONENT_NAME = "Events";
    private static final String EVENT_COMPONENT_TYPE = "Session";
    /**
     * Optional track filter; null or empty selects the full event listing.
     */
    private String mTrackId;


    public QMEventsComponent(
            Context context,
            QMQuickEvent qmQuickEvent) {

        super(context,qmQuickEvent);

        // With accessOrder true, iteration follows access order. removeEldestEntry runs after each
        // put and drops the least recently read or written status once size exceeds maxEntries.
        // The values 14 and 0.7 only tune resizing.
        qmMyScheduleStatusHashMap = new LinkedHashMap<String, QMMyScheduleStatus>(14, 0.7f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, QMMyScheduleStatus> eldest) {
                return size() > maxEntries;
            }
        };
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public void setTracksId(String trackId) {
        // Set this before getListData, getListAdapter or getSearchIntent run so they all use the
        // same track; null or empty restores the full listing.
        mTrackId =  trackId;
    }

    @Override
    public void setup(Context context) {
        // Builds the DAO that the list, search, beacon and detail-object paths all read through.
        mEventDAO = new EventDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager(),
                getQMQuickEvent());
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return EVENT_COMPONENT_TYPE;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A new set is built on each call, so a caller changing it does not affect later calls.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMDocumentsComponent.getComponentKey());
        dependentComponents.add(QMLogonComponent.getComponentKey());
        dependentComponents.add(QMMyNotesComponent.getComponentKey());
        dependentComponents.add(QMMyScheduleComponent.getComponentKey());
        dependentComponents.add(QMSessionQAComponent.getComponentKey());
        dependentComponents.add(QMSpeakersComponent.getComponentKey());
        dependentComponents.add(QMSurveysComponent.getComponentKey());
        dependentComponents.add(QMVenuesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
        // Only logs a warning; nothing is reloaded.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // Logs the same warning; the callback is not invoked here.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, EventDetailsFragmentActivity.class);
        // The title is the localized details label, placed on top of whatever prepareBundle
        // supplies.
        Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title",
                getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment fragment = new EventDetailsFragment();
        Bundle bundle = prepareBundle(context, object);

        bundle.putString("activity_title",
                getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        Bundle b = prepareBundle(bundle);
        // The cast holds because frag was created as a QMSessionSocialListFragment just above; the
        // provider is set before the arguments.
        QMFragment frag = new QMSessionSocialListFragment();
        ((QMSessionSocialListFragment)frag).setQMSocialListLoaderProvider(this);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, EventSearchActivity.class);
        Bundle bundle = prepareBundle(context);
        // The track filter is passed to the search screen only when one is set.
        if(!TextUtility.isEmpty(mTrackId)) {
            bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackId);
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // With mTrackId null or empty, the parent event listing is returned; with mTrackId "t1",
        // only the events of track t1 are returned.
        if(TextUtility.isEmpty(mTrackId)) {
            return mEventDAO.getParentEventListingData();
        } else {
            return mEventDAO.getEventTrackEvents(mTrackId);
        }
    }

    public EventDAO.ListItemDate getNextEventListItem(Context context, Cursor data) {
        // Passes the current track id and the "eventDate" column name to the static DAO helper,
        // which picks the next list date from the cursor.
        return EventDAO.getNextEventListItemDateFromCursor(context, mTrackId, data, "eventDate");
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        EventsWidgetCursorAdapter widgetAdapter = new EventsWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, mEventDAO, QMEventWidget.EventWidgetViewType.EVENT_LIST, true, true);
        // The adapter gets the same track id that getListData used to choose the cursor.
        widgetAdapter.setTrackId(mTrackId);
        return widgetAdapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context c, int position, long id, Cursor data) {
        // The intent is built with no object; the row id added next identifies the event.
        Intent i = getDetailIntent(c, null);
        // getExtras() returns a copy, so the id has to be put on the intent itself
        i.putExtra("ID", id);
        return i;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context c, int position, long id, Cursor data) {
        Fragment f = getDetailFragment(c, null);
        // Relies on getDetailFragment having already set an arguments bundle on the fragment.
        f.getArguments().putLong("ID", id);
        return f;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // The empty-list message is formatted with this component's title.
        return getLocaler().getString(L.LABEL_EMPTY_EVENTS_TITLE, getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_events;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context c, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context c, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context c, MenuItem item, Cursor data) {
        // Reports the search item as handled; any other item returns false so the host can process
        // it.
        switch (item.getItemId()) {
            case R.id.search:
                return true;
            default:
                return false;
        }
    }

    public EventDAO getEventDAO() {
        return mEventDAO;
    }

    protected void setEventDAO(EventDAO dao) {
        mEventDAO = dao;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // A new helper is built on every call.
        return new EventDetailViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // May be null, and isSocialEnabled checks for that.
        return getQMQuickEvent().getQuickEventComponent().getSocialComponent();
    }

    @Override
    public String getTargetComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }


    @Override
    public boolean isSocialEnabled() {
        // True only when a social component exists and has session likes or session comments
        // enabled.
        return (getSocialComponent() != null && (getSocialComponent().isSessionLikesEnabled() || getSocialComponent().isSessionCommentsEnabled()));
    }

    @Override
    public BeaconEvent getBeaconEvent(
            Context context,
            QMBeaconsComponent beaconComponent,
            String objectId,
            QMComponentNavigator navigator) {
        // Stays null unless every condition below holds: beacon check-in is on, session check-in
        // is configured, the user has an attendee id, the session allows check-in and it has a
        // non-empty code. When only messaging is enabled, null is returned as well.
        SessionCheckInEvent sessionCheckInEvent = null;
        if(beaconComponent == null) return null;

        if(beaconComponent.isCheckInEnabled()) {

            QMSessionCheckInComponent sessionCheckInComponent =
                    getQMQuickEvent().getQuickEventComponent().getSessionCheckInComponent();

            if(sessionCheckInComponent.isConfigured()) {
                String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
                // Without an attendee id there is no one to check in, so no event is produced.
                if(TextUtils.isEmpty(attendeeId)) {
                    return null;
                }

                if(mEventDAO.isCheckInEnabled(objectId)) {

                    String pin = mEventDAO.getCheckInCode(context, objectId);
                    // An empty check-in code yields null even when the session allows check-in.
                    if(!TextUtils.isEmpty(pin)) {

                        QMMySessionCheckIn mySessionCheckIn =
                                sessionCheckInComponent.getMySessionCheckInDAO().init(objectId, attendeeId);

                        sessionCheckInEvent = new SessionCheckInEvent(pin);
                        // If a check-in record already exists for this attendee and session, the
                        // event is flagged to be ignored permanently.
                        if(mySessionCheckIn.exists()) {
                            sessionCheckInEvent.setIgnorePermanently(true);
                        }

                        // The check-in record is invalidated once its exists check is done, and
                        // the event record gets the same treatment after its title is read.
                        mySessionCheckIn.invalidate();

                        sessionCheckInEvent.setTargetObjectId(objectId);

                        QMEvent event = mEventDAO.init(objectId);
                        // The follow-up message is set only when the session row exists; it is
                        // formatted with the session title and this component's name.
                        if(event.exists()) {
                            String followUpMessage =
                                    getLocaler().getString(L.LABEL_SESSION_CHECK_IN_FOLLOW_UP_MESSAGE,
                                            event.getTitle(), getName());

                            sessionCheckInEvent.setFollowUpMessage(followUpMessage);
                        }
                        event.invalidate();
                    }
                }
            }
        } else if(beaconComponent.isMessagingEnabled()) {

        }

        return sessionCheckInEvent;
    }

    /**
     * Cache of schedule status keyed by event id, created in the constructor and filled lazily by
     * getMyScheduleStatusObject.
     */
    private final LinkedHashMap<String, QMMyScheduleStatus> qmMyScheduleStatusHashMap;

    @Override
    public boolean isEventInMySchedule(String eventId) {
        QMMyScheduleStatus qmMyScheduleStatusObject = getMyScheduleStatusObject(eventId);
        return qmMyScheduleStatusObject.getIsInMySchedule();
    }

    @Override
    public QMMyScheduleStatus getMyScheduleStatusObject(String eventId) {

        // On this access-ordered map, get also marks the entry as most recently used.
        QMMyScheduleStatus qmMyScheduleStatus = qmMyScheduleStatusHashMap.get(eventId);

        // On a cache miss, My Schedule is queried once. If that component is unavailable, the
        // event is recorded as not in the schedule.
        if(qmMyScheduleStatus == null) {
            boolean isInMySchedule = false;
            QMMyScheduleComponent myScheduleComponent = getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent();
            if (myScheduleComponent.isAvailable()) {
                MyScheduleDAO myScheduleDAO = myScheduleComponent.getMyScheduleDAO();
                QMMySchedule mySchedule = myScheduleDAO.init(eventId, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                if (mySchedule.exists()) {
                    isInMySchedule = true;
                }
                mySchedule.invalidate();
            }
            qmMyScheduleStatus = new QMMyScheduleStatus(eventId, isInMySchedule);
            // The status is cached even when false, so later calls skip the query until the entry
            // is evicted or changed through setIsInMySchedule.
            qmMyScheduleStatusHashMap.put(eventId,qmMyScheduleStatus);
        }
         return qmMyScheduleStatus;
    }

    @Override
    public void setIsInMySchedule(String eventId, boolean isInMySchedule) {
        // Goes through getMyScheduleStatusObject so an uncached event is loaded first, then
        // changes the cached object in place; nothing is written to the database here.
        QMMyScheduleStatus qmMyScheduleStatus = getMyScheduleStatusObject(eventId);
        qmMyScheduleStatus.setIsInMySchedule(isInMySchedule);
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        return getEventDAO().init(objectId);
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject object) {
        // A non-QMEvent argument throws ClassCastException. Only a limited-visibility value of 0
        // allows display; any other value, such as 1, hides the event.
        QMEvent qmEvent = (QMEvent)object;

        return qmEvent.getLimitedVisibility() == 0;
    }
    /*
 * SearchComponent
 */

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getEventDAO();
    }

    @Override
    public Cursor getSearchQuery(String query) {
        // Search matches on the event title only.
        return getEventDAO().getEventsListFilterByTitle(query);
    }

    @Override
    public QMWidget getSearchWidget(Context context, Cursor cursor, int cursorPosition) {
        // The event shown is loaded from the cursor row at cursorPosition and rendered in the
        // DETAIL view type.
        return new QMEventWidget(
                context,
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(),
                getQMQuickEvent().getQPicContext(),
                getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage(),
                getEventDAO().init(cursor, cursorPosition),
                QMEventWidget.EventWidgetViewType.DETAIL,
                getQuickEventComponent().getMyScheduleComponent(),
                getQuickEventComponent().getQuickMeetingsComponent(),
                null,
                getQuickEventComponent().getWhatsOnNowComponent(),
                getEventDAO(), getQMQuickEvent().getLocaler(), getQMQuickEvent().getQMUserManager(), false);
    }

    @Override
    public boolean isSearchAvailable() {

        boolean bEventSearchAvailable = false;

        // Search needs this component to be configured and to require no login. Then either a
        // configured, visible tracks component or this component being visible enables it; for
        // example, hidden events with visible tracks still give true.
        if(isConfigured() && !isLoginRequired()) {

            if(getQuickEventComponent().getTracksComponent().isConfigured() &&
                    !isLoginRequired() &&
                    getQuickEventComponent().getTracksComponent().isVisible()) {

                bEventSearchAvailable = true;
            }

            if(this.isVisible()) {

                bEventSearchAvailable = true;
            }
        }

        return bEventSearchAvailable;
    }

}
