/*
 * Wires the quick-meetings feature of a conference app: it builds the meeting, schedule, link and
 * event DAOs, a network helper and a reminder helper, and exposes them to screens, badges and
 * lists. setup registers the component on the event bus and tearDown unregisters it, so the
 * @Subscribe handlers only fire in between. onPostSetup must run before nearly every other method,
 * because the DAO, network and reminder fields stay null until then. A refresh reads the user's
 * last quick-meeting server timestamp and hands it to the network helper, and bus events trigger
 * such refreshes and then announce completion. Detail navigation picks the owner or invitee screen
 * by comparing the meeting's attendee id with the logged-in user's id.
 */
package com.dralatix.conference.quickmeetings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.logon.event.QMPostLoginQuickMeetingsRefreshEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAOImpl;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelper;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl;
import com.dralatix.conference.quickmeetings.view.MyScheduleAndMeetingsPagerFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingInviteeDetailsFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingInviteeDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingNewMeetingDetailsFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingNewMeetingDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailViewFragmentHelper;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailsFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailsFragmentActivity;
import com.dralatix.conference.reminder.QMMyReminderHelper;
import com.dralatix.conference.reminder.QMMyReminderHelperImp;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.MyScheduleAndMeetingWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Besides being a component, the class is its own list provider and its own social list loader
 * provider: getListFragmentInterface and getSocialListLoaderProvider both return this, so list
 * screens call back into the methods further down.
 */
public class QMQuickMeetingsComponent extends QMComponentBase implements QMNotificationProvider,QMStandardListProvider<QMCursorBaseAdapter2,Cursor>,QMSocialListLoaderProvider,QMMyReminderHelper {

    /**
     * Other components find this one by this key in the quick event's component map, the same way
     * onPostSetup finds the events component by its key.
     */
    private static final String COMPONENT_KEY = "quick-meetings";
    public static final String COMPONENT_NAME = "QuickMeetings";
    
    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * Created in onPostSetup, but setQuickMeetingsNetworkHelper can swap it for another instance
     * afterwards; every create, edit, response and refresh call goes through it.
     */
    private QuickMeetingsNetworkHelper mNetworkHelper;

    private MyScheduleDAO mMyScheduleDAO;

    private MeetingDAO mMeetingDAO;

    private AttendeeMeetingsLinkDAO mAMDAO;
    
    private LastServerUpdateDAO mLastServerUpdateDAO;
    
    private QMEventsComponent mEventsComponent;
    
    private EventDAO mEventDAO;
    
