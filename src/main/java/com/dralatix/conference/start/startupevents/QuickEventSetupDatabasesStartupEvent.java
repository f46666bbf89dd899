/*
 * Moves a downloaded, gzipped conference database for the current quick event into place. accept
 * first checks that "ConferenceDB-secure.db.gz" exists in the Database folder; if so, it reads
 * manifest.json for a unique identifier and a locale. It then asks the event's network helper to
 * look up the encryption key. On a successful lookup, processDatabase unpacks
 * "ConferenceDB.rdb.gz" to a ".tmp" file, encrypts it with the stored key, swaps it in, and
 * deletes the downloaded files. Both the success path and the skip path end in next(), which hands
 * over to the beacon permission step; a failed lookup logs the user out and returns to container
 * startup instead.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Handle downloading and setting up the downloaded database for use with the app
 * database encryptionKey.
 */

@SuppressWarnings("ALL")
public class QuickEventSetupDatabasesStartupEvent<E> extends QMStartupEventBase<E> {
    public static final int ID = 115;

    /**
     * The manifest sits in the same Database storage folder as the downloaded database, and both
     * keys named below must be non-empty for setup to go on.
     */
    public static final String MANIFEST_PROPERTIES_FILE_NAME = "manifest.json";
    public static final String MANIFEST_PROPERTIES_UNIQUE_IDENTIFIER = "unique-identifier";
    public static final String MANIFEST_PROPERTIES_LOCALE = "locale";

    /**
     * Set by accept from the manifest; the locale is passed on through getCallback to build the
     * QMDBContext together with the app id.
     */
    public String mUniqueIdentifier;
    public String mLocale;

    public QuickEventSetupDatabasesStartupEvent(Context context,
                                                QMMultiEventManager multiEventManager,
                                                StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean success, Bundle data) {
        // Any bus event of this class type sends the runner to the beacon permission step, the
        // same target that next() calls; the method returns this event itself.
        RxBus.getInstance().register(QuickEventSetupDatabasesStartupEvent.class, new Consumer<QuickEventSetupDatabasesStartupEvent>() {
            @Override
            public void accept(QuickEventSetupDatabasesStartupEvent quickEventBeaconPermissionStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.QuickEventBeaconPermission);
            }
        });

