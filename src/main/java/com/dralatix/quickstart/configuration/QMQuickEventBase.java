/*
 * Holds one event's parsed configuration and builds the per-event services that depend on it. The
 * configuration includes ids, URLs, locales, service settings and components indexed by name, key
 * and id. The constructor only creates the empty collections. The first call to
 * getQuickEventComponent (or to getDatabaseManager) builds the dependency-injection graph, which
 * injects the network, database, data-update and analytics collaborators into the @Inject fields.
 * onPostSetup then wires the downloader, image, locale and data-update helpers around those
 * injected objects. The remaining helpers and DAOs are created lazily and cached, and they share
 * one QMContext, locale manager and database manager. tearDown releases workers, listeners and
 * components; reset also closes the event databases, clears the parsed collections and marks the
 * event closed.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelperImpl;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.dao.AnalyticsDAOImpl;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2Impl;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.literals.dao.LiteralDAO;
import com.dralatix.conference.literals.dao.LiteralDAOImpl;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.DataUpdateSchedulerImpl;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.dagger.modules.ComponentModule;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.QuickEventModule;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.data.dao.SettingsDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.FileDownloaderCore;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.core.tools.qplog.QMRPCBatchLog;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelper;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.localization.LocalerCore;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.QPicQMContextImpl;
import com.dralatix.webservice.CacheWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Apart from defaults, this class does not assign the configuration fields; its getters read back
 * what has been stored in them. Implementations must supply onNetworkConnectedEvent.
 */
public abstract class QMQuickEventBase implements QMQuickEvent {

    /**
     * Starts false and is set true only by reset or by an explicit setEventClosed call;
     * isEventClosed reports it.
     */
    private boolean isClosed = false;
    public static final String TAG = QMQuickEventBase.class.getName();
    public static final String DEFAULT_COLOR_MISSING = "#FF0000";
    /**
     * These home-grid sizes are static and not final, so any change applies to every event
     * instance at once.
     */
    public static int HOME_NUMBER_OF_COLUMNS = 3;
    public static int HOME_NUMBER_OF_ROWS = 3;
    public static int HOME_TABLET_NUMBER_OF_COLUMNS = 4;
    public static int HOME_TABLET_NUMBER_OF_ROWS = 3;

    protected final Context context;
    protected QMPersistenceSharedPreferenceManager mPersistentSharedPreferences;
    
    /**
     * Replaces each hyphen with an underscore and removes every space, e.g. "multi-event app"
     * becomes "multi_eventapp". A null argument throws NullPointerException.
     */
    public static String getSnapAppTypeByString(String strType){
        String appName = strType.replaceAll("-", "_").replaceAll(" ", "");
        return appName;
    }

    @Override
    public void onPostSetup(){
        //init the graph, required before gathering injected members.
        getQuickEventComponent();
        fileDownloader = new FileDownloaderCore(this, networkManager);
        setupQuickEventLaunchListener();
        mQPic = new QPicQMContextImpl(this, quickEventComponent.getTrustedDomainManager());
        // These two helpers are always rebuilt here, replacing any instance the lazy getters made
        // earlier, so they hold the injected networkManager.
        mLocaleNetworkHelper = new LocaleNetworkHelperImpl(this, networkManager);
        mDataUpdateNetworkHelper = new DataUpdateNetworkHelperImpl(this, networkManager);
        // The cache worker is keyed by the app id, so appKey must already be set when onPostSetup
        // runs.
        mCacheWorker = new CacheWorker(context, getAppId());
        mCacheWorker.start();
        // Registration lets the bus deliver events to this instance; tearDown unregisters it.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void tearDown(){
        // getDataUpdateScheduler creates a scheduler if none exists yet, so this call always has
        // an instance to stop.
        getDataUpdateScheduler().stopScheduler();
        if(mQuickEventLaunchListener != null){
            // The listener is nulled after teardown, so a second tearDown call skips it.
            mQuickEventLaunchListener.tearDown();
            mQuickEventLaunchListener = null;
        }

        // Components are torn down but stay in the index maps; only clearParsedXML (called by
        // reset) empties them.
        for(QMComponent comp : getQMComponents()){
            comp.tearDown();
        }
        QMEventBus.getInstance().unregister(this);
        mCacheWorker.tearDown();

        // Recycling frees the stashed bitmap's pixel memory; after this, restoreBitmap returns
        // null.
        if(bitmapStash != null) {
            bitmapStash.recycle();
            bitmapStash = null;
        }
    }

