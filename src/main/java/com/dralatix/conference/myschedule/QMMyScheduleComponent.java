/*
 * Manages the signed-in attendee's personal schedule and connects it to the events component, a
 * list screen, social features, reminders and the event bus. setup registers the component on the
 * bus, and tearDown unregisters it. onPostSetup creates the DAOs, the network helper, the
 * remove-permission flag and the reminder helper, so it must run before list, add, delete or
 * reminder calls. Until then those fields are null. List callbacks read rows through the schedule
 * DAO. Add and delete go through the network helper and update reminders right away. Refresh and
 * post-login events start a fetch through the network helper.
 */
package com.dralatix.conference.myschedule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyScheduleRefreshEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.event.QMMyScheduleRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleWillRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelper;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.myschedule.view.MyScheduleSocialListFragment;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.reminder.QMMyReminderHelper;
import com.dralatix.conference.reminder.QMMyReminderHelperImp;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.MyScheduleWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

/**
 * The class serves as its own list provider and its own social list loader provider, so
 * getListFragmentInterface and getSocialListLoaderProvider both return this.
 */
public class QMMyScheduleComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, QMSocialListLoaderProvider, QMMyReminderHelper, QMDeepLinking {

    private static final String COMPONENT_KEY = "myschedule";
    private static final String COMPONENT_NAME = "My Schedule";

    /**
     * Configuration key read once in onPostSetup. Boolean.parseBoolean turns any value other than
     * "true" (in any case), including null, into false.
     */
    static final String COMP_PARAM_ALLOW_REMOVE = "allowRemoveEvents";
    private MyScheduleDAO mMyScheduleDAO;
    private MyScheduleNetworkHelper mMyScheduleNetworkHelper;
    private EventDAO mEventDAO;

    /**
     * Stays null until onPostSetup parses it. doesAllowRemoveEvents unboxes it, so that call
     * depends on onPostSetup having run.
     */
    protected Boolean allowRemoveEvents;

    QMEventsComponent mEventsComponent;

    private QMMyReminderHelperImp mQMMyReminderHelperImp;

    /**
     * The constant names are matched, ignoring case, against the X-QM-RPC-Error-Identifier
     * response header in getErrorStringKey.
     */
    private enum QP_ERROR_CODES {
        MY_SCHEDULE_SYNC_CAPACITY_REACHED,
        MY_SCHEDULE_SYNC_SESSION_CONFLICT,
        MY_SCHEDULE_SYNC_ATTENDEE_PERMISSION_INSUFFICIENT,
        MY_SCHEDULE_SYNC_API_PROVIDER_FAILURE
    }

