/*
 * Downloads a complete conference database archive, unpacks it and gunzips the chosen database
 * into a ".tmp" file in the app's database folder, then encrypts and checks it before recording
 * its vintage timestamp with the swap indicator, so that the new database can be swapped in later.
 * update drives the whole sequence: it registers on the event bus, downloads, unpacks, verifies,
 * marks the swap, removes the Temporary folder, writes the RPC log and unregisters. Download
 * progress comes back through the two @Subscribe handlers, which match events by the "DownloadDB_"
 * + appId tag that the inner DBFileManipulator also passes to the downloader. Failures become null
 * files or false results rather than exceptions.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * This class updates an entire db file for an app.  The db that is downloaded isn't put in use until all integrity checks have been made.
 *
 */
public class QMFullDBUpdater {

    static final String DB_DOWNLOAD_TEMP_ARCHIVE_FILE = "downloadDBArchive.zip";

    private static final String LOG_KEY_DB_DOWNLOAD = "DB Download";
    /**
     * Takes three %s values: app id, locale, then free detail text, e.g. "[appId: 42, localeId:
     * en] - timeout".
     */
    private static final String LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE = "[appId: %s, localeId: %s] - %s";

    private final Context context;
    QMSwapDatabaseIndicator mSwapDBIndicator;
    QMDatabaseManager mDatabaseManager;
    QMDatabaseEncryptionHelper mEncryptionHelper;
    private QMContextProvider mContextProvider;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private FileDownloader mFileDownloader;
    private QMRPCLogBuilder logBuilder;
    private String mAppId;
    private SimpleProgressReporter mProgressReporter;
    private DataUpdateCancelIndicator mCancelIndicator;
    /**
     * Built in the constructor through the overridable factory; as an inner class it reads
     * mDatabaseManager, mFileDownloader and logBuilder from this updater instance.
     */
    protected DBFileManipulator fileManipulator;
    DatabaseEncryptionNetworkHelper mEncryptionNetworkHelper;

    public QMFullDBUpdater(Context context,
                           QMSwapDatabaseIndicator swapDatabaseIndicator,
                           QMDatabaseManager dbManager,
                           QMDatabaseEncryptionHelper encryptionHelper,
                           QMContextProvider contextProvider,
                           FileDownloader fileDownloader,
                           LastServerUpdateDAO lastServerUpdateDAO,
                           QMRPCLogBuilder logBuilder,
                           SimpleProgressReporter progressReporter,
                           DataUpdateCancelIndicator cancelIndicator,
                           DatabaseEncryptionNetworkHelper encryptionNetworkHelper) {
        this.context = context;
        mSwapDBIndicator = swapDatabaseIndicator;
        mDatabaseManager = dbManager;
        mEncryptionHelper = encryptionHelper;
        mContextProvider = contextProvider;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mFileDownloader = fileDownloader;
        this.logBuilder = logBuilder;
        // The app id is captured once here for log details, while the progress handlers and the DB
        // context read it again from the provider each time.
        mAppId = mContextProvider.getQMContext().getAppId();
        mProgressReporter = progressReporter;
        mCancelIndicator = cancelIndicator;
        fileManipulator = createDBFileManipulator();
        mEncryptionNetworkHelper = encryptionNetworkHelper;
    }

    /**
     * This method downloads an entire db file for a specified locale.
     * @param url - URL to download the db
     * @param dbVintageTimestamp - server update timestamp value for the new db file
     * @param locale - locale String
     * @return true if the new db file was downloaded and verified
     */
    public boolean update(String url, long dbVintageTimestamp, String locale) {
        // Registration must come before the download, or the progress and completion events posted
        // during it would not reach the @Subscribe handlers.
        registerToEventBus();
        // The start log reads the last update time for the currently selected locale, which may
        // differ from the locale argument.
        long startingTimestamp = logStartTimeForDBUpdate();
        boolean isSuccess;
        // Pairs the current app id with the requested locale; every later file name and database
        // lookup uses this context.
        QMDBContext dbContext = createDBContext(locale);
        try {
            // Null when the download failed; the later steps treat null as failure, so unpacking
            // returns null and verification returns false.
            File tempDownloadFile = downloadDBFile(dbContext, url); // download to temp folder
            // Replaces the archive reference with the unpacked ".tmp" database file, or null if no
            // database could be unpacked.
            tempDownloadFile = unpackAndDecryptDatabases(dbContext,tempDownloadFile, context); // move db from temp folder to app DB folder
            isSuccess = verifyDownloadedDB(dbContext, tempDownloadFile, dbVintageTimestamp, locale);
            if (isSuccess) {
                // The vintage timestamp is recorded for the swap only after encryption and content
                // checks both passed without cancellation.
                mSwapDBIndicator.markSwapDBNewVintageTimestamp(dbContext, dbVintageTimestamp);
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download complete and ready to be swapped.");
            } else {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download failed during final DB integrity checks.");
            }
        } finally {
            // Runs even when a step throws, so downloaded and unpacked temporary files do not
            // remain; an exception still leaves the method before the RPC log and unregistering
            // below.
            cleanUpTempFolder();
        }

        // Writes any RPC log entry that logReplaceFileError or verifyNewDBContents started with
        // begin() during this update.
        logBuilder.log();
        unregisterFromEventBus();
        logElapsedTimeForDBUpdate(startingTimestamp);
        return isSuccess;
    }