    /**
     * Only the component, trusted-domain and analytics collections are created here.
     * homeScreenContainers is left null, which is why the position lookup checks it for null. The
     * default IO utility can be replaced through setIOUtility.
     */
    public QMQuickEventBase(Context appContext){
        super();
        context = appContext;
        this.ioUtility = new IOUtilityImpl();
        this.analytics = new HashMap<String, HashMap<String,String>>();
        qpComponentsByName = new HashMap<String, QMComponent>();
        qpComponentsByKey = new HashMap<String, QMComponent>();
        qpComponentsById = new HashMap<String, QMComponent>();
        qpComponentsList = new ArrayList<QMComponent>();
        qpTrustedDomainList = new ArrayList<String>();
    }

    @Override
    public String getAppShortName() {
        return shortName;
    }

    @Override
    public float getVersion(){
        return version;
    }

    @Override
    public String getAppId(){
        return appKey;
    }

    @Override
    public String getAppUuid(){
        return uuid;
    }
    @Override
    public String getAppType() {
        return appType;
    }
    @Override
    public String getBaseUrl(){
        return baseUrl;
    }
    @Override
    public String getBaseRESTUrl(){ return baseRESTUrl; }

    @Override
    public String getAnalyticsUrl() {
        // A non-empty "analyticsURL" entry in rpcUrls overrides the analyticsUrl field. For
        // example, with analyticsUrl "A" and rpcUrls {"analyticsURL": "B"}, the result is "B";
        // with no entry or an empty one, it is "A".
        String returnUrl = analyticsUrl;
        String tempUrl = rpcUrls.get("analyticsURL");
        if(!TextUtils.isEmpty(rpcUrls.get("analyticsURL")))
            returnUrl = tempUrl;

        return returnUrl;
    }

    @Override
    public QMServices getAnalyticsService(){
        // Returns null when the services map has no "analytics" entry.
        QMServices analyticsService = null;
        if(qmServices.containsKey("analytics")) {
            analyticsService = qmServices.get("analytics");
        }
        return analyticsService;
    }

    @Override
    public String getAnalyticsId() {
        // Uses the analytics service's "analyticsId" field when that service and field exist, and
        // the app id otherwise. A field that is present but empty is returned as is;
        // getAnalyticsIdWithFallback covers that case.
        String analyticsIdField = "analyticsId";
        if(qmServices.containsKey("analytics")) {
            QMServices service = qmServices.get("analytics");
            if(service.hasField(analyticsIdField)){
                return service.getField(analyticsIdField);
            }
        }
        return getAppId();
    }

    @Override
    public Boolean isMobileCachingEnabled() {
        String enableMobileCachingOverrideField = "enableMobileCachingOverride";
        // The flag defaults to false, and only the exact text "true" enables it, so "TRUE" or "1"
        // leave caching off.
        Boolean enableMobileCachingOverride = false;
        // The services entry consulted depends on whether the container event is enabled; see
        // getAppTypeServicesKey.
        String servicesAppTypeKey = getAppTypeServicesKey();
        if(qmServices.containsKey(servicesAppTypeKey)) {
            QMServices service = qmServices.get(servicesAppTypeKey);
            if(service.hasField(enableMobileCachingOverrideField)){
                enableMobileCachingOverride = service.getField(enableMobileCachingOverrideField).equals("true");
            }
        }
        return enableMobileCachingOverride;
    }

