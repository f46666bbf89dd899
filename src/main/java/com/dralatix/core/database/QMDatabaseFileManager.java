/*
 * Works out where each app's database files live and moves them through their lifecycle. It names
 * them (conference databases get a locale suffix), seeds a missing database from a bundled asset,
 * parks and restores databases to prune the Database folder, and promotes a downloaded temporary
 * copy to the live file. Every path is resolved through QMFileManager from a folder type and a
 * name, so the live file and its .db.tmp copy share the Database folder, while the .tmp.tar file
 * and parked databases use Temporary. Before each file lookup, an empty app id on the passed
 * context is set to "Default", which changes that context for later callers too.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManager.LOCAL_STORAGE_FOLDER_TYPE;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QL.LOG_KEY;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class QMDatabaseFileManager {

    /**
     * Resolves, moves, replaces and creates files by context, folder type and file name; every
     * path in this class comes from it.
     */
    private QMFileManager qmFileManager;

    /**
     * Asset names of the stock databases copied in when a database file is missing; the code marks
     * these copies as unencrypted.
     */
    public static final String DB_NAME_CONFERENCE_STOCK = "ConferenceDB.db";
    public static final String DB_NAME_USER_INFO_STOCK = "UserInfoDB.db";
    public static final String DB_NAME_SNAPAPP_STOCK = "SnapAppDB.db";

    public static final String DB_NAME_CONFERENCE_UNSECURE_GZ = "ConferenceDB-unsecure.db.gz";
    public static final String DB_NAME_CONFERENCE_SECURE_GZ = "ConferenceDB-secure.db.gz";

    private static final String FILE_EXTENSION_DB = ".db";
    private static final String FILE_EXTENSION_TEMP_DB = ".db.tmp";
    private static final String FILE_EXTENSION_GZ = ".gz";

    private Context mContext;

    /**
     * App id written into any context whose app id is empty before a file lookup; it is static, so
     * all instances share it.
     */
    private static String CONTAINER_APP_ID = "Default";


    public QMDatabaseFileManager(Context context, QMFileManager fileManagerCore) {
        mContext = context;
        this.qmFileManager = fileManagerCore;
    }

    /**
     * Returns the canonical path of the live file, or an empty string if resolving it throws
     * IOException, so callers must treat an empty result as failure.
     */
    public String getDBPath(QMDBContext qmDBContext, String dbName) {
        String path = "";
        try {
            path = getDBFile(qmDBContext, dbName).getCanonicalPath();
        } catch (IOException ioe) {
            Log.w(QMDatabaseFileManager.class.getName(), "Unable to get the path of the DB", ioe);
        }
        return path;
    }

    public File getDBFile(QMDBContext qmDBContext, String dbName) {
        // The default is written into the caller's own context object, so the app id stays set
        // after this call returns.
        if (TextUtils.isEmpty(qmDBContext.getAppId())) {
            qmDBContext.setAppId(CONTAINER_APP_ID);
        }
        String fileName = getLocalizedDbName(qmDBContext, dbName);
        File databaseFile = qmFileManager.getFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, fileName);
        return databaseFile;
    }

    public File getDBDir(QMContext qmContext) {
        // A null name yields the Database folder itself rather than a file inside it.
        File databaseDir = qmFileManager.getFile(qmContext, LOCAL_STORAGE_FOLDER_TYPE.Database, null);
        return databaseDir;
    }

    public String getTemporaryDBPath(QMDBContext qmDBContext, String dbName) {
        return getTemporaryDBFile(qmDBContext, dbName).getAbsolutePath();
    }

    public File getTemporaryDBFile(QMDBContext qmDBContext, String dbName) {
        if (TextUtils.isEmpty(qmDBContext.getAppId())) {
            qmDBContext.setAppId(CONTAINER_APP_ID);
        }
        String fileName = getLocalizedTempDbName(qmDBContext, dbName);
        File databaseFile = qmFileManager.getFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, fileName);
        return databaseFile;
    }


    public File getTemporaryGZippedDBFile(QMDBContext qmDBContext, String dbName) {
        if (TextUtils.isEmpty(qmDBContext.getAppId())) {
            qmDBContext.setAppId(CONTAINER_APP_ID);
        }
        // Example: ConferenceDB with locale fr gives ConferenceDB_fr.db.tmp.tar, placed in
        // Temporary rather than beside the live database.
        String fileName = getLocalizedDbName(qmDBContext, dbName) + ".tmp.tar";
        File gzippedDatabaseFile = qmFileManager.getFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Temporary, fileName);
        return gzippedDatabaseFile;
    }

    /**
     * Keeps only the named databases. Each is created if missing, parked in Temporary, the
     * Database folder is emptied, and they are moved back. Returns false if any move reports
     * failure or throws; if parking a database throws, the Database folder is not emptied.
     */
    public boolean backupDBFileToTempDir(QMDBContext dbContext, QMDatabaseEncryptionHelper encryptionHelper, String... dbNames) {
        boolean isSuccess = true;
        boolean isParkingComplete = true;

        for (String dbName : dbNames) {
            ensureDatabaseAvailability(dbContext, dbName, encryptionHelper);
            String dbFileName = getLocalizedDbName(dbContext, dbName);
            try {
                // The &= keeps any single false for the whole call. A move that returns false
                // leaves isParkingComplete true, so the folder is still emptied below.
                isSuccess &= qmFileManager.moveFile(
                        dbContext,
                        LOCAL_STORAGE_FOLDER_TYPE.Database,
                        dbFileName,
                        LOCAL_STORAGE_FOLDER_TYPE.Temporary,
                        dbFileName);
            } catch (Exception e) {
                isSuccess = false;
                // A thrown move blocks the wipe below but not this loop, so the remaining
                // databases are still parked.
                isParkingComplete = false;
                QL.with(dbContext, this).e("Could not back db " + dbFileName, e);
            }
        }

        // delete all files in the database directory
        if (isParkingComplete) {
            // Everything left in Database is deleted, including any .db.tmp downloads and files of
            // databases not named in dbNames.
            File databaseDir = qmFileManager.getFile(dbContext, LOCAL_STORAGE_FOLDER_TYPE.Database, null);
            File[] dbFiles = databaseDir.listFiles();
            for (File dbFile : dbFiles) {
                dbFile.delete();
            }
        }

        // Runs whether or not the wipe happened, moving each parked database back to Database
        // under the same file name.
        for (String dbName : dbNames) {
            String dbFileName = getLocalizedDbName(dbContext, dbName);
            try {
                isSuccess &= qmFileManager.moveFile(
                        dbContext,
                        LOCAL_STORAGE_FOLDER_TYPE.Temporary,
                        dbFileName,
                        LOCAL_STORAGE_FOLDER_TYPE.Database,
                        dbFileName);
            } catch (Exception e) {
                isSuccess = false;
                QL.with(dbContext, this).e("Could not back db " + dbFileName, e);
            }
        }

        return isSuccess;
    }

    protected boolean isConferenceDB(String dbName) {
        // Substring match, so any name containing ConferenceDB gets a locale suffix, while
        // ensureDatabaseAvailability compares the names exactly.
        return dbName.contains(QMDatabaseManager.CONFERENCE_DB_ALIAS);
    }

    /**
     * Example: ConferenceDB with locale fr becomes ConferenceDB_fr.db; UserInfoDB becomes
     * UserInfoDB.db whatever the locale.
     */
    protected String getLocalizedDbName(QMDBContext qmDBContext, String dbName) {
        String fileName = dbName;
        if (isConferenceDB(dbName)) {
            fileName += "_" + qmDBContext.getLocale();
        }
        fileName += FILE_EXTENSION_DB;
        return fileName;
    }

    private String getLocalizedTempDbName(QMDBContext qmDBContext, String dbName) {
        String fileName = dbName;
        if (isConferenceDB(dbName)) {
            fileName += "_" + qmDBContext.getLocale();
        }
        fileName += FILE_EXTENSION_TEMP_DB;
        return fileName;
    }

    /**
     * Does nothing when the localized live file exists. Otherwise a conference database is first
     * looked for under its bare alias and renamed to the localized name; failing that, the
     * matching stock asset is copied in. Errors are logged, not thrown, so the file may still be
     * missing on return.
     */
    public void ensureDatabaseAvailability(QMDBContext qmDBContext, String dbName, QMDatabaseEncryptionHelper encryptionHelper) {
        File databaseFile = getDBFile(qmDBContext, dbName);
        if (!databaseFile.exists()) {
            // Names other than the three aliases fall back to the conference stock asset.
            String stockFileName = DB_NAME_CONFERENCE_STOCK;
            File possibleInitialFile = null;

            if (dbName.equals(QMDatabaseManager.CONFERENCE_DB_ALIAS)) {
                // String.format with no format specifiers returns the name unchanged and ignores
                // the extra argument.
                stockFileName = String.format(DB_NAME_CONFERENCE_STOCK, "");
                // Only the exact conference alias checks for an unlocalized file, named by the
                // bare alias with no extension, e.g. Database/ConferenceDB.
                possibleInitialFile = qmFileManager.getFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, dbName);
            } else if (dbName.equals(QMDatabaseManager.USER_DB_ALIAS)) {
                stockFileName = String.format(DB_NAME_USER_INFO_STOCK, "");
            } else if (dbName.equals(QMDatabaseManager.SNAP_APP_DB_ALIAS)) {
                stockFileName = String.format(DB_NAME_SNAPAPP_STOCK, "");
            }

            String newFileName = getLocalizedDbName(qmDBContext, dbName);
            try {
                if (possibleInitialFile != null && possibleInitialFile.exists()) {
                    // Move an unlocalized conference DB to its localized name
                    if (possibleInitialFile.renameTo(databaseFile)) {
                        // Runs only after a successful rename; if renameTo fails, nothing is
                        // copied and the live file stays missing.
                        possibleInitialFile.delete();
                    }
                } else {
                    InputStream in = mContext.getAssets().open(stockFileName);
                    qmFileManager.createFileWithContent(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, newFileName, in);
                    encryptionHelper.markDatabaseEncrypted(qmDBContext, dbName, false);// The stock db from the assets is unencrypted.
                }
            } catch (Exception e) {
                QL.with(qmDBContext, this).e(String.format("Could not copy DB file %s", newFileName), e);
            }
        }
    }

    /**
     * Uses the conference database.
     */
    public boolean swapDatabase(QMDBContext qmDBContext) {
        return swapDatabase(qmDBContext, QMDatabaseManager.CONFERENCE_DB_ALIAS);
    }

    /**
     * Promotes the .db.tmp file in Database to the live file. When no live file exists it does a
     * plain move, otherwise it replaces the live file. Returns false, after logging, when the temp
     * file is missing or the move or replace fails or throws.
     */
    public boolean swapDatabase(QMDBContext qmDBContext, String dbName) {
        boolean isSwapSuccess;
        //Take the downloaded TEMP DB and make it the live DB

        boolean isDBReplacingInsteadOfSwapping = false;

        File databaseTemp = getTemporaryDBFile(qmDBContext, dbName);
        File database = getDBFile(qmDBContext, dbName);

        // Decided before the temp file is checked. For example, with only ConferenceDB_fr.db.tmp
        // present the move path is taken.
        isDBReplacingInsteadOfSwapping = !database.exists();

        if (databaseTemp.exists()) {
            if (isDBReplacingInsteadOfSwapping) { //The DB file doesn't exist yet
                isSwapSuccess = performDBReplace(qmDBContext, dbName, databaseTemp, database);
                if (!isSwapSuccess)
                    QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).d(String.format("Failed to replace database for %s", qmDBContext.getAppId()));
            } else {
                isSwapSuccess = performDBSwap(qmDBContext, dbName, databaseTemp, database);
                if (!isSwapSuccess)
                    QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).d(String.format("Failed to swap database for %s", qmDBContext.getAppId()));
            }
        } else {
            QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).w(String.format("Trying to swap in temp DB that doesn't exist for %s-%s", qmDBContext.getAppId(), qmDBContext.getLocale()));
            isSwapSuccess = false;
        }

        return isSwapSuccess;
    }

    private boolean performDBSwap(QMDBContext qmDBContext, String dbName, File databaseTemp, File database) {
        boolean isSwapSuccess = false;
        QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("DB file path is valid. Swapping will begin.");
        QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("Temp DB file check success.");

        try {
            // Both names are resolved in the Database folder, because getTemporaryDBFile and
            // getDBFile both place their files there.
            isSwapSuccess = qmFileManager.replaceFile(
                    qmDBContext,
                    LOCAL_STORAGE_FOLDER_TYPE.Database,
                    databaseTemp.getName(),
                    LOCAL_STORAGE_FOLDER_TYPE.Database,
                    database.getName());
        } catch (Exception e) {
            QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).e(
                    String.format("Error in swapping %s to %s", databaseTemp.getAbsolutePath(), database.getAbsolutePath()),
                    e);
        }

        if (isSwapSuccess) {
            QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("New Swapped DB file check success.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as performDBSwap but uses moveFile, for when there is no live file to replace.
     */
    private boolean performDBReplace(QMDBContext qmDBContext, String dbName, File databaseTemp, File database) {
        boolean isSwapSuccess = false;

        QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("DB file path is valid. Replacing will begin.");
        QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("Temp DB file check success.");
        try {
            isSwapSuccess = qmFileManager.moveFile(
                    qmDBContext,
                    LOCAL_STORAGE_FOLDER_TYPE.Database,
                    databaseTemp.getName(),
                    LOCAL_STORAGE_FOLDER_TYPE.Database,
                    database.getName());
        } catch (Exception e) {
            QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).e(
                    String.format("Error in replacing %s to %s", databaseTemp.getAbsolutePath(), database.getAbsolutePath()),
                    e);
        }

        if (isSwapSuccess) {
            QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("New Replaced DB file check success.");
            return true;
        } else {
            return false;
        }
    }
}