    /**
     * This method downloads the gzipped database file to the temporary files folder
     * @param url - the gzipped DB file URL
     * @return the downloaded DB file
     */
    protected File downloadDBFile(QMDBContext dbContext, String url) {
        File fileToReturn = null;
        File downloadedDatabase = fileManipulator.downloadDatabase(context, dbContext, url);
        // A non-null result whose file is not on disk is treated the same as a failed download.
        if(downloadedDatabase != null && downloadedDatabase.exists()) {
            fileToReturn = downloadedDatabase;
        }
        return fileToReturn;
    }


    /**
     * This method handles both the unpack and decrypt processes
     * @param dbContext - the correlated dbContext
     * @param downloadedDatabase - the downloaded database
     * @return the unpacked database file, or null if unpacking failed
     */
    protected File unpackAndDecryptDatabases(QMDBContext dbContext, File downloadedDatabase, Context context) {
        File fileToReturn = null;

        QMFileManagerCore qmFileManager = new QMFileManagerCore(context);
        // An empty file name yields the path of the Temporary folder itself, which is where the
        // archive is untarred.
        String tmpFolderPath = qmFileManager.getFilePath(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "");

        // If the archive is null or cannot be untarred, the method skips everything below and
        // returns null.
        if(downloadedDatabase != null && IOUtility.untarFile(mContextProvider.getQMContext(), tmpFolderPath, downloadedDatabase.getAbsolutePath())) {
            QMDatabaseManager qmDatabaseManager = new DatabaseManagerAccessor(context).getDBManager();

            QMQuickEvent quickEvent = new MultiEventManagerAccessor(context).getMultiEventManager().getCurrentQuickEvent();
            // Both flags stay false when there is no current event, which forces the unsecure
            // route.
            Boolean isLoginRequired = false;
            Boolean attendeeIsLoggedIn = false;

            if (quickEvent != null) {
                isLoginRequired = quickEvent.isEventLogin() || quickEvent.isContainerLogin();
                attendeeIsLoggedIn = quickEvent.getQMUserManager().getUserLoggedIn();
            }

            try {
                // The secure route needs a login-required event, a logged-in attendee and a secure
                // database file in the Temporary folder; in every other case only the unsecure
                // file is tried, and null is returned if it is missing too.
                if (isLoginRequired && attendeeIsLoggedIn && qmFileManager.fileExists(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "ConferenceDB-secure.db.gz")) {
                    File manifest = qmFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "manifest.json");
                    if (Boolean.valueOf(manifest.exists())) {
                        InputStream is = null;
                        try {
                            is = new FileInputStream(manifest);
                            String json = IOUtility.getStreamContents(context, is);
                            JSONObject obj = new JSONObject(json);
                            // JSONObject.get throws when a key is missing, and the cast throws if
                            // the value is not a string; the outer catch then leaves the result
                            // null.
                            String uniqueIdentifier = (String)obj.get("unique-identifier");
                            String locale = (String)obj.get("locale");

                            // Both manifest values must be non-empty before a key lookup is tried.
                            boolean useKeyToDecrypt = !TextUtils.isEmpty(uniqueIdentifier) && !TextUtils.isEmpty(locale);

                            if (useKeyToDecrypt) {
                                // The database is unpacked only when the key lookup for the
                                // manifest's identifier returns true; otherwise the result stays
                                // null and verification fails.
                                if (Boolean.valueOf(mEncryptionNetworkHelper.lookupEncryptionKey(uniqueIdentifier))) {
                                    fileToReturn = unpackDB(dbContext, qmFileManager, qmDatabaseManager, "ConferenceDB.rdb.gz");
                                }
                            }
                        } finally {
                            // Closing in finally releases the manifest stream even when reading or
                            // parsing it throws.
                            if (is != null) {
                                is.close();
                            }
                        }
                    }
                } else if (qmFileManager.fileExists(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "ConferenceDB-unsecure.db.gz")) {
                    fileToReturn = unpackDB(dbContext, qmFileManager, qmDatabaseManager, "ConferenceDB-unsecure.db.gz");
                    // After unpacking, the downloaded database files are moved from the Temporary
                    // folder into the Database folder by the encryption helper.
                    mEncryptionHelper.moveDownloadedDatabaseFiles(qmFileManager, dbContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return fileToReturn;
    }

    /**
     * Gunzips the named file from the Temporary folder into the Database folder under the
     * manager's "ConferenceDB" file name plus ".tmp" (e.g. "X.db" becomes "X.db.tmp"), so the live
     * database file is not overwritten; it returns null if gunzipping fails.
     */
    private File unpackDB(QMDBContext dbContext, QMFileManagerCore qmFileManager, QMDatabaseManager qmDatabaseManager, String databaseFileName)throws Exception {
        File fileToReturn = null;

        String decryptedDB = qmFileManager.getFilePath(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, databaseFileName);
        String targetNewConferenceDBFile = qmDatabaseManager.getQPDatabaseFileName(dbContext, "ConferenceDB") + ".tmp";
        String uncompressedDBPath = qmFileManager.getFilePath(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, targetNewConferenceDBFile);
        if(IOUtility.unGunzipFile(mContextProvider.getQMContext(), decryptedDB, uncompressedDBPath)) {
            fileToReturn = qmFileManager.getFile(uncompressedDBPath);
        }
        return fileToReturn;
    }

    /**
     * The downloaded database here should already be unzipped. This is an overall method for verifying
     * the integrity of the new db file, based on its file integrity and contents.
     * @param downloadedDBFile - new downloaded database file
     * @return true if the new db file was encrypted and verified without cancellation
     */
    protected boolean verifyDownloadedDB(QMDBContext dbContext, File downloadedDBFile, long dbVintageTimestamp,
                                         String locale) {
        // Every branch below reassigns this value, so the initial true never decides the result by
        // itself.
        boolean isSuccess = true;

        if(downloadedDBFile != null && downloadedDBFile.exists()) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB start");
            // The unpacked file is encrypted in place under the "ConferenceDB" name before its
            // contents are read.
            isSuccess = mEncryptionHelper.encryptDatabase(context, dbContext, downloadedDBFile, "ConferenceDB", true);
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB end");
            // A cancellation seen after encryption overrides a successful encryption.
            if(mCancelIndicator.isCancelRequested()) {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download cancelled in module after encryption.");
                isSuccess = false;
            }
            // Contents are checked only if encryption succeeded and no cancellation was seen.
            if(isSuccess) {
                isSuccess = verifyNewDBContents(dbContext, downloadedDBFile, dbVintageTimestamp, locale);
            }
            // Checked a second time so that a cancellation requested during content validation
            // also fails the update.
            if(mCancelIndicator.isCancelRequested()) {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download cancelled in module after DB validation.");
                isSuccess = false;
            }
        }  else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Basic check that the db file provided is openable by the database framework
     * and that its UI strings table is not empty.
     *
     * @param downloadedDBFile - file that is assumed to be a database of proper form
     * @return boolean - dbFile verified or not
     */
    protected boolean verifyNewDBContents(QMDBContext dbContext, File downloadedDBFile, long dbVintageTimestamp,
                                          String locale) {
        boolean verified = true;
        if(downloadedDBFile != null && downloadedDBFile.exists()) {
            try {
                // Opens the downloaded file as a database; a file that cannot be opened throws
                // here and is handled by the catch below.
                QMDatabase temporaryQMDatabaseForVerification = mDatabaseManager.getQPDatabase(dbContext, "ConferenceDB", downloadedDBFile);
                QMDatabaseQuery qbUIStrings = createTestQuery("UiStrings");
                // The test query has LIMIT 1, so the count is 0 or 1, and 0 means the UiStrings
                // table is empty.
                Cursor cursorUIStrings = temporaryQMDatabaseForVerification.runQuery(qbUIStrings.buildQueryString());
                if(cursorUIStrings.getCount() == 0) {
                    verified = false;
                }
                cursorUIStrings.close();
                temporaryQMDatabaseForVerification.close();
            } catch (Exception e) {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).e(String.format("Conference DB for locale=%s was not valid when checking basic table.", locale), e);
                logBuilder.begin()
                        .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                        .errorNumber("7")
                        .logMessage("Database table verification failed after download.")
                        .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE, mAppId, locale, e.getMessage() + " [vintageTimestamp=" + dbVintageTimestamp+"]"));
                verified = false;
            }
        } else {
            verified = false;
        }
        return verified;
    }