    @Override
    public String getCacheControlHeaderValue() {
        String cacheHeaderField = "mobileCacheHeader";
        // This default lets private and shared caches keep responses for 300 seconds. A
        // "mobileCacheHeader" field on the app-type service replaces the whole header string.
        String cacheHeader = "max-age=300, s-maxage=300";
        String servicesAppTypeKey = getAppTypeServicesKey();
        if(qmServices.containsKey(servicesAppTypeKey)) {
            QMServices service = qmServices.get(servicesAppTypeKey);
            if(service.hasField(cacheHeaderField)){
                cacheHeader = service.getField(cacheHeaderField);
            }
        }
        return cacheHeader;
    }

    /**
     * Builds a new MultiEventManagerAccessor on each call. It returns "multievent-event" when the
     * container quick event has container mode enabled and "singleevent-event" otherwise.
     */
    private String getAppTypeServicesKey(){
        String servicesAppTypeKey;
        MultiEventManagerAccessor multiEventManagerAccessor = new MultiEventManagerAccessor(context);
        QMMultiEventManager multiEventManager = multiEventManagerAccessor.getMultiEventManager();
        if(multiEventManager.getContainerQuickEvent().isContainerEnabled()){
            servicesAppTypeKey = "multievent-event";
        } else{
            servicesAppTypeKey = "singleevent-event";
        }
        return servicesAppTypeKey;
    }

    @Override
    public String getAnalyticsIdWithFallback() {
        // Falls back to the app id when the analytics id is null or empty. Otherwise it calls
        // getAnalyticsId twice, once to test it and once to return it.
        return !TextUtility.isEmpty(getAnalyticsId()) ? getAnalyticsId() : getAppId();
    }

    @Override
    public String getTimezone() {
        return timezone;
    }

    @Override
    public long getAppXmlModTime(){
        return appXMLModTime;
    }
    @Override
    public String getEventLocation() {
        return eventLocation;
    }
    @Override
    public String getEventDate() {
        return eventDate;
    }
    @Override
    public long getDatabasePollInterval() {
        return dbPollInterval;
    }

    @Override
    public long getDatabaseUpdateThreshold() {
        return dbUpdateThreshold;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //////       QMComponent

    @Override
    public QMStartComponent getQMStartComponent(){
        // The start component is cached on the first successful lookup. While it is absent the
        // field stays null, so the name map is searched again on the next call.
        if(qmStartComponent == null){
            qmStartComponent = (QMStartComponent)getQMComponentsByName().get(QMStartComponent.getComponentName());

        }
        return qmStartComponent;
    }

    @Override
    public Map<String,QMComponent> getQMComponentsByName() {
        return qpComponentsByName;
    }
    @Override
    public Map<String,QMComponent> getQMComponentsByKey() {
        return qpComponentsByKey;
    }
    @Override
    public Map<String,QMComponent> getQMComponentsById() {
        return qpComponentsById;
    }

    @Override
    public ArrayList<QMComponent> getQMComponents() {
        return qpComponentsList;
    }

    @Override
    public QMComponent getComponentFirstVisible() {
        // Returns the first visible component in list order, or null when the list is empty or
        // nothing is visible.
        QMComponent firstVisibleComponent = null;
        for(QMComponent component : qpComponentsList) {
            if(component.isVisible()) {
                firstVisibleComponent = component;
                break;
            }
        }
        return firstVisibleComponent;
    }

    @Override
    public QMHomeScreenContainer getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE positionType){
        // Returns null only when no container table exists. An unknown position falls back to the
        // main container, which itself yields null if main is also missing. Hashtable rejects a
        // null positionType with NullPointerException.
        if(homeScreenContainers != null){
            if(homeScreenContainers.containsKey(positionType)){
                return homeScreenContainers.get(positionType);
            }else{
                return homeScreenContainers.get(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
            }
        }
        return null;
    }

    @Override
    public QMLayout getLayout(){
        return layout;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //////       QMEvent

    @Override
    public Drawable getDefaultBackground(){
        // These three default to null; subclasses may override them to supply real values.
        return null;
    }

    @Override
    public Drawable getSplash(){
        return null;
    }

    @Override
    public String getArtifactsFolder(){
        return null;
    }

    @Override
    public String getRPCUrlBase(String rpc) {
        // The rpc argument is ignored; every RPC shares the base URL.
        return getBaseUrl();
    }
    @Override
    public String getRPCUrl(String rpc) {
        // Picks the named RPC entry when present, otherwise "default", otherwise the base URL. For
        // example, rpcUrls {"default": "R"} and rpc "sync" give "R/APPID"; with no "default" entry
        // the result is baseUrl + "/APPID".
        String useRPC = rpcUrls.get(rpc) == null ? "default" : rpc;
        return rpcUrls.get(useRPC) != null ? rpcUrls.get(useRPC) + "/" + getAppId() : getBaseUrl() + "/" + getAppId();
    }

    /**
     * This will return a url string to use for requesting properties.
     * It is not the same as the rpc url, rather it will pull configuration data.
     * @return configuration service rest url for the application
     */
    @Override
    public String getRESTUrl(){
        // Joined with no separator, so baseRESTUrl must end with one. For example, "…/config/"
        // plus "abc" gives "…/config/abc".
        return getBaseRESTUrl() + getAppId();
    }

    @Override
    public String getQSAnalyticsUrlBase() {
        return getAnalyticsUrl();
    }

    @Override
    public String getAnalyticsUrlFull() {
        // Unlike the base analytics URL, this adds the app id and a trailing slash, e.g. "A"
        // becomes "A/APPID/".
        return getAnalyticsUrl() + "/" + getAppId() + "/";
    }

    @Override
    public Map<String,HashMap<String,String>> getAnalytics() {
        return analytics;
    }

    /**
     * In the non-container branch a missing logon component gives false, as in the sibling
     * login checks.
     */
    @Override
    public boolean isGlobalLogin() {
        QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        if(isContainerLogin()){
            // For a container-level logon, the answer comes from whether the container's user
            // manager reports a logged-in user.
            return getQMContainerUserManager().getUserContainerLoggedIn();
        } else {
            return (logonComponent != null && logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.EventLevel));
        }
    }

    @Override
    public boolean isContainerLogin() {
        // The logon component's type decides the mode. isContainerLogin, isEventLogin and
        // isFeatureLogin each test one LOGON_TYPE value, so at most one of them is true.
        QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        return (logonComponent != null && logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.ContainerLevel));
    }

