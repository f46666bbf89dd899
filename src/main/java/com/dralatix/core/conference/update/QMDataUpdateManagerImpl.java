/*
 * Runs at most one data updater per app and locale: triggerUpdate creates an updater, records it
 * in a map under an "appId_locale" tag and executes it, while later requests for the same tag are
 * logged and ignored. The instance registers itself on the event bus when constructed, and the
 * complete, failed and not-found events for a context remove its tag so a new update can start.
 * Cancelling only flags updaters that are still in the map. Unknown-column events raised during
 * JSON updates are turned into a local error log and an RPC log entry.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.events.UnknownTableColumnLogEvent;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import javax.inject.Inject;

public class QMDataUpdateManagerImpl implements QMDataUpdateManager{
    private final Context context;
    private QMSwapDatabaseIndicator swapDatabaseIndicator;
    private QMDatabaseEncryptionHelper encryptionHelper;
    QMDatabaseManager mDatabaseManager;
    QMFileManager mFileManager;
    private QMContextProvider mContextProvider;
    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
    private BasicDAOProvider mBasicDAOProvider;
    DataUpdateStatusReporter mDataUpdateStatusReporter;
    private DatabaseEncryptionNetworkHelper mEncryptionNetworkHelper;

    /**
     * Keyed by getQPUpdaterMapTag; an entry stays from triggerUpdate until a complete, failed or
     * not-found event for the same app and locale, the only removal this class performs.
     */
    private Map<String,QMDataUpdaterBase> mMapOfRunningUpdaters;

    @Inject
    public QMDataUpdateManagerImpl(Context context,
                                   QMSwapDatabaseIndicator swapDatabaseIndicator,
                                   QMDatabaseEncryptionHelper encryptionHelper,
                                   QMDatabaseManager databaseManager,
                                   QMFileManager fileManager,
                                   QMQuickEvent QPEventInfo,
                                   DataUpdateStatusReporter dataUpdateStatusReporter,
                                   DatabaseEncryptionNetworkHelper encryptionNetworkHelper) {
        this.context = context;
        this.swapDatabaseIndicator = swapDatabaseIndicator;
        this.encryptionHelper = encryptionHelper;
        // The same QPEventInfo object fills the context, network helper and DAO provider roles, as
        // its type implements all three interfaces.
        mContextProvider = QPEventInfo;
        mQPBasicNetworkHelperProvider = QPEventInfo;
        mBasicDAOProvider = QPEventInfo;
        mDatabaseManager = databaseManager;
        mFileManager = fileManager;
        mDataUpdateStatusReporter = dataUpdateStatusReporter;
        mEncryptionNetworkHelper = encryptionNetworkHelper;
        // cancelAllUpdates runs on a network callback's thread while updaters come and go on the main thread
        mMapOfRunningUpdaters = new ConcurrentHashMap<String,QMDataUpdaterBase>();
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void triggerUpdate() {
        String currentLocale = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
        triggerUpdate(currentLocale, false);
    }

    @Override
    public void triggerUpdate(String locale, Boolean forceFullDBUpdate){
        String appId = mContextProvider.getQMContext().getAppId();
        String mapTag = getQPUpdaterMapTag(appId, locale);
        // The tag uses the app id read now, so the same locale under a different app id counts as
        // a separate update.
        if(mMapOfRunningUpdaters.containsKey(mapTag)){
            QL.with(mContextProvider.getQMContext(), this)
                .key(QL.LOG_KEY.DatabaseUpdate)
                .i(String.format("Update already running for %s. The manager will ignore this update request.", mapTag));
        } else {
            // Built through the protected createQPDataUpdater, so a subclass can supply a
            // different updater.
            QMDataUpdaterBase tempDataUpdater = createQPDataUpdater();
            tempDataUpdater.setForceFullDBUpdate(forceFullDBUpdate);
            // The updater is put in the map before it starts, so its completion event always finds
            // the entry to remove.
            mMapOfRunningUpdaters.put(mapTag, tempDataUpdater);
            tempDataUpdater.execute(locale);
        }
    }

    @Override
    public void cancelUpdate(String locale){
        String appId = mContextProvider.getQMContext().getAppId();
        String mapTag = getQPUpdaterMapTag(appId, locale);
        // Cancelling sets a flag only; the entry stays in the map, so a new triggerUpdate for this
        // tag is still ignored until one of the three handled outcome events arrives. A locale
        // with no running updater does nothing.
        QMDataUpdaterBase tempDataUpdater = getMapOfRunningUpdaters().get(mapTag);
        if(null != tempDataUpdater){
            tempDataUpdater.setCancelRequested(true);
        }
    }

    @Override
    public void cancelAllUpdates(){
        // Iterating a ConcurrentHashMap is weakly consistent, so entries added or removed
        // meanwhile don't throw; each updater seen gets only a cancel flag.
        for(QMDataUpdaterBase tempDataUpdater : getMapOfRunningUpdaters().values()){
            tempDataUpdater.setCancelRequested(true);
        }
    }

    @Override
    public boolean isUpdateRunning(){
        return false;
    }

    /**
     * Hands each new updater the same shared collaborators this manager was built with; every call
     * makes a new updater.
     */
    protected QMDataUpdaterBase createQPDataUpdater(){
        return new QMDataUpdater(context, swapDatabaseIndicator, encryptionHelper, mDatabaseManager,
                mFileManager, mContextProvider, mQPBasicNetworkHelperProvider, mBasicDAOProvider,
                mDataUpdateStatusReporter, mEncryptionNetworkHelper);
    }

    protected Map<String,QMDataUpdaterBase> getMapOfRunningUpdaters(){
        return mMapOfRunningUpdaters;
    }

    protected void updateHasCompletedExecution(QMDBContext qpDBContext){
        String mapTag = getQPUpdaterMapTag(qpDBContext);
        // An event for a tag with no running updater, such as a second event for the same run,
        // leaves the map unchanged.
        if(mMapOfRunningUpdaters.containsKey(mapTag)){
            mMapOfRunningUpdaters.remove(mapTag);
        }
    }

    protected String getQPUpdaterMapTag(QMDBContext qpDBContext){
        return getQPUpdaterMapTag(qpDBContext.getAppId(), qpDBContext.getLocale());
    }

    protected String getQPUpdaterMapTag(String appId, String locale){
        // App "42" and locale "en" give "42_en"; both overloads produce the same tag for the same
        // pair, which is how outcome events find the entry triggerUpdate stored.
        return appId + "_" + locale;
    }

    //Event Handlers

    @Subscribe
    public void onUpdateNotFound(OnDataUpdateNotFoundEvent notFoundEvent) {
        // Each of the three outcome handlers funnels into updateHasCompletedExecution with the
        // event's context.
        updateHasCompletedExecution(notFoundEvent.qmContext);
    }

    @Subscribe
    public void onUpdateComplete(OnDataUpdateCompleteEvent completeEvent) {
        updateHasCompletedExecution(completeEvent.qmContext);
    }

    @Subscribe
    public void onUpdateFailed(OnDataUpdateFailedEvent failedEvent) {
        updateHasCompletedExecution(failedEvent.qmContext);
    }

    @Subscribe
    public void onDataUpdateLogEvent(UnknownTableColumnLogEvent logEvent){
        UnknownTableColumnException utce = logEvent.getException();
        String errorMessage = String.format("Invalid reference to column [%s] in table [%s] during JSON update.", utce.getUnknownColumnName(), utce.getTableName());
        // Uses the locale selected when the event arrives, not one carried by the event; the same
        // text serves as both the device and the RPC message, with error number "3" and the JSON
        // object as details.
        logJSONParseError(mContextProvider.getQMLocaleAccessor().getSelectedLocale(), utce, errorMessage, "3", errorMessage, "JSON String " + logEvent.getJSONObject().toString());
    }

    void logJSONParseError(String locale, Exception e, String deviceRPCLogMessage, String errorNumber, String rpcLogMessage, String rpcLogDetails) {
        // Logs locally first with the exception attached, then fills the RPC log builder.
        QL.with(mContextProvider.getQMContext(), this)
                .key(QL.LOG_KEY.DatabaseUpdate)
                .key("JSON Update")
                .e(deviceRPCLogMessage, e);

        QMRPCLogBuilder logBuilder = mQPBasicNetworkHelperProvider.getRPCLogBuilder();
        // Details are prefixed with app and locale, so appId "42", locale "en" and details "JSON
        // String {…}" give "[appId: 42, localeId: en] - JSON String {…}".
        logBuilder.begin()
            .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
            .errorNumber(errorNumber)
            .logMessage(rpcLogMessage)
            .logDetails(String.format("[appId: %s, localeId: %s] - %s", mContextProvider.getQMContext().getAppId(), locale, rpcLogDetails));
    }

}