    /**
     * Removes the temporary folder used during the download.
     */
    protected void cleanUpTempFolder() {
        QMFileManagerCore qmFileManager = new QMFileManagerCore(context);
        try {
            // Removes the whole Temporary folder for this QM context, including the archive,
            // manifest and gz files extracted there.
            qmFileManager.removeDirectory(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary);
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Temporary folder cleaned up and removed");
        } catch (Exception e) {
            // A cleanup failure is only logged and never changes the result of update.
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Unable to clean up temporary folder");
        }
    }

    @Subscribe
    public void onDBFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        // Only events tagged for this app's database download count, e.g. "DownloadDB_42" for app
        // id "42"; an empty app id disables progress reporting.
        if(event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(event.percentage);
        }
    }

    @Subscribe
    public void onDBFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        // Hold progress at 99% until DB file operations are done
        String appId = mContextProvider.getQMContext().getAppId();
        if(event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(99);
        }
    }

    protected void logElapsedTimeForDBUpdate(long startingTimestamp) {
        // Milliseconds between the value logStartTimeForDBUpdate returned and now.
        long elapsedTimeForUpdate = System.currentTimeMillis() - startingTimestamp;
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i(String.format("Download of DB [elapsedTime=%dms]", elapsedTimeForUpdate));
    }

    protected long logStartTimeForDBUpdate() {
        long startingTimestamp = System.currentTimeMillis();
        String appId = mContextProvider.getQMContext().getAppId();
        // Fetches the last database update time for the selected locale only so it can appear in
        // the start log line.
        long lastUpdateTimestamp = mLastServerUpdateDAO.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), mContextProvider.getQMLocaleAccessor().getSelectedLocale());
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i(String.format("DB Download will start for [appId=%s, timestamp=%s]", appId, ""+lastUpdateTimestamp));
        return startingTimestamp;
    }

    /**
     * The same tag is given to the downloader in DBFileManipulator and checked by both
     * subscribers, so the three must agree for progress to be reported.
     */
    public String getDownloadDBUpdateFileProgressTag(String appId) {
        return "DownloadDB_" + appId;
    }

    protected QMDBContext createDBContext(String locale) {
        return new QMDBContext(mContextProvider.getQMContext().getAppId(), locale);
    }

    /**
     * unregister from event bus
     */
    protected void unregisterFromEventBus() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * register to event bus
     */
    protected void registerToEventBus() {
        QMEventBus.getInstance().register(this);
    }

    /**
     * Gets the zip {@link File} for the specified path.
     * @param path the path
     * @return the zip file
     */
    protected File getZipFile(String path) {
        return new File(path + ".gz");
    }

    /**
     * Selects at most one row from the given table, which is enough to tell an empty table from a
     * filled one.
     */
    protected QMDatabaseQuery createTestQuery(String tableName){
        return new QMDatabaseQuery(mDatabaseManager)
                .setSelect("*")
                .setFrom(tableName)
                .setLimit("1");
    }

    protected IOUtilityAdapter getIOUtility(){
        return new IOUtilityImpl();
    }

    protected DBFileManipulator createDBFileManipulator() {
        return new DBFileManipulator();
    }

    /**
     * Downloads the gzipped archive into the manager's temporary "databases" file through the base
     * class's downloadAndReplaceFile, tagged for progress reporting. It keeps the last DB context
     * so that error logging can include the locale.
     */
    protected class DBFileManipulator extends UpdateFileManipulatorBase {
        protected QMDBContext dbContext;
        public File downloadDatabase(Context context, QMDBContext dbContext, String url){
            // Must be set before logReplaceFileError runs, since that method reads the locale from
            // this field.
            this.dbContext = dbContext;
            File tempDownloadFile = mDatabaseManager.getTemporaryGZippedDBFile(dbContext, "databases");
            return downloadAndReplaceFile(context, mFileDownloader, tempDownloadFile, getDownloadDBUpdateFileProgressTag(mContextProvider.getQMContext().getAppId()), url);
        }
        @Override
        public void logReplaceFileError(String info, Exception e) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).e("Error encountered while download DB file ", e);
            logBuilder.begin()
                    .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                    .errorNumber("2")
                    .logMessage("DB Update failed due to connection status at " + info)
                    .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE, mAppId, dbContext.getLocale(), e.getMessage()));
        }
    }
}