    private Context mContext;
    public QMQuickMeetingsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
        mContext = context;
    }

    @Override
    public void setup(Context context) {

        // Registration is what lets onQuickMeetingsRefreshMeetings and onPostLoginRefresh receive
        // bus events; tearDown must undo it.
        QMEventBus.getInstance().register(this);
        
    }
    
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The order of the following steps matters: mMeetingDAO and mEventDAO must exist before
        // mMyScheduleDAO, whose constructor takes their object type names, and mEventsComponent
        // must be looked up before the reminder helper is built with it.
        mLastServerUpdateDAO = getQMQuickEvent().getLastServerUpdateDAO();
        mMeetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // If no events component is registered under that key, the map lookup yields null and
        // mEventsComponent stays null; it is then passed on as is to the reminder helper and list
        // adapter.
        mEventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mMyScheduleDAO = new MyScheduleDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(),getQMQuickEvent(), mEventDAO.getObjectTypeName(), mMeetingDAO.getObjectTypeName());
        mAMDAO = new AttendeeMeetingsLinkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new QuickMeetingsNetworkHelperImpl(getQMQuickEvent(), mLastServerUpdateDAO, getQuickEventComponent().getNetworkManager(),context);
        // The reminder helper is given the application context rather than the passed context, and
        // is built through the public factory method below so that it can be overridden.
        mQMMyReminderHelperImp = getReminderHelper(context.getApplicationContext(), mEventsComponent);
    }

    /**
     * Returns a new helper on every call; onPostSetup keeps the one it gets in
     * mQMMyReminderHelperImp, which the no-argument overload returns.
     */
    public QMMyReminderHelperImp getReminderHelper(Context context, QMEventsComponent eventsComponent) {
        return new QMMyReminderHelperImp(context, eventsComponent);
    }

    public QMMyReminderHelperImp getReminderHelper() {
        return mQMMyReminderHelperImp;
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A new set is built per call, naming the events and my-schedule components as the ones
        // this component depends on.
        final Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        dependentComponents.add(QMMyScheduleComponent.getComponentKey());
        return dependentComponents;
    }

    public MyScheduleDAO getMyScheduleDAO() {
        return mMyScheduleDAO;
    }

    public MeetingDAO getMeetingDAO(){
        return mMeetingDAO;
    }
    
    public AttendeeMeetingsLinkDAO getAttendeeMeetingsLinkDAO() {
        return mAMDAO;
    }
    
    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * The no-argument refresh does nothing; only the callback overload below contacts the network.
     */
    @Override
    public void refresh() {
        // NOOP
    }

    @Override
    public void refresh(QMCallback callback) {
        // The timestamp is keyed by the logged-in user's attendee id and the quickMeeting update
        // type, with null as the third key part; it is turned into a decimal string and sent so
        // the helper can request meetings relative to it, and the caller's callback is passed
        // through untouched.
        long meetingUpdateLastServerTimestamp = mLastServerUpdateDAO.getLastServerUpdate(getQMQuickEvent().getQMUserManager().getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(),null);
        mNetworkHelper.getMyMeetings(callback, String.valueOf(meetingUpdateLastServerTimestamp));
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Generic detail navigation always leads to the owner detail screen; the
        // owner-versus-invitee choice is made only in showDetails.
        return getMeetingOwnerDetailIntent(context, object);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return getMeetingOwnerDetailFragment(context, object);
    }
    
    @Override
    public Intent getMainViewIntent(Context context) {
        // The main list opens in the shared standard list activity, configured by the bundle
        // prepareBundle builds from the context.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }
    
    @Override
    public QMFragment getMainFragment(Bundle extras){
        Bundle bundle = prepareBundle(extras);
        // When embedded, the main view is a pager fragment instead, fed the bundle derived from
        // the given extras.
        final QMFragment frag = MyScheduleAndMeetingsPagerFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public QMObject getQMObject(String objectId) {
        // Objects are resolved by id through the meeting DAO, so ids passed here are treated as
        // meeting ids.
        return mMeetingDAO.init(objectId);
    }

    public Intent getMeetingOwnerDetailIntent(Context ctx, QMObject qpObj){
        Intent intent = new Intent(ctx, QuickMeetingOwnerDetailsFragmentActivity.class);
        final Bundle extras = prepareBundle(ctx, qpObj);
        // Each detail screen receives its title under the "activity_title" key, localized through
        // the localer; owner and invitee screens use the details label, new-meeting screens the
        // new-meeting label.
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(extras);
        return intent;
    }
    
    public QMFragment getMeetingOwnerDetailFragment(Context ctx, QMObject qpObj){
        final Bundle extras = prepareBundle(ctx, qpObj);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        final QuickMeetingOwnerDetailsFragment frag = new QuickMeetingOwnerDetailsFragment();
        frag.setArguments(extras);
        return frag;
    }
    
    public Intent getNewMeetingIntent(Context ctx, QMObject qpObj){
        Intent intent = new Intent(ctx, QuickMeetingNewMeetingDetailsFragmentActivity.class);
        final Bundle extras = prepareBundle(ctx, qpObj);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_NEW_MEETING_TITLE));
        intent.putExtras(extras);
        return intent;
    }

    public Fragment getNewMeetingFragment(Context ctx, QMObject qpObj) {
        final QuickMeetingNewMeetingDetailsFragment fragment;
        // Unlike getNewMeetingIntent, the fragment gets the no-argument prepareBundle(), so
        // neither ctx nor qpObj is passed on to it.
        fragment = QuickMeetingNewMeetingDetailsFragment.newInstance(prepareBundle());
        // Writing into getArguments() relies on newInstance having attached an arguments bundle;
        // otherwise this line would throw a NullPointerException.
        fragment.getArguments().putString("activity_title", getLocaler().getString(L.LABEL_NEW_MEETING_TITLE));
        return fragment;
    }
    
    public Intent getMeetingResponseIntent(Context ctx, QMObject qpObj){
        Intent intent = new Intent(ctx, QuickMeetingInviteeDetailsFragmentActivity.class);
        final Bundle extras = prepareBundle(ctx, qpObj);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(extras);
        return intent;
    }
    
    public Fragment getMeetingResponseFragment(Context ctx, QMObject qpObj) {
        final Bundle extras = prepareBundle(ctx, qpObj);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return QuickMeetingInviteeDetailsFragment.newInstance(extras);
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new QuickMeetingOwnerDetailViewFragmentHelper(getQMQuickEvent());
    }
    
    public void setQuickMeetingsNetworkHelper(QuickMeetingsNetworkHelperImpl quickMeetingsHelper) {
    	mNetworkHelper = quickMeetingsHelper;
    }
    
    /**
     * Filled in by onPostSetup or setReminderHelper; every reminder method at the bottom of the
     * class delegates to it and would throw a NullPointerException while it is null.
     */
    private QMMyReminderHelperImp mQMMyReminderHelperImp;
    protected void setReminderHelper(QMMyReminderHelperImp helper) {
        mQMMyReminderHelperImp = helper;
    }
    
    public void createMeeting(QMCallback<Boolean> updateMeetingCallback, String title, String startTime, String endTime, String description, String location, String status, ArrayList<String> inviteeIds, String ownerId, String ownerType){
    	// All meeting fields, the invitee id list and the owner id and type are forwarded
    	// unchanged; the result arrives through updateMeetingCallback.
    	mNetworkHelper.createMeeting(updateMeetingCallback, title, startTime, endTime, description, location, status, inviteeIds, ownerId, ownerType);
    }
    
    public void editMeeting(QMCallback<Boolean> uiCallback, String meetingId, String status, String ownerId){
        mNetworkHelper.editMeeting(uiCallback, meetingId, status, ownerId);
        // Reminder ids for meetings are the hash code of the meeting id string, so the same id
        // always maps to the same int. The reminder is removed right after the edit request is
        // issued, not from uiCallback.
        removeFromMyReminder(meetingId.hashCode());
    }

    public void sendMeetingResponse(QMCallback<Boolean> responseCallback, String response, String message, String meetingId, String attendeeId){
        mNetworkHelper.sendMeetingResponse(responseCallback, response, message, meetingId, attendeeId);
    }
    public void ownerHasReadMeetingResponse(QMCallback<Boolean> ackCallback, String meetingId, String attendeeId, String flag){
        mNetworkHelper.ownerHasReadMeetingResponse(ackCallback, meetingId, attendeeId, flag);
    }

    protected void setMyScheduleDAO(MyScheduleDAO myScheduleDAO) {
        this.mMyScheduleDAO = myScheduleDAO;
    }
    
    protected void setMeetingDAO(MeetingDAO dao) {
        this.mMeetingDAO = dao;
    }
    
    protected void setAttendeeMeetingsLinkDAO(AttendeeMeetingsLinkDAO dao) {
        this.mAMDAO = dao;
    }
    
    @Override
    public int getNotificationValue() {
        // The badge count is zero for a logged-out user; otherwise it is unanswered invites plus
        // responses the user has not yet seen, for example 2 pending invites and 3 unseen
        // responses give 5.
        final QMUserManager qpUserManager = getQMQuickEvent().getQMUserManager();
        int result = 0;
        if(qpUserManager.getUserLoggedIn()){
            int pendingInvites = getMeetingDAO().getNumberOfUnansweredInvites(qpUserManager.getUserAttendeeId());
            int unseenResponses = getMeetingDAO().getNumberOfUnseenResponsesForAttendee(qpUserManager.getUserAttendeeId());
            result = pendingInvites + unseenResponses;
        }        
        return result;
    }
    
    
    @Override
    public String getNotificationText() {
        // A count of zero or less yields an empty string, so no badge text is shown; a positive
        // count is formatted by TextUtility's scaled count method.
        int count = getNotificationValue();
        String result = "";
        if(count > 0){
            result = TextUtility.getScaledCountInString(count);
        }
        
        return result;
    }

    @Override
    public String getNotificationTextByPosition(int position) {
        // NOOP
        return "";
    }

    /**
     * Set from outside through setBadgeAccessor and handed back unchanged; it is null until that
     * happens.
     */
    private BadgeAccessor accessor;

    @Override
    public BadgeAccessor getBadgeAccessor() {
        return accessor;
    }

    @Override
    public void setBadgeAccessor(BadgeAccessor accessor) {
        this.accessor = accessor;
    }
    
    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Both placeholder icons are loaded by drawable name and tinted with the stylesheet's body
        // text color through stylePlaceholderDrawable.
        Drawable backgroundDrawable = getGraphicsHelper().getDrawable(context, "icon_quickmeeting_myschedule_empty_large", getQMQuickEvent().getQMContext());
        return stylePlaceholderDrawable(backgroundDrawable);
    }
    
    public Drawable getInvitesPlaceholderDrawable(Context context){
        Drawable backgroundDrawable = getGraphicsHelper().getDrawable(context, "icon_quickmeeting_invites_empty_large", getQMQuickEvent().getQMContext());
        return stylePlaceholderDrawable(backgroundDrawable);
    }
    
    private Drawable stylePlaceholderDrawable(Drawable drawable) {
        QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
        return getGraphicsHelper().styleDrawable(drawable, styleSheet.getBodyTextColor());
    }
    
    
    
    @Subscribe
    public void onQuickMeetingsRefreshMeetings(QMQuickMeetingsRefreshMeetingsEvent e){
        // If the component is not available the event is dropped without refreshing. Otherwise the
        // did-refresh event is posted once the fetch finishes, whatever the result or exception.
        if(isAvailable()){
            refresh(new QMCallback() {

                @Override
                public void done(Object result, Exception e) {
                    QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
                }
            });
        }
    }
    
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginQuickMeetingsRefreshEvent e){
        // Both branches end by handing control to the dispatcher's postToNextAvailable: directly
        // when unavailable, or from the post-logon callback after the refresh, so the post-login
        // refresh chain moves on either way.
        if(isAvailable()) {
            refresh(getPostLogonCallback());
        }else{
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }
    

    private QMCallback getPostLogonCallback() {
        // Raw QMCallback, so result and exception are ignored; QMQuickMeetingsComponent.this is
        // needed to reach the component from inside the anonymous class.
        return new QMCallback() {
            
            @Override
            public void done(Object result, Exception e) {
               
                // Listeners learn of the refresh before the dispatcher moves on to the next
                // available component.
                QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent());
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(QMQuickMeetingsComponent.this.getQMQuickEvent(), QMQuickMeetingsComponent.this);
            }
        };
    }
    
    public void showDetails(final Context context,QMMeeting object){
        // Show the details in place when hosted by a fragment activity, otherwise start a new activity
        FragmentActivity fragmentActivity = getFragmentActivity(context);
        if(fragmentActivity != null){
            Fragment fragment;
            // TextUtils.equals is null-safe, so a meeting with a null attendee id counts as owned
            // when the user's attendee id is also null, and the owner screen is chosen.
            if(TextUtils.equals(object.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId())){
                fragment = getMeetingOwnerDetailFragment(context, object);
            }else{
                fragment = getMeetingResponseFragment(context, object);
            }
            if(fragment != null){
                // The flag is set on the fragment's arguments, so it relies on both detail
                // fragments carrying an arguments bundle. The method returns after the swap so no
                // activity is started as well.
                fragment.getArguments().putBoolean("fragmentIgnoreBackground", true);
                ActivityUtility.setActivityFragmentContent(fragmentActivity, fragment, false);
                return;
            }
        }
        // Same owner test as above, this time selecting which detail activity to start.
        if(TextUtils.equals(object.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId())){
            context.startActivity(getMeetingOwnerDetailIntent(context, object));       
        }else{
            context.startActivity(getMeetingResponseIntent(context, object));
        }
    }
    
    @Override
        public QMStandardListProvider getListFragmentInterface() {
            return this;
        }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }
    
    @Override
    public QMSocialComponent getSocialComponent() {
        QMSocialComponent socialComponent = (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        return socialComponent;
    }

    @Override
    public String getTargetComponentName() {
        // Social features for this list target the component named "Events".
        return "Events";
    }

    @Override
    public boolean isSocialEnabled() {
        // Social is on only when a social component is registered and either session likes or
        // session comments are enabled; the component is looked up again on each call to
        // getSocialComponent.
        return getSocialComponent() != null && (getSocialComponent().isSessionLikesEnabled() || getSocialComponent().isSessionCommentsEnabled());
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
         return this;
    }
    
    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // A new cursor loader helper is created on every call.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Loading the list has a side effect: when reminders are enabled, they are switched on
        // again before the data is returned. The null argument does not matter, because
        // turnOnMyReminder builds its own cursor.
        if(isMyReminderEnabled()) {
            turnOnMyReminder(null);
        }
        // The listing here is the DAO's no-argument listing, while turnOnMyReminder asks for the
        // listing of the current user's attendee id.
        return mMyScheduleDAO.getListingData();
    }
  
    @Override
    public QMWidgetCursorAdapter getListAdapter(Context ctx, Cursor cursor) {
        // The adapter gets the schedule DAO, events component and meeting DAO so it can render
        // schedule rows and meeting rows together.
        final QMWidgetCursorAdapter<QMMySchedule> adapter = new MyScheduleAndMeetingWidgetCursorAdapter(ctx, cursor, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), mMyScheduleDAO, mEventsComponent, mMeetingDAO);
        return adapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id,
            Cursor cursor) {
        // No click intent is supplied; null tells the list that this provider opens nothing on a
        // row click.
        return null;
    }

    public int getListRowLayout() {
        return R.layout.qm_row_widget;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        String compTitle = getQuickEventComponent().getMyScheduleComponent().getTitle();
        // The empty-list header message is built by inserting the my-schedule component's title
        // into the localized empty-schedule label.
        String title = getQMQuickEvent().getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_TITLE,compTitle);
        return title;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_schedule;
    }

    @Override
    public boolean providesOptionsMenu() {
        // Options and context menus are not offered; the menu callbacks below return false or do
        // nothing.
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item,
            Cursor cursor) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
            Cursor cursor) {
        //NOOP
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
            Cursor cursor) {
        return false;
    }
    
    public EventDAO.ListItemDate getNextEventListItem(Context ctx, Cursor cursor){
      final QMUserManager qpUserManager = getQMQuickEvent().getQMUserManager();
      // Finds the next event list item for the current user from the cursor, reading its "date"
      // column.
      return EventDAO.getNextEventListItemDateFromCursor(ctx, qpUserManager.getUserAttendeeId(), cursor, "date");
    }
    
    @Override
    public void turnOffMyReminder() {
        // Reminder calls here and below are forwarded to the helper built in onPostSetup.
        mQMMyReminderHelperImp.turnOffMyReminder();
    }

    @Override
    public void turnOnMyReminder(Cursor mySchedulesCursor) {
        // The passed cursor is ignored; a new listing cursor for the logged-in user's attendee id
        // is queried and handed to the helper.
        Cursor cursor = mMyScheduleDAO.getListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        mQMMyReminderHelperImp.turnOnMyReminder(cursor);
    }

    @Override
    public void addToMyReminder(QMMySchedule qmMySchedule) {
        mQMMyReminderHelperImp.addToMyReminder(qmMySchedule);
    }

    @Override
    public void removeFromMyReminder(int id) {
        // The id is expected in the same form editMeeting uses, the hash code of a meeting id
        // string.
        mQMMyReminderHelperImp.removeFromMyReminder(id);
    }

    @Override
    public boolean isMyReminderEnabled() {
        return mQMMyReminderHelperImp.isMyReminderEnabled();
    }
}