    /**
     * @return {@link String} the display name of this component
     */
    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * @return {@link String} the key of this component
     */
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public QMMyScheduleComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
        mContext = context;
    }

    private Context mContext;

    @Override
    public void setup(Context context) {
        // Registering is what lets the @Subscribe methods below receive refresh and post-login
        // events. tearDown undoes it.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // The events component is the one dependency declared in getDependentComponentKeys. It is
        // cast and used here with no null check.
        mEventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        mEventDAO = mEventsComponent.getEventDAO();
        // A meeting DAO is built here only so its object type name can be passed to the schedule
        // DAO together with the event type name.
        MeetingDAO meetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyScheduleDAO = new MyScheduleDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent(),
                mEventDAO.getObjectTypeName(), meetingDAO.getObjectTypeName());
        // The network helper shares the schedule and event DAOs built above, along with the quick
        // event's network manager.
        mMyScheduleNetworkHelper = new MyScheduleNetworkHelperImpl(getQMQuickEvent(), mMyScheduleDAO, mEventDAO, getQMQuickEvent().getQuickEventComponent()
                .getNetworkManager());
        allowRemoveEvents = Boolean.parseBoolean(getField(COMP_PARAM_ALLOW_REMOVE));

        mQMMyReminderHelperImp = getReminderHelper(context.getApplicationContext(), mEventsComponent);
    }

    /**
     * Creates a new reminder helper.
     *
     * @param context
     * @param eventsComponent
     * @return
     */
    public QMMyReminderHelperImp getReminderHelper(Context context, QMEventsComponent eventsComponent) {
        return new QMMyReminderHelperImp(context, eventsComponent);
    }

    public QMMyReminderHelperImp getReminderHelper() {
        return mQMMyReminderHelperImp;
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A new set on each call, holding one key: the events component's.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    @Override
    public void refresh(QMCallback c) {
        // The will-refresh event is posted before the fetch starts, so subscribers hear about it
        // first. c is null when called from refresh().
        getEventBusInstance().post(new QMMyScheduleWillRefreshMyScheduleEvent());
        mMyScheduleNetworkHelper.getMySchedule(c);
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject qmObject) {
        Intent intent = null;
        // The detail screen, the detail fragment and search all go to the events component. They
        // return null while that component is unset, which is before onPostSetup.
        if (mEventsComponent != null) {
            intent = mEventsComponent.getDetailIntent(ctx, qmObject);
        }

        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject qmObject) {
        QMFragment frag = null;
        if (mEventsComponent != null) {
            frag = mEventsComponent.getDetailFragment(ctx, qmObject);
        }

        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(ctx));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle b) {
        b = prepareBundle(b);
        // The cast assumes newInstance returns a MyScheduleSocialListFragment. The fragment then
        // loads its social data through this component.
        QMFragment frag = MyScheduleSocialListFragment.newInstance(b);
        ((MyScheduleSocialListFragment) frag).setQMSocialListLoaderProvider(this);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = null;
        if (mEventsComponent != null) {
            intent = mEventsComponent.getSearchIntent(ctx);
        }

        return intent;
    }

    @Override
    public QMObject getQMObject(String id) {
        return mMyScheduleDAO.init(id);
    }

    /**
     * An entry with limited visibility equal to 1 is never deletable. Otherwise an entry the user
     * added (userAdded non-zero) is always deletable. One the user did not add depends on the
     * allowRemoveEvents setting. Example: limitedVisibility 0, userAdded 0, setting false gives
     * false.
     */
    public boolean isAllowedToDeleteMySchedule(QMMySchedule mySchedule) {
        boolean allowed = true;

        QMEvent event = mEventDAO.init(mySchedule.getMyScheduleObjectId());

        if (event.getLimitedVisibility() == 1) {
            allowed = false;
            // The event is invalidated on both branches, only after its visibility has been read.
            event.invalidate();
        } else {
            event.invalidate();
            if (mySchedule.getUserAdded() == 0) {
                allowed = doesAllowRemoveEvents();
            }
        }
        return allowed;
    }

    public boolean doesAllowRemoveEvents() {
        return allowRemoveEvents;
    }

    public void addToMySchedule(QMEvent qEvent, QMCallback<Boolean> c) {
        mMyScheduleNetworkHelper.addToMySchedule(qEvent, c);
        // The reminder is added right away from a schedule object built for the current attendee.
        // It does not wait for the network callback.
        addToMyReminder(mMyScheduleDAO.init(qEvent, getQMQuickEvent().getQMUserManager().getUserAttendeeId()));
    }

    public void deleteFromMySchedule(QMMySchedule mySchedule, QMCallback<Boolean> c) {

        if (isAllowedToDeleteMySchedule(mySchedule) == false) {
            // When deletion is refused, the network helper is skipped and c, if present, receives
            // false and a QMMyScheduleReadOnlyException.
            if (c != null) {
                c.done(false, new QMMyScheduleReadOnlyException());
            }
        } else {
            mMyScheduleNetworkHelper.deleteFromMySchedule(mySchedule, c);
        }

        // Runs whether or not deletion was allowed. The reminder key is the hashCode of the object
        // id, the same int that removeFromMyReminder expects.
        if (mySchedule.getMyScheduleObjectId() != null) {
            removeFromMyReminder(mySchedule.getMyScheduleObjectId().hashCode());
        }
    }

    /**
     * Maps the server's "X-QM-RPC-Error-Identifier" response header to an alert message key. Each
     * known identifier is matched against the QP_ERROR_CODES constant name, ignoring case. Any
     * other value, or a missing header, falls back to the generic update error message.
     */
    public L getErrorStringKey(NetworkManagerException manager) {
        L localizationKey = null;
        // Example: a header of "my_schedule_sync_session_conflict" matches
        // MY_SCHEDULE_SYNC_SESSION_CONFLICT ignoring case and gives the session-conflict message.
        String headerKey = manager
                .getResponseHeaders().get(
                        "X-QM-RPC-Error-Identifier");

        if (headerKey == null) {
            localizationKey = L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE;
        } else if (headerKey.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_CAPACITY_REACHED.toString())) {
            localizationKey = L.ALERT_MY_SCHEDULE_UPDATE_CAPACITY_REACHED_MESSAGE;
        } else if (headerKey.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_SESSION_CONFLICT.toString())) {
            localizationKey = L.ALERT_MY_SCHEDULE_UPDATE_SESSION_CONFLICT_MESSAGE;
        }
        else if (headerKey.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_ATTENDEE_PERMISSION_INSUFFICIENT.toString())) {
            localizationKey = L.ALERT_MY_SCHEDULE_UPDATE_ATTENDEE_PERMISSION_INSUFFICIENT_MESSAGE;
        }
        else if (headerKey.equalsIgnoreCase(QP_ERROR_CODES.MY_SCHEDULE_SYNC_API_PROVIDER_FAILURE.toString())) {
            localizationKey = L.ALERT_MY_SCHEDULE_UPDATE_API_PROVIDER_FAILURE_MESSAGE;
        }
        else
        {
            localizationKey = L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE;
        }

        return localizationKey;
    }

    /**
     * Replaces the helper created in onPostSetup. A later onPostSetup call would overwrite it
     * again.
     */
    public void setMyScheduleNetworkHelper(MyScheduleNetworkHelper networkHelp) {
        mMyScheduleNetworkHelper = networkHelp;
    }

    public MyScheduleDAO getMyScheduleDAO() {
        return mMyScheduleDAO;
    }

    /**
     * Replaces the schedule DAO used by list, add, delete and reminder calls. onPostSetup would
     * overwrite it again.
     */
    public void setMyScheduleDAO(MyScheduleDAO mockDAO) {
        mMyScheduleDAO = mockDAO;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Builds a new loader helper on every call.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Loading the list also re-arms reminders when they are enabled. turnOnMyReminder ignores
        // the null and queries its own data.
        if (isMyReminderEnabled()) {
            turnOnMyReminder(null);
        }
        // Rows are limited to the current user's attendee id.
        return mMyScheduleDAO.getEventsListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    public EventDAO.ListItemDate getNextEventListItem(Context ctx, Cursor listData) {
        // Reads the date from the cursor's "eventDate" column to find the next event for the
        // current attendee.
        return EventDAO.getNextEventListItemDateFromCursor(ctx, getQMQuickEvent().getQMUserManager().getUserAttendeeId(), listData, "eventDate");
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, final Cursor listData) {
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        // Rows are drawn by the schedule widget adapter in its LIST view type, using the event DAO
        // and the quick event's style sheet.
        return new MyScheduleWidgetCursorAdapter(ctx, listData, qmQuickEvent, styleSheet, mEventDAO, QMEventWidget.EventWidgetViewType.LIST);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor listData) {

        // The detail intent is requested without an object, and the clicked row id is sent as the
        // "ID" extra instead.
        Intent i = getDetailIntent(ctx, null);
        if (i != null) {
            i.putExtra("ID", id);
        }
        return i;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context ctx, int position, long id, Cursor listData) {

        Fragment f = getDetailFragment(ctx, null);
        if (f != null) {
            // Assumes the detail fragment already has an arguments bundle, because the id is
            // written into it.
            f.getArguments().putLong("ID", id);

        }
        return f;
    }

    @Override
    public String getTitle() {

        // An unconfigured component falls back to the localized "My Schedule" label.
        return isConfigured() ? super.getTitle() : getLocaler().getString(L.LABEL_MY_SCHEDULE);
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // The empty-list header names the events component's title when that component exists, and
        // otherwise this component's own title.
        String compTitle = getTitle();
        if (mEventsComponent != null) {
            compTitle = mEventsComponent.getTitle();
        }
        return getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_MESSAGE, compTitle);
    }

    @Override
    public String getListTitle(Context ctx) {
        String compTitle = getTitle();
        // Unlike the header message, the list title always uses this component's own title.
        String title = getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_TITLE, compTitle);
        return title;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_schedule;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor listData) {
        // Returning false reports the context item as not handled here.
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo,
                                       Cursor listData) {
        // The context menu gets a localized "Edit" header and a single localized "Delete" entry.
        menu.setHeaderTitle(getLocaler().getString(L.LABEL_EDIT));
        menu.add(getLocaler().getString(L.LABEL_DELETE));
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor listData) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor listData) {
        return false;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }


    /**
     * Returns the component that handles my schedule.
     * If the my schedule component is not configured, the Quick meetings component
     * is used instead when it is configured.
     *
     * @return this component if it is configured, otherwise the configured Quick meetings component, or null
     */
    public QMComponent getConfiguredMyScheduleComponent() {
        // Example: when this component is not configured and quick meetings is missing or also
        // unconfigured, the result is null.
        QMComponent component = this;
        if (!isConfigured()) {
            QMComponent quickMeetingsComponent = getQMQuickEvent().getQMComponentsByKey()
                    .get(QMQuickMeetingsComponent.getComponentKey());
            component = (quickMeetingsComponent != null && quickMeetingsComponent.isConfigured())
                    ? quickMeetingsComponent
                    : null;
        }
        return component;

    }

    /**
     * Refreshes my schedule when a refresh event is posted.
     *
     * @param event
     */
    @Subscribe
    public void onMyScheduleRefreshMySchedule(QMMyScheduleRefreshMyScheduleEvent event) {
        // Posting a QMMyScheduleRefreshMyScheduleEvent triggers a full refresh with no callback.
        refresh();
    }

    /**
     * Sets the reminder helper.
     *
     * @param helper
     */
    protected void setReminderHelper(QMMyReminderHelperImp helper) {
        mQMMyReminderHelperImp = helper;
    }

    /**
     * refresh(QMCallback) posts through this method, while setup and tearDown use the singleton
     * directly.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    /**
     * Refresh hook for after a user has logged in.
     *
     * @param event
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyScheduleRefreshEvent event) {
        // Either branch ends by passing the refresh chain to the next component. When configured,
        // that happens only after this component's own fetch calls back.
        if (isConfigured()) {
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object response, Exception e) {
                // Runs on every completion, success or error, so the dispatcher always moves on.
                // The response and exception are not looked at.
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyScheduleComponent.this);
                if(isMyReminderEnabled())
                {
                    // Reminders are rebuilt after login because the schedule may have changed for
                    // the newly signed-in attendee.
                    turnOnMyReminder(null);
                }
            }
        };
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // The cast gives null when no social component is registered, and isSocialEnabled checks
        // for that.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    @Override
    public String getTargetComponentName() {
        return "Events";
    }

    @Override
    public boolean isSocialEnabled() {
        // Social features count as on only when the social component exists and session likes or
        // session comments are enabled.
        return getSocialComponent() != null && (getSocialComponent().isSessionLikesEnabled() || getSocialComponent().isSessionCommentsEnabled());
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    @Override
    public void turnOffMyReminder() {
        mQMMyReminderHelperImp.turnOffMyReminder();
    }

    @Override
    public void turnOnMyReminder(Cursor mySchedulesCursor) {
        // The argument is always replaced by a fresh query for the current attendee, so callers
        // pass null.
        mySchedulesCursor = mMyScheduleDAO.getListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        mQMMyReminderHelperImp.turnOnMyReminder(mySchedulesCursor);
    }

    @Override
    public void addToMyReminder(QMMySchedule qmMySchedule) {
        mQMMyReminderHelperImp.addToMyReminder(qmMySchedule);
    }

    @Override
    public void removeFromMyReminder(int qMMySchedule) {
        // The int is the hashCode key that deleteFromMySchedule computes from the schedule object
        // id.
        mQMMyReminderHelperImp.removeFromMyReminder(qMMySchedule);
    }

    @Override
    public boolean isMyReminderEnabled() {
        // Delegates to the helper created in onPostSetup. getListData and the post-login callback
        // both depend on this result.
        return mQMMyReminderHelperImp.isMyReminderEnabled();
    }

}