    @Override
    public boolean isEventLogin() {
        QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        return (logonComponent != null && logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.EventLevel));
    }

    @Override
    public boolean isFeatureLogin() {
        QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        return (logonComponent != null && logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.FeatureLevel));
    }

    @Override
    public boolean isSettingsEnabled() {
        // Settings count as enabled whenever a component is registered under the settings name,
        // whatever its visibility.
        return (qpComponentsByName.get(QMSettingsComponent.getComponentName()) != null);
    }

    @Override
    public void reset() {
        // The order matters: tearDown stops workers first; the selected locale must be read before
        // clearParsedXML empties the locale maps.
        tearDown();
        String locale = getQMEventLocaleManager().getSelectedLocale();
        QMDBContext contextForTearDown = new QMDBContext(getAppId(), locale);
        // The databases are closed only when both the app id and the locale are non-empty; the
        // context object is built either way.
        if (!TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(locale)) {
            getDatabaseManager().closeDBsForContext(contextForTearDown);
        }
        // The exit event carries the app id, which is read before any state is cleared.
        QMEventBus.getInstance().post(new OnQuickEventExitAndClearedEvent(getAppId()));
        getQMAnalyticsHelper().sendAnalyticsSession();
        clearParsedXML();
        // Marks the event closed last, after analytics are sent and the parsed data is cleared.
        setEventClosed(true);
    }

    @Override
    public String getSingleEventAppId() {
        return singleEventAppId;
    }

    @Override
    public boolean isLocaleEnabled() {
        return localeEnabled;
    }

    @Override
    public String getSnapAppAvailableLocale() {
        // Returns null when no locales are configured.
        if(getLocales().size() == 0){
            return null;
        }
        // Builds the device locale as language_COUNTRY, e.g. "en_US". A device with no country
        // gives "en_", which matches only a stored value of exactly "en_".
        String locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        ArrayList<String> locals = new ArrayList<String>();
        // Compares against the map's values, not its keys, and returns the first equal value, or
        // null when none match.
        for(String langName : languages.keySet()){
            locals.add(languages.get(langName));
        }
        for(int i = 0; i < locals.size(); i++){
            if(locals.get(i).equals(locale)){
                return locals.get(i);
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getLocales() {
        return languages;
    }

    @Override
    public Map<String, String> getDefaultLocales() {
        return defaultLangauages;
    }

    @Override
    public void clearParsedXML() {
        // Only the parsed collections are emptied. rpcUrls, qmServices, the cached start component
        // and the lazily built helpers are kept.
        languages.clear();
        defaultLangauages.clear();
        qpComponentsByName.clear();
        qpComponentsByKey.clear();
        qpComponentsById.clear();
        qpComponentsList.clear();
        qpTrustedDomainList.clear();
        analytics.clear();
        homeScreenContainers.clear();
    }

    @Override
    public boolean isMessagingAvailable() {
        return (qpComponentsByName.get(QMMessagingComponent.getComponentName()) != null);
    }

    @Override
    public boolean isBannerAdEnabled() {
        // Requires both a registered banner component and a non-empty component id.
        QMComponent bannerAdComponent = qpComponentsByName.get(QMBannerAdsComponent.getComponentName());
        return (bannerAdComponent != null && !TextUtils.isEmpty(bannerAdComponent.getComponentId()));
    }

    @Override
    public QMUserManager getQMUserManager() {
        // Created on first use and cached; setQMUserManager can replace it.
        if(qmUserManager == null){
            qmUserManager = new QMUserManagerCore(context, this);
        }
        return qmUserManager;
    }

    @Override
    public QMUserManager getQMContainerUserManager() {
        // This event's own user manager is created first, because the container event is reached
        // through its multi-event manager.
        if(qmUserManager == null){
            qmUserManager = new QMUserManagerCore(context, this);
        }
        // For a container-level logon, the container quick event's user manager is returned
        // instead of this event's.
        if(isContainerLogin()){
            return qmUserManager.getMultiEventManager().getContainerQuickEvent().getQMUserManager();
        }
        return qmUserManager;
    }

    @Override
    public void setQMUserManager(QMUserManager userManager) {
        qmUserManager = userManager;
    }


    static public  enum SNAPAPP_TYPE {multi, single}


    /**
     * Stays -1 until a version is stored.
     */
    protected float version = -1;
    protected String shortName;
    protected String release;
    protected String timezone;
    protected String eventDate;
    protected String eventLocation;
    protected String expiry;

    protected String baseUrl;
    protected String baseRESTUrl;
    protected String analyticsUrl;

    /**
     * Stays -1 until a log level is stored; getLogLevel returns it unchanged.
     */
    protected int logLevel = -1;
    protected String singleEventAppId;
    protected String appKey;
    protected String uuid;
    protected String appType;
    protected String appLevel;

    protected long appXMLModTime = 0;
    protected boolean localeEnabled = true;
    /**
     * The values are locale strings such as "en_US", which getSnapAppAvailableLocale compares
     * against the device locale.
     */
    protected Map<String, String> languages = new HashMap<String, String>();
    protected Map<String, String> defaultLangauages = new HashMap<String, String>();

    protected long dbPollInterval = 1800;
    protected long dbUpdateThreshold = 50000;

    /**
     * Keyed by RPC name. getRPCUrl also consults the "default" entry, and getAnalyticsUrl consults
     * the "analyticsURL" entry.
     */
    protected Map<String, String> rpcUrls = new HashMap<String, String>();
    /**
     * Keyed by service name; this class reads the "analytics", "multievent-event" and
     * "singleevent-event" entries.
     */
    protected Map<String, QMServices> qmServices = new HashMap<String, QMServices>();

    /**
     * Three index maps and a list over the same components; clearParsedXML empties them together.
     */
    protected Map<String, QMComponent> qpComponentsByName;
    protected Map<String, QMComponent> qpComponentsByKey;
    protected Map<String, QMComponent> qpComponentsById;
    protected ArrayList<QMComponent> qpComponentsList;
    protected ArrayList<String> qpTrustedDomainList;

    protected Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> homeScreenContainers;

    protected QMLayout layout;
    protected QMStyleSheet styleSheet;

    protected Map<String, HashMap<String, String>> analytics;

    @Override
    public Localer getLocaler() {
        // Built lazily from the QMContext, locale manager and database manager; setLocaler
        // replaces the cached instance.
        if(localer == null){
            localer = new LocalerCore(context, getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return localer;
    }

    @Override
    public void setLocaler(Localer localer) {
        this.localer = localer;
    }
    
    private QMLocaleManager QMLocaleManager;
    protected Localer localer;
    
    protected IOUtilityAdapter ioUtility;
    public void setIOUtility(IOUtilityAdapter ioUtility) {
    	this.ioUtility = ioUtility;
    }
    
    protected FileDownloader fileDownloader;

    @Override
    public FileDownloader getFileDownloader() {
        return fileDownloader;
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    /**
     * Subclasses define how this event reacts when network connectivity returns.
     */
    public abstract void onNetworkConnectedEvent(OnNetworkConnectedEvent event);

    /**
     * Base preference key for logon times; a per-user suffix is appended when a user id is given.
     */
    private static final String LAST_LOGON_TIME = "lastLogonTime";
    protected QMEventSharedPreferences qmEventSharedPreferences;
    protected QMUserManager qmUserManager;
    protected QMStartComponent qmStartComponent;

    @Override
    public QMStyleSheet getStyleSheet(){
        // The stylesheet is created and initialised once, on first request.
        if (styleSheet == null){
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
        return styleSheet;
    }

    @Override
    public QMLocaleManager getQMEventLocaleManager() {
        // The locale manager is created once, from the event's QMContext.
        if (this.QMLocaleManager == null){
            this.QMLocaleManager = new QMLocaleManagerCore(context, getQMContext() );
        }
        return QMLocaleManager;
    }

    private QMContext qmContext;

    @Override
    public QMContext getQMContext(){
        // Built once from appKey and uuid as they are at the first call; later changes to either
        // field do not reach the cached context.
        if (qmContext == null){
            qmContext = new QMContext(appKey, uuid);
        }
        return qmContext;
    }

    @Override
    public QMLocaleAccessor getQMLocaleAccessor() {
        return getQMEventLocaleManager();
    }

    @Override
    public int getVisibleComponentSize() {
        // Counts only visible components; with an empty list the result is 0.
        int count = 0;
        for(QMComponent c : getQMComponents()){
            if(c.isVisible())
                count++;
        }
        return count;
    }
    
    @Inject
    QMDatabaseManager mDatabaseManager;
    private AnalyticsDAO mAnalyticsDAO;

    @Override
    public AnalyticsDAO getAnalyticsDAO(){
        if (mAnalyticsDAO == null) {
            // Each DAO shares the event's QMContext, locale manager and database manager. The
            // first DAO access can therefore trigger the graph build through getDatabaseManager.
            mAnalyticsDAO = new AnalyticsDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return mAnalyticsDAO;
    }

    private LastServerUpdateDAO mLastServerUpdateDAO;

    @Override
    public LastServerUpdateDAO getLastServerUpdateDAO() {
        if (mLastServerUpdateDAO == null) {
            mLastServerUpdateDAO = new LastServerUpdateDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return mLastServerUpdateDAO;
    }

    private LocaleNetworkHelper mLocaleNetworkHelper;

    @Override
    public LocaleNetworkHelper getLocaleNetworkHelper() {
        if(mLocaleNetworkHelper == null){
            mLocaleNetworkHelper = new LocaleNetworkHelperImpl(this, networkManager);
        }
        return mLocaleNetworkHelper;
    }

    private LiteralDAO mLiteralDAO;
    
    @Override
    public LiteralDAO getLiteralDAO() {
        if (mLiteralDAO == null) {
            mLiteralDAO = new LiteralDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return mLiteralDAO;
    }
    @Inject
    NetworkManagerInterface networkManager;
    private DataUpdateNetworkHelper mDataUpdateNetworkHelper;

    @Override
    public DataUpdateNetworkHelper getDataUpdateNetworkHelper(){
        if(mDataUpdateNetworkHelper == null){
            mDataUpdateNetworkHelper = new DataUpdateNetworkHelperImpl(this, networkManager);
        }
        return mDataUpdateNetworkHelper;
    }

    @Override
    public DatabaseEncryptionNetworkHelper getDatabaseNetworkEncryptionHelper(Context context){
        // A new helper is built on every call, using the caller's context rather than the stored
        // one.
        return new DatabaseEncryptionNetworkHelper(this, context, networkManager);
    }

    private RPCLogNetworkHelper mRPCLogNetworkHelper;

    @Override
    public QMRPCLogBuilder getRPCLogBuilder(){
        // The network helper is cached, but each call returns a new batch log builder that shares
        // it.
        if(mRPCLogNetworkHelper == null){
            mRPCLogNetworkHelper = new RPCLogNetworkHelperImpl(context, networkManager, this);
        }
        QMRPCLogBuilder logBuilder = new QMRPCBatchLog(context, mRPCLogNetworkHelper);
        return logBuilder;
    }

    private DataUpdateScheduler mDataUpdateScheduler;     

    @Override
    public DataUpdateScheduler getDataUpdateScheduler(){
        if(mDataUpdateScheduler == null) {
            // The scheduler drives the injected data update manager. getDataUpdateManager returns
            // whatever the injected field holds at the first call.
            mDataUpdateScheduler = new DataUpdateSchedulerImpl(getDataUpdateManager(), this);
        }
        return mDataUpdateScheduler;
    }
    @Inject
    QMDataUpdateManager mDataUpdateManager;

    @Override
    public QMDataUpdateManager getDataUpdateManager(){
        return mDataUpdateManager;
    }

    private QMAnalyticsHelper mQPAnalyticsHelper;

    @Override
    public QMAnalyticsHelper getQMAnalyticsHelper() {
        if(mQPAnalyticsHelper == null){
            // Created once, using the value cacheNetworkHelper holds at the first call.
            mQPAnalyticsHelper = new QMAnalyticsHelperImpl(context, this, cacheNetworkHelper);
        }
        return mQPAnalyticsHelper;
    }

    private QMAnalyticsHelperV2 mAnalyticsHelperV2;

    @Override
    public QMAnalyticsHelperV2 getQMAnalyticsHelperV2(QMComponent component) {
        // Cached after the first call, so only the component passed then is used; later calls with
        // another component get the same helper.
        if (mAnalyticsHelperV2 == null) {
            mAnalyticsHelperV2 = new QMAnalyticsHelperV2Impl(this, component, context, networkManager);
        }
        return mAnalyticsHelperV2;
    }

    @Inject
    KinesisAnalyticsNetworkHelper mKinesisAnalyticsNetworkHelper;
    private KinesisAnalyticsNetworkHelper mKinesisNetworkHelper;

    @Override
    public KinesisAnalyticsNetworkHelper getKinesisAnalyticsNetworkHelper(QMACLToken app) {
        // The injected helper is returned when present. Only when it is null is one built, using
        // the injected ACL token or, if that token is also null, the one passed in.
        if(mKinesisAnalyticsNetworkHelper == null){
            if(mACLToken == null){
                mACLToken = app;
            }
            mKinesisAnalyticsNetworkHelper = new KinesisAnalyticsNetworkHelperImpl(context, this, mACLToken);
        }
        return mKinesisAnalyticsNetworkHelper;
    }

    private QMAnalyticsConnector mAnalyticsConnector;

    @Override
    public void setAnalyticsConnector(QMAnalyticsConnector analyticsConnector) {
        mAnalyticsConnector = analyticsConnector;
    }

    @Override
    public QMAnalyticsConnector getAnalyticsConnector() {
        return mAnalyticsConnector;
    }

    @Override
    public List<String> getTrustedDomains() {
        return qpTrustedDomainList;
    }

    private QPicQMContext mQPic;

    @Override
    public QPicQMContext getQPicContext() {
        return mQPic;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public QMEventSharedPreferences getEventSharedPreferences(){
        if(qmEventSharedPreferences == null){
            qmEventSharedPreferences = new SettingsDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return qmEventSharedPreferences;
    }

    @Override
    public QMPersistenceSharedPreferenceManager getPersistenceSharedPreferences(Context context){
        // The context argument is used only on the first call; later calls return the cached
        // manager whatever context they pass.
        if(mPersistentSharedPreferences == null){
            mPersistentSharedPreferences = new QMPersistenceSharedPreferenceManager(context);
        }
        return mPersistentSharedPreferences;
    }

    @Override
    public QMDatabaseManager getDatabaseManager(){
        // Components ask for it while the XML is parsed, before onPostSetup builds the graph that
        // injects it.
        if (mDatabaseManager == null) {
            getQuickEventComponent();
        }
        return mDatabaseManager;
    }

    private QMQuickEventLaunchListener mQuickEventLaunchListener;

    protected void setupQuickEventLaunchListener(){
        mQuickEventLaunchListener = new QMQuickEventLaunchListener(this, this);
    }

    /** This is not guaranteed to be initialized.*/
    protected QMQuickEventLaunchListener getQuickEventLaunchListener(){
        return mQuickEventLaunchListener;
    }

    @Override
    public void setLastLogonTime(long lastLogonTime, String userId) {
        String preferenceKey = LAST_LOGON_TIME;
        // A non-empty user id gives a per-user key, e.g. user "42" gives "lastLogonTime_42".
        // Without a user id the shared key is used.
        if (!TextUtility.isEmpty(userId)) {
            preferenceKey = preferenceKey + "_" + userId;
        }
        getEventSharedPreferences().setLongValue(preferenceKey, lastLogonTime);
    }

    @Override
    public long getLastLogonTime(String userId) {
        String preferenceKey = LAST_LOGON_TIME;
        if (!TextUtility.isEmpty(userId)) {
            preferenceKey = preferenceKey + "_" + userId;
        }
        // Returns 0 when no logon time was stored under the key.
        return getEventSharedPreferences().getLongValue(preferenceKey, 0);
    }

    @Inject
    CacheNetworkHelper cacheNetworkHelper;

    @Inject
    QMACLToken mACLToken;

    protected CacheWorker mCacheWorker;

    private QuickEventComponent quickEventComponent;

    @Override
    public QuickEventComponent getQuickEventComponent(){
        if(quickEventComponent == null) {
            QMApplication qmApplication = (QMApplication) context.getApplicationContext();
            // The level is copied into a final local so the anonymous provider can return it.
            final int picassoLoggingLevel = QMApplication.getPicassoLoggingLevel();
            QuickEventComponent quickEventComponent =
                    qmApplication.getAppComponent().getQuickEventBuilder()
                    .quickEventModule(new QuickEventModule(this))
                    .componentModule(new ComponentModule(qmApplication))
                    .network(new NetworkModule(new QMLoggerLevelProvider() {
                        @Override
                        public int getLogLevel() {
                            return picassoLoggingLevel;
                        }
                    }, getTrustedDomains())).build();
            // The field is assigned before injection: the helpers injected here ask this event for
            // its component again.
            this.quickEventComponent = quickEventComponent;
            // Injection fills every @Inject field, including mDatabaseManager, networkManager,
            // mDataUpdateManager, cacheNetworkHelper and mACLToken.
            quickEventComponent.injectQuickEvent(this);
        }
        return quickEventComponent;
    }

    public void setEventClosed(boolean isEventClosed) {
        this.isClosed = isEventClosed;
    }

    @Override
    public boolean isEventClosed() {
        return isClosed;
    }

    private Bitmap bitmapStash;

    @Override
    public void stashBitmap(@NonNull Bitmap bitmap) {
        // Only one bitmap is held; a new stash replaces the previous reference.
        bitmapStash = bitmap;
    }

    @Override
    public Bitmap restoreBitmap() {
        // A one-time hand-off: the stash is cleared, so a second call returns null until another
        // bitmap is stashed.
        Bitmap tempBitmap = bitmapStash;
        bitmapStash = null;
        return tempBitmap;
    }
}
