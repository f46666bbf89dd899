/*
 * Acts as the container (multi-event) component: it wires event DAOs, a network helper, analytics
 * and cache helpers for the container quick event, and passes event search and fetch calls on to
 * that helper. setup must run first, because it creates the shared preferences. onPostSetup then
 * builds the DAOs and helpers and reads the multi-event manager, and most other methods
 * dereference these fields. The component also picks the main activity, switches the current event
 * by closing its databases and ending its analytics session, and launches an event once its
 * components are set up and logon is configured. It also resolves app and event ids from a UUID
 * through the local DAO, and exposes a status map shared by reference.
 */
package com.dralatix.core.conference.container;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.reminder.QMMyReminderHelperImp;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.service.ContainerNetworkHelper;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.ContainerMyEventsDetailsFragmentHelper;
import com.dralatix.snap.ContainerSearchEventsDetailsFragmentHelper;
import com.dralatix.snap.ContainerSettingDetailsFragmentHelper;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class QMContainerComponent extends QMComponentBase {

    /**
     * A single space, returned as the title.
     */
    static final String TITLE = " ";
    public static final String ANALYTICS_CONTAINER_COMPONENT_NAME = "SnapApp";

    /**
     * This field and the DAOs below are null until onPostSetup assigns them.
     */
    protected ContainerNetworkHelper mContainerNetworkHelper;
    protected ContainerQuickEventDAO mContainerQuickEventDAO;
    protected ContainerSettingsDAOImpl mContainerSettingsDAO;
    protected MyContainerQuickEventDAO mMyContainerQuickEventDAO;

    /**
     * sharedpreferences for Snap related and non component related settings
     */
    protected QMSharedPreferenceManager mQPSharedPreferenceManager;
    protected QMAnalyticsHelper mQPAnalyticsHelper;

    /**
     * Read in onPostSetup; getMainViewIntent, setAsCurrentQuickEvent and launchEvent dereference
     * it, so they need onPostSetup to have run first.
     */
    QMMultiEventManager mMultiEventManager;
    CacheNetworkHelper cacheNetworkHelper;

    /**
     * getQuickEventStatusHashMap returns this same instance, so all callers share and change one
     * map of status objects keyed by string.
     */
    private final HashMap<String, QuickEventDownloadingStatusObject> qmQuickEventStatusHashMap = new HashMap<String, QuickEventDownloadingStatusObject>();

    public QMContainerComponent(Context context, QMQuickEvent qQPQuickEvent) {
        super(context, qQPQuickEvent);
    }

    public static String getComponentName() {
        return "Container";
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void setup(Context context) {
        // Created here rather than in onPostSetup, so setAsCurrentQuickEvent depends on setup
        // having run.
        mQPSharedPreferenceManager = new QMSPManagerImpl(context);
    }

    @Override
    public void onPostSetup(Context context) {
        // The base setup runs first, and the three DAOs then share the same context, locale
        // manager and database manager.
        super.onPostSetup(context);
        this.mMultiEventManager = getQuickEventComponent().getMultiEventManager();
        QMContext qmContext = getQMQuickEvent().getQMContext();
        QMLocaleManager qmLocaleManager = getQMQuickEvent().getQMEventLocaleManager();
        QMDatabaseManager qmDatabaseManager = getDatabaseManager();
        this.mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(qmContext, qmLocaleManager,qmDatabaseManager);
        this.mMyContainerQuickEventDAO = new MyContainerQuickEventDAOImpl(context,qmContext,qmLocaleManager,qmDatabaseManager);
        this.mContainerSettingsDAO = new ContainerSettingsDAOImpl(qmContext,qmLocaleManager,qmDatabaseManager);

        NetworkManagerInterface networkManagerInterface = getQuickEventComponent().getNetworkManager();
        // The helper gets the event DAO and this component, so it must be built after the DAO
        // assignment above.
        this.mContainerNetworkHelper = new ContainerNetworkHelperImpl(
                getQMQuickEvent(),
                mContainerQuickEventDAO,
                this,
                networkManagerInterface);

        this.mQPAnalyticsHelper = getQuickEventComponent().getAnalyticsHelper();
        this.cacheNetworkHelper = getQuickEventComponent().getCacheNetworkHelper();
        // Always turns the reminder feature on for the events component after setup.
        setReminderVisibility(context,true);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback refreshCompleteCallback) {

    }

    /**
     * The container offers no detail intent, detail fragment, main fragment or search intent, so
     * these return null.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = null;
        Bundle extras = new Bundle();
        extras.putString("snapEventAppId",getQMQuickEvent().getAppId());
        extras.putString("component_id",getComponentId());
        // Returns null while a current quick event id is set. Otherwise it picks
        // ContainerMainFragmentActivity when the container is enabled, and
        // SingleEventFragmentActivity if not; both intents carry the app id and the component id.
        if(TextUtility.isEmpty(mMultiEventManager.getCurrentQuickEventId())){
            if(mMultiEventManager.getContainerQuickEvent().isContainerEnabled()){
                intent = new Intent(context, ContainerMainFragmentActivity.class);
                intent.putExtras(extras);
            }else{
                intent = new Intent(context, SingleEventFragmentActivity.class);
                intent.putExtras(extras);
            }
        }
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public void tearDown() {
    }

    /**
     * Every fetch method below passes its arguments straight to the network helper, which delivers
     * the results through the callback.
     */
    public void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callBack, String searchInput) {
        mContainerNetworkHelper.getEventsByString(callBack, searchInput);
    }

    public void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> callBack, String... appIDs) {
        mContainerNetworkHelper.getEvents(callBack, appIDs);
    }

    public void getEventSynopsis(QMCallback<QMContainerQuickEvent> callBack, String key) {
        mContainerNetworkHelper.getEventSynopsis(callBack, key);
    }

    public void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url) {
        mContainerNetworkHelper.getEventInfo(callback, url);
    }

    public void verifyEventPassword(QMCallback<Boolean> callback, String appID, String password) {
        mContainerNetworkHelper.verifyEventPassword(callback, appID, password);
    }

    public ContainerQuickEventDAO getSnapEventDAO() {
        return mContainerQuickEventDAO;
    }

    public MyContainerQuickEventDAO getMySnapEventDAO() {
        return mMyContainerQuickEventDAO;
    }
    public ContainerSettingsDAO getSnapSettingsDAO() {
        return mContainerSettingsDAO;
    }

    public void setAsCurrentQuickEvent() {

        //Close current database for the locale
        String previousQuickEventAppId = getMultiEventManager().getCurrentQuickEventId();
        QMLocaleManager lm;
        // The close step runs only when a previous event id is set; the session stop and the
        // splash flag below run on every call.
        if (!TextUtils.isEmpty(previousQuickEventAppId)) {
            lm = getMultiEventManager().getQMLocaleManager(previousQuickEventAppId);
            String previousQuickEventLocaleSelected = lm.getSelectedLocale();
            QMDBContext qmDBContext = new QMDBContext(previousQuickEventAppId, previousQuickEventLocaleSelected);
            getDatabaseManager().closeDBsForContext(qmDBContext);
            getMultiEventManager().resetCurrentSnapEvent();
        }

        stopAnalyticsSession();
        // The flag is set so that the next start shows the splash screen.
        mQPSharedPreferenceManager.putBooleanSharedPreferences("shouldShowSnapSplash", true);
    }

    protected QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }


    protected boolean stopAnalyticsSession() {
        mQPAnalyticsHelper.sendAnalyticsSession();
        // Always returns true after sending the session.
        return true;
    }

    public QMDetailViewFragmentHelper getContainerSettingDetailFragmentInterface() {
        return new ContainerSettingDetailsFragmentHelper(getQMQuickEvent());
    }
    
    public QMDetailViewFragmentHelper getMyEventsDetailFragmentInterface() {
        return new ContainerMyEventsDetailsFragmentHelper(getQMQuickEvent());
    }
    
    public QMDetailViewFragmentHelper getSearchEventsDetailFragmentInterface() {
        return new ContainerSearchEventsDetailsFragmentHelper(getQMQuickEvent());
    }
    
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        QMDetailViewFragmentHelper qmDetailViewFragmentHelper = null;
        // The generic detail interface is always the settings helper.
        qmDetailViewFragmentHelper = getContainerSettingDetailFragmentInterface();
        return qmDetailViewFragmentHelper;
    }
    
    public HashMap<String,QuickEventDownloadingStatusObject> getQuickEventStatusHashMap() {
        return qmQuickEventStatusHashMap;
    }

    public Bundle launchEvent(Context mContext, QMMyContainerQuickEvent mContainerQuickEvent) {
        Bundle extras = null;
        QMQuickEvent qQPQuickEvent = getMultiEventManager().getQuickEvent(mContainerQuickEvent.getAppId());
        QMQuickEvent qmContainerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // This looks up the target event by its app id. When called off the main thread, the
        // components' onPostSetup is skipped.
        for(QMComponent qmComponent : qQPQuickEvent.getQMComponents()){
            //It is necessary to force the onPostSetup of the components if they have not been initialized yet.
            if(Looper.getMainLooper() == Looper.myLooper()){
                qmComponent.onPostSetup(mContext);
            }
        }
        // A missing event is only logged; the method goes on to invalidate it and check logon.
        if (!mContainerQuickEvent.exists()){
            QL.with(qmContainerQuickEvent.getQMContext(),this).d("MyQuickEvent with appId "+mContainerQuickEvent.getId()+" doesn't exist");
        }
        mContainerQuickEvent.invalidate();


        QMLogonComponent logonComponent = (QMLogonComponent) qQPQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // When the event's logon type is not Invalid and it is configured, the container's update
        // scheduler stops and a bundle marking an event as chosen is returned. Otherwise a toast
        // is shown and the method returns null.
        if(!logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid) && logonComponent.isConfigured()){
            qmContainerQuickEvent.getDataUpdateScheduler().stopScheduler();
            extras = new Bundle();
            extras.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
        }else{
            ActivityUtility.showShortToastMessage(mContext,mContext.getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));
        }

        return extras;
    }

    public Bundle launchEvent(Context mContext, String appID) {
        // Builds the event model from the DAO by app id and then follows the launch path above.
        return launchEvent(mContext,mMyContainerQuickEventDAO.init(appID));
    }

    public String getAppIdFromUUID(String uuid) {
        // The cast holds because onPostSetup always assigns the Impl class; the lookup needs the
        // Impl's UUID query.
        MyContainerQuickEventDAOImpl myContainerQuickEventDAO = ((MyContainerQuickEventDAOImpl)mMyContainerQuickEventDAO);
        Cursor cursor = myContainerQuickEventDAO.getQuickEventByUUID(uuid);
        String id = null;
        // Returns the appID column only when exactly one row matches and the column exists; zero
        // or duplicate matches give null. The cursor is closed on each path.
        if(cursor.moveToFirst() && cursor.getCount() == 1){
            int appIdColumn = cursor.getColumnIndex("appID");
            if(appIdColumn != -1){
                id = cursor.getString(appIdColumn);
                cursor.close();
                return id;
            }
        }
        cursor.close();
        return null;
    }

    public String getSnapEventIdFromUUID(String uuid) {
        MyContainerQuickEventDAOImpl myContainerQuickEventDAO = ((MyContainerQuickEventDAOImpl)mMyContainerQuickEventDAO);
        Cursor cursor = myContainerQuickEventDAO.getQuickEventByUUID(uuid);
        String id = null;
        // Same single-row rule as getAppIdFromUUID, but reads the mySnapEventId column.
        if(cursor.moveToFirst() && cursor.getCount() == 1){
            int mySnapEventIdColumn = cursor.getColumnIndex("mySnapEventId");
            if(mySnapEventIdColumn != -1){
                id = cursor.getString(mySnapEventIdColumn);
                cursor.close();
                return id;
            }
        }
        cursor.close();
        return null;
    }

    public void setReminderVisibility(Context context,boolean isVisible) {
        // Builds a new helper on the application context each call, so this method keeps no
        // reference to an activity context.
        QMMyReminderHelperImp myReminderHelperImp =
                new QMMyReminderHelperImp(
                        context.getApplicationContext(),
                        getQuickEventComponent().getEventsComponent()
                );
        myReminderHelperImp.enableReminderFeature(isVisible);
    }

}