        return this;
    }

    @Override
    public boolean shouldStart() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        QMFileManagerCore qmFileManager = new QMFileManagerCore(getContext());
        // True only when the secure gzipped database is present; any exception during the check is
        // logged and counts as false, so accept takes the skip path.
        try {
            return qmFileManager.fileExists(quickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB-secure.db.gz");
        } catch (Exception e) {
            // if the database could not be found, then we should not start this
            e.printStackTrace();
            QL.with(quickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).e("Failed to start QuickEventSetupDatabasesStartupEvent" +
                    " because could not find encrypted database.");
            return false;
        }
    }

    @Override
    public void accept(E e) throws Exception {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        // When there is no download, this goes straight to next(); otherwise no next step is
        // called here, because control continues later in the lookup callback.
        if (shouldStart()) {
            setCurrentQuickEventBackground();
            final QMFileManagerCore qmFileManager = new QMFileManagerCore(getContext());
            InputStream is = null;
            try {
                File manifest = qmFileManager.getFile(quickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, MANIFEST_PROPERTIES_FILE_NAME);
                // A missing manifest throws IllegalStateException out of accept, and the finally
                // block still runs.
                if (manifest.exists()) {
                    is = new FileInputStream(manifest);
                    final String text = IOUtility.getStreamContents(getContext(),
                            is);

                    JSONObject manifestObject = new JSONObject(text);
                    // optString returns an empty string for an absent key, so a missing entry
                    // fails the emptiness check below rather than throwing a JSON error.
                    mUniqueIdentifier = manifestObject.optString(MANIFEST_PROPERTIES_UNIQUE_IDENTIFIER);
                    mLocale = manifestObject.optString(MANIFEST_PROPERTIES_LOCALE);

                    boolean valid = (!TextUtility.isEmpty(mUniqueIdentifier) && !TextUtility.isEmpty(mLocale));
                    // With an empty identifier or locale, no lookup is made and setup fails.
                    if (valid) {
                        DatabaseEncryptionNetworkHelper databaseEncryptionNetworkHelper = quickEvent.getDatabaseNetworkEncryptionHelper(getContext());
                        // The result comes back through the callback's done(), which either sets
                        // up the database or restarts the flow; accept returns right after
                        // starting the lookup.
                        databaseEncryptionNetworkHelper.lookupEncryptionKey(mUniqueIdentifier, getCallback(quickEvent, mLocale));
                    } else {
                        throw new IllegalStateException("Invalid manifest file in package");
                    }
                } else {
                    throw new IllegalStateException("Missing manifest file in package");
                }
            } finally {
                // Closes the manifest stream whether parsing succeeded, the manifest was invalid,
                // or the lookup call threw.
                if (is != null)
                    is.close();
            }

        } else {
            next(quickEvent);
        }
    }

    /**
     * Only the exception argument decides the outcome; the Boolean value is never read, so a null
     * exception always leads to processDatabase.
     */
    public QMCallback<Boolean> getCallback(final QMQuickEvent qmQuickEvent, final String locale) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                if (e != null) {
                    // log the user out and restart from the container startup event
                    qmQuickEvent.getQMUserManager().logOut();
                    // Order on failure: log the user out, rerun the container startup event, then
                    // queue the connection-error toast.
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                    showNetworkError(getContext(), qmQuickEvent.getLocaler());
                } else {
                    processDatabase(qmQuickEvent, locale);
                }

            }
        };
    }

    private void processDatabase(final QMQuickEvent qmQuickEvent, final String locale) {
        final QMFileManagerCore qmFileManager = new QMFileManagerCore(getContext());
        final DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(getContext());
        final QMDatabaseManager qmDatabaseManager = databaseManagerAccessor.getDBManager();
        // The context pairs the quick event's app id with the manifest locale, and the database
        // manager derives the target ConferenceDB file name from it.
        final QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);

        // Get the downloaded database by unpacking it and put it in its final resting place.
        String decryptedDB = qmFileManager.getFilePath(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.rdb.gz");
        String targetNewConferenceDBFile = qmDatabaseManager.getQPDatabaseFileName(dbContext, "ConferenceDB");
        String dbFolderPath = qmFileManager.getFilePath(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "");
        // An empty file name yields the Database folder path, which is joined directly with the
        // manager's file name to form the final target.
        String targetConferenceDBFullPath = dbFolderPath + targetNewConferenceDBFile;
        // The encryption helper reads and stores its key data in the shared-preferences store
        // named "dbkeys".
        QMSharedPreferenceDeepManager spManager = new QMSPManagerImpl(getContext(), "dbkeys");
        QMDatabaseEncryptionHelper databaseEncryptionHelper = new QMDatabaseEncryptionHelper(spManager, new QMDatabaseFileManager(getContext(), new QMFileManagerCore(getContext())));

        // Unpacks to a ".tmp" file next to the final target; if that fails, the user is logged out
        // and an exception is thrown before any encryption is attempted.
        if (!IOUtility.unGunzipFile(qmQuickEvent.getQMContext(), decryptedDB, targetConferenceDBFullPath + ".tmp")) {
            qmQuickEvent.getQMUserManager().logOut();
            throw new IllegalStateException("Unable to gunzip secure database file");
        }
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("Unpacked db");
        try {
            File dbFile = qmFileManager.getFile(targetConferenceDBFullPath + ".tmp");
            String encryptionKey = databaseEncryptionHelper.retrieveEncryptionCode(getContext());

            Boolean isSuccessful = true;
            // The && chain short-circuits: if encryptDatabase returns false, swapDatabase is never
            // called, while markDatabaseUnencrypted runs in either case.
            isSuccessful = isSuccessful && databaseEncryptionHelper.encryptDatabase(getContext(), dbContext, dbFile, "ConferenceDB", true, encryptionKey);
            isSuccessful = isSuccessful && qmDatabaseManager.swapDatabase(dbContext);
            databaseEncryptionHelper.markDatabaseUnencrypted(getContext(), dbContext, targetNewConferenceDBFile + ".tmp");

            if (!isSuccessful) {
                QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).e("Failed to setup QP encrypted database");
                throw new IllegalStateException("Failed to setup QP encrypted database");
            } else {
                // Downloaded files are deleted only after both encryption and swap have reported
                // success.
                databaseEncryptionHelper.removeDownloadedDatabaseFiles(qmFileManager, qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // doesn't matter what the error is, if we can't find the file or we can't encrypt a database properly, we are in trouble and need to fail.
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).e("Failed to setup QP encrypted database");
            // Every failure in the block, including the exception thrown just above for a false
            // result, surfaces as the same IllegalStateException, so next() is not reached.
            throw new IllegalStateException("Failed to setup QP encrypted database");
        }

        next(qmQuickEvent);
    }

    private void showNetworkError(final Context context, final Localer localer) {
        // Posting to the UI thread lets the toast be shown whatever thread the lookup callback
        // runs on.
        ActivityUtility.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                ActivityUtility.showSmartToastMessage(context, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
            }
        });
    }

    /**
     * A data refresh is triggered only for a logged-in user; the beacon permission step is called
     * either way.
     */
    private void next(QMQuickEvent quickEvent) {
        if (quickEvent.getQMUserManager().getUserLoggedIn()) {
            QMDataRefreshEventDispatcher.getInstance().triggerUpdates(quickEvent);
        }
        getStartupRunner().call(AppStartupEvents.QuickEventBeaconPermission);
    }
}
