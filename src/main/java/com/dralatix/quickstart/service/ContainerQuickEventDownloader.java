/*
 * Downloads a quick event package in the background, unpacks it (zip, then a per-locale tar, then
 * a gzipped database), checks that the result is complete and records the package's server
 * timestamps. The constructor registers the task on the event bus, so progress and completion
 * events posted during the synchronous download arrive through the two Subscribe methods and are
 * turned into publishProgress calls. Each stage reports to the UI through ordered broadcasts
 * tagged with the app id, and the shared ContainerMyQuickEventsFragment.mDownloading map holds the
 * latest percentage per app id. The attendee's download state moves from in progress to ready, or
 * back to a failure state, and onPostExecute or onCancelled ends the task by unregistering from
 * the bus.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerMyQuickEventsFragment;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.QuickEventDownloadStatus;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ContainerQuickEventDownloader extends
    AsyncTask<String, Integer, Boolean> {
    /**
     * Minimum step, in percent, between forwarded download progress updates; see
     * onQuickEventDownloadProgressUpdate.
     */
    private static final int DOWNLOAD_PROGRESS_CHANGE_THRESHOLD = 5;
    /**
     * Key in descriptor.txt whose value is the data timestamp, stored as the locale's dbUpdate
     * entry.
     */
    static final String INSTALL_PROPERTIES_FIELD_DATA_VINTAGE = "dataLastModTime";
    /**
     * Key in descriptor.txt whose value is the package timestamp, stored as the locale-independent
     * project entry.
     */
    static final String INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE = "packageLastModTime";
    private QMDatabaseEncryptionHelper encryptionHelper;
    /**
     * Assigned in doInBackground from the container quick event's component and used there to
     * report failures.
     */
    QuickEventFileManager mQuickEventFileManager;
    /**
     * Set to true only when verification succeeds and the state becomes ready; exposed through
     * isFinished.
     */
    private boolean mFinished = false;
    private int mServiceId = 0;
    private Context mContext;
    private final QMMultiEventManager multiEventManager;
    private FileDownloader mFileDownloader;
    private String mDownloadUrl;
    private String downloadPath;
    private String filename;
    private String password;
    private String mAppId;
    private String eventName;
    private long _id;
    private String mLocale;
    private QMContext qmContext;
    private QMLocaleManager qmLocaleManager;
    private QMFileManager qmFileManager;
    private QMDatabaseManager qmDatabaseManager;
    /**
     * Last progress threshold passed; starts at 0 and grows in steps of
     * DOWNLOAD_PROGRESS_CHANGE_THRESHOLD.
     */
    private int currentDownloadPercentage;
    /**
     * Stores the per-attendee download state (initial, in progress, ready) that doInBackground
     * sets and reads back.
     */
    private QuickEventDownloadStateManager qmSnapFileManager;

    public ContainerQuickEventDownloader(Context context,
        QMMultiEventManager multiEventManager,
        FileDownloader fileDownloader,
        String mDownloadUrl,
        String downloadPath,
        String filename,
        String password,
        String mAppId,
        String eventName,
        long _id,
        String mLocale,
        QMDatabaseManager databaseManager) {
        mContext = context;
        this.multiEventManager = multiEventManager;
        mFileDownloader = fileDownloader;
        this.mDownloadUrl = mDownloadUrl;
        this.downloadPath = downloadPath;
        this.filename = filename;
        this.password = password;
        this.mAppId = mAppId;
        this.eventName = eventName;
        this._id = _id;
        this.mLocale = mLocale;
        // File lookups for descriptor.txt, application.xml and Artifacts go through this context
        // built from the app id.
        qmContext = new QMContext(mAppId);
        qmLocaleManager = new QMLocaleManagerCore(context, qmContext);
        qmFileManager = new QMFileManagerCore(context);
        // May be null here; getLastServerUpdateDAO fills it from the container quick event through
        // initDatabaseManager.
        qmDatabaseManager = databaseManager;
        currentDownloadPercentage = 0;
        // Registration lets the bus deliver progress and completion events to this task. The task
        // unregisters in onPostExecute or onCancelled.
        QMEventBus.getInstance().register(this);
        qmSnapFileManager = new QuickEventDownloadStateManager(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The database context pairs the app id with the locale the locale manager proposes; all
        // state and database calls below use it.
        String currentLocale = qmLocaleManager.getCandidateLocale();
        QMDBContext dbContext = new QMDBContext(mAppId, currentLocale);
        QMQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        QuickEventComponent quickEventComponent = containerQuickEvent
            .getQuickEventComponent();
        mQuickEventFileManager = new QuickEventFileManager(
            mContext,
            quickEventComponent
                .getDatabaseEncryptionHelper(),
            quickEventComponent.getMultiEventManager(),
            quickEventComponent.getDBManager(),
            quickEventComponent.getFileManager());

        String attendeeID = containerQuickEvent
            .getQMUserManager()
            .getUserAttendeeId();

        // Each later check is joined to success with &&, so one failing step leaves the whole
        // result false.
        boolean success = false;
        Cursor cursorEvents = null;
        Cursor cursorUIStrings = null;

        try {

            // The started broadcast goes out first, then progress 0 puts this app id into
            // mDownloading, then the attendee is marked in progress, which the status check at the
            // end depends on.
            onStart();
            publishProgress(0);
            qmSnapFileManager
                .markInProgress(dbContext, attendeeID);

            String requestUrl = mDownloadUrl;
            // The password is appended as a pwd parameter only when it is non-empty, e.g. a URL
            // ending in "?id=7" with password "x" becomes "?id=7&pwd=x".
            if (password.length() > 0)
                requestUrl = String.format("%s&pwd=%s",
                    mDownloadUrl,
                    password);
            String fullPath = downloadPath + "/"
                + filename;
            // Cancellation is checked between the expensive stages so that a cancelled task stops
            // before starting the next one.
            if (isCancelled())
                return false;
            // The tag passed here is the one the Subscribe handlers match, so only this app's
            // download events drive progress.
            mFileDownloader
                .downloadFileSynchronousPOST(
                    mContext,
                    requestUrl,
                    fullPath,
                    getDownloadSnapEventProgressTag(mAppId));
            // Each unpack step runs only if the one before it returned true; a false result skips
            // the rest, but the property and file checks below still run with success left false.
            if (IOUtility
                .unzipFile(
                    containerQuickEvent
                        .getQMContext(),
                    downloadPath,
                    fullPath)) {
                // In debug mode the downloaded archive stays on disk; otherwise it is deleted once
                // unzipped.
                if (!ActivityUtility
                    .isRunningDebugMode(mContext))
                    qmFileManager.getFile(fullPath).delete();

                if (isCancelled())
                    return false;
                String _db;

                // Selects the tar for the requested locale: an empty locale gives
                // ConferenceDB_Default, "en" gives ConferenceDB_en, read from
                // downloadPath/db/ConferenceDB_en.tar.
                if (TextUtils.isEmpty(mLocale)) {
                    _db = "ConferenceDB_Default";
                } else {
                    _db = String.format("ConferenceDB_%s",
                        mLocale);

                }

                String dbFolder = downloadPath + "/db";
                String tarPackageFilePath = dbFolder
                    + "/" + _db
                    + ".tar";

                if (IOUtility
                    .untarFile(
                        containerQuickEvent
                            .getQMContext(),
                        dbFolder,
                        tarPackageFilePath)) {
                    String unsecureDBFileName = "ConferenceDB-unsecure.db.gz";
                    // The gzip inside the tar is unpacked under the file name the database manager
                    // uses for ConferenceDB in this context, in the same db folder.
                    String targetNewConferenceDBFile = qmDatabaseManager
                        .getQPDatabaseFileName(
                            dbContext,
                            "ConferenceDB");
                    String compressedDBPath = downloadPath
                        + "/db/"
                        + unsecureDBFileName;
                    String uncompressedDBPath = downloadPath
                        + "/db/"
                        + targetNewConferenceDBFile;

                    if (IOUtility
                        .unGunzipFile(
                            containerQuickEvent
                                .getQMContext(),
                            compressedDBPath,
                            uncompressedDBPath)) {

                        // The context's open databases are closed after the new file is in place
                        // and before ConferenceDB is fetched again for the read check.
                        qmDatabaseManager
                            .closeDBsForContext(dbContext);

                        if (isCancelled())
                            return false;

                        QMDatabase qmDatabaseConference = qmDatabaseManager
                            .getQMDatabase(
                                dbContext,
                                "ConferenceDB");
                        // A one-row read from Events acts as a check that the new database can be
                        // queried; any exception from it ends in the catch block with a false
                        // result.
                        QMDatabaseQuery qbEvents = new QMDatabaseQuery(
                            qmDatabaseManager)
                            .setSelect("*")
                            .setFrom("Events")
                            .setLimit("1");

                        cursorEvents = qmDatabaseConference
                            .runQuery(qbEvents
                                .buildQueryString());
                        cursorEvents.close();
                        cursorUIStrings = qmDatabaseConference
                            .runQuery(qbEvents
                                .buildQueryString());
                        cursorUIStrings.close();

                        success = true;
                    }

                }

            }

            // This section runs even when unpacking failed, so the timestamps are recorded
            // whenever descriptor.txt holds both values.
            LastServerUpdateDAO lastServerUpdateDAO = getLastServerUpdateDAO(
                dbContext,
                dbContext.getLocale());
            File installProperties = qmFileManager.getFile(
                qmContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
                "descriptor.txt");
            // A missing descriptor.txt makes success false here, and the FileInputStream below
            // then throws FileNotFoundException, which the catch block handles.
            success = success && installProperties.exists();

            Properties propertiesFile = new Properties();
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(installProperties);
                propertiesFile.load(fs);
            } finally {
                if (fs != null) {
                    fs.close();
                }
            }

            String dataVintage = propertiesFile
                .getProperty(INSTALL_PROPERTIES_FIELD_DATA_VINTAGE);
            String packageVintage = propertiesFile
                .getProperty(INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE);
            // Both timestamps must be present and non-empty; a value that is not a number makes
            // Long.parseLong throw and the catch block sets success to false.
            boolean hasValidInstallProperties = !TextUtils.isEmpty(dataVintage)
                && !TextUtils.isEmpty(packageVintage);

            if (hasValidInstallProperties) {
                long dataVintageLong = Long.parseLong(dataVintage);
                long packageVintageLong = Long.parseLong(packageVintage);
                // The data timestamp is stored for the current locale, while the package timestamp
                // is stored with a null locale.
                lastServerUpdateDAO.setLastServerUpdate(null,
                    LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                    dbContext.getLocale(),
                    dataVintageLong);
                lastServerUpdateDAO.setLastServerUpdate(null,
                    LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(),
                    null,
                    packageVintageLong);
            }
            success = success && hasValidInstallProperties;

            // The downloaded package must contain a valid application.xml,
            // the conference database and the artifacts folder
            File quickEventApplicationXML = qmFileManager.getFile(
                qmContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
                "application.xml");
            // Because && short-circuits, the XML parse and the database and Artifacts checks run
            // only while every earlier step has passed.
            success = success && quickEventApplicationXML.exists();
            success = success && getApplicationXMLVerifier()
                .parseVerification(quickEventApplicationXML.getAbsolutePath());
            success = success && qmDatabaseManager
                .doesDatabaseExist(dbContext, "ConferenceDB");
            success = success && qmFileManager.fileExists(
                qmContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
                null);

        } catch (Exception e) {
            QL
                .with(containerQuickEvent
                    .getQMContext(), this)
                .key("SnapEvent Download")
                .e("error downloading snapevent", e);
            success = false;
            // The finally block closes the cursors when an exception came between a query and its
            // close call.
            mFinished = false;
        } finally {

            if (cursorUIStrings != null
                && !cursorUIStrings.isClosed()) {
                cursorUIStrings.close();
            }

            if (cursorEvents != null
                && !cursorEvents.isClosed()) {
                cursorEvents.close();
            }
        }

        // Outcome by stored status: in progress with success marks ready and publishes 100;
        // downloadable only reports the failure; any other status, including in progress without
        // success, reports the failure and resets the attendee to the initial state.
        QuickEventDownloadStatus quickEventDownloadStatus = qmSnapFileManager
            .getDownloadStatus(dbContext,
                attendeeID);

        if (QuickEventDownloadStatus.inProgress
            .equals(quickEventDownloadStatus) && success) {
            qmSnapFileManager.markReady(dbContext,
                attendeeID);
            mFinished = true;
            // Progress 100 makes onProgressUpdate remove this app id from mDownloading rather than
            // store the value.
            publishProgress(100);
        } else if (QuickEventDownloadStatus.downloadable
            .equals(quickEventDownloadStatus)) {
            mQuickEventFileManager
                .onQuickEventDownloadFailure(dbContext);
            mFinished = false;
        } else {
            mQuickEventFileManager
                .onQuickEventDownloadFailure(dbContext);
            qmSnapFileManager.markInitialState(
                dbContext, attendeeID);
            mFinished = false;
        }
        // A task cancelled after a successful download still returns false.
        return !isCancelled() && mFinished;
    }

    /**
     * Runs only for a task that was not cancelled; result is the value of doInBackground.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        QMEventBus.getInstance().unregister(this);
        if (result) {
            Intent data = new Intent(
                "com.dralatix.snap.snapEventDownloadCompleted");
            data.putExtra("snapAppId", mAppId);
            // The databaseInfoShowName extra carries the download URL, in the same way as the
            // started and canceled broadcasts.
            data.putExtra("databaseInfoShowName",
                mDownloadUrl);
            mContext.sendOrderedBroadcast(data, null);
        } else {
            Intent data = new Intent(
                "com.dralatix.snap.snapEventDownloadFailed");
            data.putExtra("snapAppId", mAppId);
            data.putExtra("databaseInfoShowName",
                mDownloadUrl);
            mContext.sendOrderedBroadcast(data, null);
        }

        // mDownloading is a static map shared with the fragment and guarded by synchronizing on
        // the map itself; removing the app id marks that no download is active for it.
        synchronized (ContainerMyQuickEventsFragment.mDownloading) {
            ContainerMyQuickEventsFragment.mDownloading
                .remove(mAppId);
        }

    }

    /**
     * Receives values passed to publishProgress, rebroadcasts them and mirrors them into
     * mDownloading.
     */
    @Override
    protected void onProgressUpdate(Integer... curProgress) {
        Intent progressIntent = new Intent(
            "com.dralatix.snap.snapEventDownloadProgress");
        progressIntent.putExtra(
            "SnapAppDownloadProgress",
            curProgress[0]);
        progressIntent.putExtra("snapAppId", mAppId);
        mContext.sendOrderedBroadcast(progressIntent,
            null);

        synchronized (ContainerMyQuickEventsFragment.mDownloading) {
            // 100 removes the entry; every other value, including 0 and the 99 from download
            // completion, is stored as the current percentage.
            if (curProgress[0] == 100)
                ContainerMyQuickEventsFragment.mDownloading
                    .remove(mAppId);
            else
                ContainerMyQuickEventsFragment.mDownloading
                    .put(mAppId, curProgress[0]);
        }
    }

    /**
     * Invoked by the event bus for every file download progress event; only events carrying this
     * app's tag and a non-empty app id are used.
     */
    @Subscribe
    public void onQuickEventDownloadProgressUpdate(
        QMOnFileDownloadProgressUpdateEvent event) {

        if (event.tag
            .equals(getDownloadSnapEventProgressTag(mAppId))
            && mAppId != null && !mAppId.equals("")) {

            int progressPercentage = event.percentage;
            // The first event always passes, then the threshold rises by 5 per forwarded event
            // rather than jumping to the reported value: with events 3, 8 and 12, 3 is published
            // (threshold 5), 8 is dropped because 5 + 5 is not below 8, and 12 is published
            // (threshold 10).
            boolean shouldUpdateProgress = currentDownloadPercentage == 0
                || (currentDownloadPercentage + DOWNLOAD_PROGRESS_CHANGE_THRESHOLD < progressPercentage);
            if (shouldUpdateProgress) {
                currentDownloadPercentage += DOWNLOAD_PROGRESS_CHANGE_THRESHOLD;
                publishProgress(progressPercentage);
            }
        }
    }

    /**
     * Completion of the file transfer reports 99, because 100 is published only after unpacking
     * and verification succeed.
     */
    @Subscribe
    public void onQuickEventDownloadComplete(
        QMOnFileDownloadCompleteEvent event) {
        if (event.tag
            .equals(getDownloadSnapEventProgressTag(mAppId))
            && mAppId != null && !mAppId.equals("")) {
            publishProgress(99);
        }
    }

    /**
     * Builds the tag shared by the download call and the Subscribe handlers, e.g. app id "abc"
     * gives "SnapDownload_abc".
     */
    public static String getDownloadSnapEventProgressTag(
        String appId) {
        return "SnapDownload_" + appId;
    }

    protected void onStart() {
        Intent data = new Intent(
            "com.dralatix.snap.snapEventDownloadStarted");
        data.putExtra("snapAppId", mAppId);
        data.putExtra("databaseInfoShowName",
            mDownloadUrl);
        mContext.sendOrderedBroadcast(data, null);
    }

    /**
     * Called instead of onPostExecute for a cancelled task, so it also unregisters from the bus
     * and clears this app id from mDownloading.
     */
    @Override
    protected void onCancelled() {
        QMEventBus.getInstance().unregister(this);
        synchronized (ContainerMyQuickEventsFragment.mDownloading) {
            ContainerMyQuickEventsFragment.mDownloading
                .remove(mAppId);
        }
        Intent data = new Intent(
            "com.dralatix.snap.snapEventDownloadCanceled");
        data.putExtra("snapAppId", mAppId);
        data.putExtra("databaseInfoShowName",
            mDownloadUrl);
        mContext.sendOrderedBroadcast(data, null);
    }

    /**
     * Recursively deletes everything inside dir but keeps dir itself; returns false if any
     * deletion fails, and true when listFiles returns null.
     */
    public boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    success = false;
                }
            }
        }
        return success;
    }

    QMApplicationXMLVerifier getApplicationXMLVerifier() {
        return new QMApplicationXMLVerifier();
    }

    /**
     * The DAO is built on a locale accessor fixed to the given locale, so timestamps are stored
     * for the download's locale and not the one currently selected.
     */
    LastServerUpdateDAO getLastServerUpdateDAO(
        QMContext context,
        String mNewLocale) {
        initDatabaseManager();
        QMLocaleAccessor qpLocaleAccessor = getQPLocaleAccessor(mNewLocale);
        LastServerUpdateDAO lastServerUpdateDAO = new LastServerUpdateDAOImpl(
            context,
            qpLocaleAccessor,
            qmDatabaseManager);
        return lastServerUpdateDAO;
    }

    /**
     * Uses the container quick event's database manager only when none was passed to the
     * constructor.
     */
    private void initDatabaseManager() {
        if (qmDatabaseManager == null) {
            qmDatabaseManager = multiEventManager
                .getContainerQuickEvent()
                .getDatabaseManager();
        }
    }

    /**
     * Only getSelectedLocale returns a value; the quick event locale and the locale name both
     * return null.
     */
    QMLocaleAccessor getQPLocaleAccessor(
        final String mNewLocale) {
        return new QMLocaleAccessor() {

            @Override
            public String getSelectedLocale() {
                return mNewLocale;
            }

            @Override
            public String getQuickEventSelectedLocale() {
                return null;
            }

            @Override
            public String getLocaleName(String locale) {
                return null;
            }
        };
    }

    /**
     * Read after the task ends; it stays false until doInBackground reaches the ready branch.
     */
    public boolean isFinished() {
        return mFinished;
    }

}
