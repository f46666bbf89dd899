/*
 * Runs a background check-and-update of conference data for one locale as an AsyncTask. It asks
 * the server for status, sending the last server update time and the app's template version, then
 * acts on the reply in order: it records app version details and stops early on an archived or
 * forced-upgrade status, refreshes project settings, then runs a full or delta database update
 * depending on the reported type. Helper updaters report progress back through updateProgress. The
 * flags set during the background run, together with the Boolean result, decide in onPostExecute
 * which single outcome the status reporter receives.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatix.conference.beacons.event.QMBeaconUpdateRegionsEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class QMDataUpdater extends QMDataUpdaterBase {

    /**
     * Used for string resources, shared preferences and package info, and handed to every helper
     * updater.
     */
    private final Context context;

    private QMFileManager fileManager;
    private QMSwapDatabaseIndicator swapDatabaseIndicator;
    private QMDatabaseManager databaseManager;
    private QMDatabaseEncryptionHelper encryptionHelper;
    private DatabaseEncryptionNetworkHelper encryptionNetworkHelper;
    private QMContextProvider mContextProvider;
    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
    private BasicDAOProvider mBasicDAOProvider;
    private QMDataUpdateStatusCheckResponse mCheckStatusResponse;
    private DataUpdateCheckUpdateType mUpdateType;
    private DataUpdateStatusReporter mStatusReporter;
    /**
     * Read from the network helper provider in the constructor and shared with every helper
     * updater; each log entry here is built from begin() through log().
     */
    private QMRPCLogBuilder logBuilder;

    /**
     * Holds the most recent failure seen during the background run and is passed to
     * notifyUpdateFailed. A later failure overwrites an earlier one.
     */
    private Exception lastErrorException;

    /**
     * Set from the first argument in doInBackground. If the task is run with no arguments it stays
     * null, so onPostExecute reports failure with a null locale.
     */
    private String mLocaleToUpdate;

    public QMDataUpdater(
            Context context,
            QMSwapDatabaseIndicator swapDatabaseIndicator,
            QMDatabaseEncryptionHelper encryptionHelper,
            QMDatabaseManager databaseManager,
            QMFileManager fileManager,
            QMContextProvider contextProvider,
            QMBasicNetworkHelperProvider basicNetworkHelperProvider,
            BasicDAOProvider basicDAOProvider,
            DataUpdateStatusReporter statusReporter,
            DatabaseEncryptionNetworkHelper encryptionNetworkHelper){

        this.context = context;
        this.fileManager = fileManager;
        this.swapDatabaseIndicator = swapDatabaseIndicator;
        this.encryptionHelper = encryptionHelper;
        this.databaseManager = databaseManager;
        this.mContextProvider = contextProvider;
        this.mQPBasicNetworkHelperProvider = basicNetworkHelperProvider;
        this.mBasicDAOProvider = basicDAOProvider;
        // The provider is dereferenced here, so it must not be null.
        this.logBuilder = basicNetworkHelperProvider.getRPCLogBuilder();

        this.mStatusReporter = statusReporter;
        this.encryptionNetworkHelper = encryptionNetworkHelper;
    }

    @Override
    protected Boolean doInBackground(String... localeToUpdate) {
        boolean isSuccess;

        if (localeToUpdate == null || localeToUpdate.length == 0){
            isSuccess = false;
        }else {
            // Reset so that only this run's reply can mark the data as up to date.
            setAllUpToDate(false);

            DataUpdateNetworkHelper updateNetworkHelper =
                    mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper();

            String appId = mContextProvider.getQMContext().getAppId();

            mLocaleToUpdate = localeToUpdate[0];
            try {
                mStatusReporter.notifyCheckUpdateStatus(mLocaleToUpdate);
                String appTemplateVersion = context.getString(R.string.TemplateVersion);
                // When a full update is forced, getLastServerUpdate sends 0 instead of the stored
                // time.
                mCheckStatusResponse = updateNetworkHelper.checkStatus(mLocaleToUpdate, getLastServerUpdate(), appTemplateVersion);
            } catch (Exception e){
                // The response stays unset, so the check below treats this run as failed.
                lastErrorException = e;
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e(String.format("Failed Update check for [%s,%s]", appId, mLocaleToUpdate), e);
                logBuilder
                        .begin()
                        .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                        .errorNumber("5")
                        .logMessage("Check DB Update available failed.")
                        .logDetails(
                                String.format(LOG_STRING_FORMAT_STATUS_CHECK,
                                        mContextProvider.getQMContext().getAppId(),
                                        mLocaleToUpdate,
                                        "Failed to perform checkStatus in " + this.getClass().getName() + " with exception: " + e.getMessage()));
                logBuilder.log();
            }

            // A reply with none of its three sections is also treated as failure.
            if(mCheckStatusResponse == null || (mCheckStatusResponse.dataData == null && mCheckStatusResponse.packageData == null && mCheckStatusResponse.versionData == null)) {

                isSuccess = false;

            } else {

                if (mCheckStatusResponse.versionData != null && mCheckStatusResponse.versionData.status != null) {
                    QMSharedPreferenceManager spManager = new QMSPManagerImpl(context);

                    // Store app update url
                    String updateUrl = mCheckStatusResponse.versionData.updateUrl;
                    if (updateUrl != null && !updateUrl.isEmpty()) {
                        spManager.putStringSharedPreferences("archivedAppUpdateUrl", updateUrl);
                    }

                    // Store current version code
                    int versionCode = 1;
                    try {
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        versionCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        lastErrorException = e;
                        e.printStackTrace();
                    }
                    spManager.putIntSharedPreferences("archivedVersion", versionCode);

                    // The archived check comes before forceUpgrade, so an archived reply wins even
                    // if the upgrade flag is also set.
                    if (DataUpdateCheckVersionStatusType.archived.toString().equals(mCheckStatusResponse.versionData.status)) {
                        spManager.putBooleanSharedPreferences("archivedApp",true);
                        setArchived(true);
                        return true;
                    }

                    if (mCheckStatusResponse.versionData.forceUpgrade) {
                        spManager.putBooleanSharedPreferences("forcedUpgrade",true);
                        setForceUpgrade(true);
                        return true;
                    }
                }

                // Runs before any data update, even when packageData is null; the updater receives
                // it as is.
                QMProjectUpdater projectUpdater = createProjectUpdater();
                boolean hasNewProjectSettings = projectUpdater.updateProject(mCheckStatusResponse.packageData);
                if (hasNewProjectSettings){
                    onProjectXMLUpdate();
                }

                // Cancellation is checked only here, between the project update and the data
                // update. onPostExecute checks cancellation before success, so a cancelled run is
                // reported as cancelled.
                if(isCancelRequested()) {
                    isSuccess = false;
                }else {

                    // Defaults to success, so a reply with no requested data update still counts
                    // as a successful run.
                    isSuccess = true;

                    if (mCheckStatusResponse.dataData != null && mCheckStatusResponse.dataData.updateStatus) {


                        try {
                            // valueOf throws on a null or unknown name, which leaves mUpdateType
                            // null and takes the failure branch below.
                            mUpdateType = DataUpdateCheckUpdateType.valueOf(mCheckStatusResponse.dataData.updateType);
                        } catch (Exception e) {
                            lastErrorException = e;
                        }

                        if (mUpdateType == null) {

                            isSuccess = false;

                            logBuilder
                                    .begin()
                                    .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown)
                                    .errorNumber("1")
                                    .logMessage("getStatus updateType could not be parsed")
                                    .logDetails(
                                            String.format(LOG_STRING_FORMAT_STATUS_CHECK,
                                                    mContextProvider.getQMContext().getAppId(),
                                                    mLocaleToUpdate,
                                                    "getStatus-updateType = " + mCheckStatusResponse.dataData.updateType));
                            logBuilder.log();

                        } else if (shouldForceFullDBUpdate() || mUpdateType.equals(DataUpdateCheckUpdateType.full)) {
                            // Throws NumberFormatException if lastModTime is not a decimal number.
                            // That exception fails the run.
                            try {
                                // For example, "12345" becomes 12345L, while "12.5" fails the run.
                                long dbVintageTimestamp = Long.parseLong(mCheckStatusResponse.dataData.lastModTime);

                                QMFullDBUpdater dbUpdater = createDBUpdater();
                                isSuccess = dbUpdater.update(
                                        mCheckStatusResponse.dataData.fullDBUrl,
                                        dbVintageTimestamp,
                                        mLocaleToUpdate);
                            } catch (NumberFormatException e) {
                                lastErrorException = e;
                                isSuccess = false;
                            }

                        } else if (mUpdateType.equals(DataUpdateCheckUpdateType.delta)) {

                            QMDeltaDBUpdater jsonDataUpdater = createJSONUpdater();
                            isSuccess = jsonDataUpdater.update(mLocaleToUpdate);

                        }


                    }else if(mCheckStatusResponse.packageData != null && !mCheckStatusResponse.packageData.updateStatus){
                        setAllUpToDate(true);
                    }
                }
            }
        }

        return isSuccess;
    }

    private long getLastServerUpdate(){
        // Stays 0 when a full update is forced or when no DAO is available.
        long lastServerUpdate = 0l;
        if(!shouldForceFullDBUpdate() && mBasicDAOProvider != null && mBasicDAOProvider.getLastServerUpdateDAO() != null){
            lastServerUpdate =
                    mBasicDAOProvider.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), mLocaleToUpdate);
        }

        return lastServerUpdate;
    }


    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isArchived()) {
            mStatusReporter.notifyArchivedStatus(mLocaleToUpdate);
        } else if (isForceUpgrade()) {
            mStatusReporter.notifyForceUpgrade(mLocaleToUpdate);
        } else if (isCancelRequested()) {
            mStatusReporter.notifyUpdateCancelled(mLocaleToUpdate);
        } else if (isAllUpToDate()) {
            mStatusReporter.notifyUpdateNotFound(mLocaleToUpdate);
        } else if (isSuccess != null && isSuccess) {
            mStatusReporter.notifyUpdateComplete(mLocaleToUpdate, mUpdateType);
        } else {
            mStatusReporter.notifyUpdateFailed(mLocaleToUpdate, lastErrorException);
        }
        mStatusReporter.notifyContainerRefreshComplete();
    }

    protected void onProjectXMLUpdate(){
        mStatusReporter.notifyQuickEventProjectModified();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Only the first value is read; updateProgress always publishes exactly one.
        int progress = values[0];

        mStatusReporter.notifyUpdateProgress(mLocaleToUpdate, progress);
    }

    protected QMDeltaDBUpdater createJSONUpdater(){
        // This task is passed in twice; through its base class it serves as both a progress
        // reporter and a cancel indicator. Because this factory method is protected, a subclass
        // can override it to supply another updater.
        QMDeltaDBUpdater dataUpdater =
                new QMDeltaDBUpdaterImpl(
                        context,
                        databaseManager,
                        mContextProvider,
                        mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper(),
                        mBasicDAOProvider.getLastServerUpdateDAO(),
                        logBuilder,
                        this,
                        this);
        return dataUpdater;
    }

    protected QMFullDBUpdater createDBUpdater(){
        QMFullDBUpdater dbUpdater =
                new QMFullDBUpdater(
                        context,
                        swapDatabaseIndicator,
                        databaseManager,
                        encryptionHelper,
                        mContextProvider,
                        mQPBasicNetworkHelperProvider.getFileDownloader(),
                        mBasicDAOProvider.getLastServerUpdateDAO(),
                        logBuilder,
                        this,
                        this,
                        encryptionNetworkHelper);

        return dbUpdater;
    }

    protected QMProjectUpdater createProjectUpdater(){
        QMProjectUpdater projectUpdater =
                new QMProjectUpdaterImpl(
                        context,
                        fileManager,
                        mContextProvider,
                        mQPBasicNetworkHelperProvider.getFileDownloader(),
                        mBasicDAOProvider.getLastServerUpdateDAO(),
                        logBuilder,
                        this
                        );
        return projectUpdater;

    }

    @Override
    public void updateProgress(int progress) {
        // AsyncTask delivers the published value to onProgressUpdate on the main thread.
        this.publishProgress(progress);
    }

    /**
     * Filled with app id, locale and detail, for example "[appId: a, localeId: en] - msg".
     */
    final static String LOG_STRING_FORMAT_STATUS_CHECK = "[appId: %s, localeId: %s] - %s";

    /**
     * Always posts the beacon region event. A data refresh is triggered only when there is a
     * current event and its user is logged in.
     */
    public static void sendUpdatePostEvents(Context context){
        QMEventBus.getInstance().post(new QMBeaconUpdateRegionsEvent());
        QMMultiEventManager multiEventManager = new MultiEventManagerAccessor(context).getMultiEventManager();
        if(multiEventManager != null) {
            QMQuickEvent quickEvent = multiEventManager.getCurrentQuickEvent();
            if (quickEvent != null && quickEvent.getQMUserManager().getUserLoggedIn()) {
                QMDataRefreshEventDispatcher.getInstance().triggerUpdates(quickEvent);
            }
        }
    }

}
