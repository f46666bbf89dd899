/*
 * Keeps a cache of database handles keyed by context and name, opening each lazily at the path the
 * file manager gives and reopening cached handles that have been closed. ConferenceDB and
 * UserInfoDB can be attached to each other; mAttachedDatabases records which keys have run the
 * attach statement, and detachDatabases reverses it before closeDBsForContext closes the three
 * named databases for a context. swapDatabase has the file manager replace a database file, then
 * closes and reopens the handles, stores any new vintage timestamp and posts a completion event on
 * the bus. onUpgrade clears last-server-update records and closes databases. It then backs up or
 * deletes database files depending on the upgrade type, and passes the upgrade on to the
 * encryption helper only if every step succeeded.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.os.AsyncTask;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.sqlcipher.database.SQLiteDatabase;

@Singleton
public class QMDatabaseManagerImpl implements QMDatabaseManager {


	protected static final String TAG = "QPDatabaseManager";
        
	/**
	 * Static, so it is shared by every instance in the process; once set, later calls skip
	 * SQLiteDatabase.loadLibs.
	 */
	private static boolean SQL_CIPHER_LIBS_LOADED = false;
        
    private QMApplicationComponent appComponent;
        
    /**
     * These four fields are null until appComponent.inject runs in the constructor; they are
     * package-visible so the members injector can assign them.
     */
    @Inject QMDatabaseEncryptionHelper encryptionHelper;
    @Inject QMMultiEventManager multiEventManager;
    @Inject QMDatabaseFileManager mDatabaseFileManager;
    @Inject QMSwapDatabaseIndicator qpSwapDatabaseIndicator;

    public Hashtable<String, QMDatabase> getDatabases() {
        return mDatabases;
    }

    /**
     * Maps the key from getDatabaseKey to its handle; entries are added on open or attach and
     * removed in closeDBsForContext.
     */
    protected Hashtable<String, QMDatabase> mDatabases = new Hashtable<String, QMDatabase>();
    /**
     * Holds true for a key once its handle has run the attach statement; detachDatabases removes
     * the key again.
     */
    protected final Hashtable<String, Boolean> mAttachedDatabases = new Hashtable<String, Boolean>();

    protected Context mContext;

    /**
     * Injection happens inside the constructor, so the application component must be reachable
     * from this context before any other method is called.
     */
    public QMDatabaseManagerImpl(Context context) {
        mContext = context;
        initInjectable();
    }


    /**
     * Replaces the injected file manager; every later path lookup, swap and backup goes through
     * the replacement.
     */
    public void setDatabaseFileManager(QMDatabaseFileManager databaseFileManager) {
        this.mDatabaseFileManager = databaseFileManager;
    }

	/**
	 * Handles three cases. With no cached entry, createQPDatabase makes sure the file is available
	 * and then opens it. A cached open handle is returned as it is. A cached closed handle is
	 * replaced by a new initialized handle at the same path; if that reopen throws, the error is
	 * logged and the old closed handle is returned.
	 */
	@Override
	public QMDatabase getQMDatabase(QMDBContext dbContext, String dbName) {
		QMDatabase database = null;

        String dbKey = getDatabaseKey(dbContext, dbName);

        database = mDatabases.get(dbKey);

        if (database != null) {
        	if(!database.isOpen()) {
        		try {
        			boolean isEncryptionEnabled = isEncryptionEnabled();
        			String dbPath = mDatabaseFileManager.getDBPath(dbContext, dbName);
                    // The native libraries must be loaded before a SQLCipher-backed handle is
                    // built and initialized.
                    loadSQLCipherLibs(mContext);
        			database = getQPDatabase(dbContext, dbName, dbPath, isEncryptionEnabled);
        			initializeDb(database);
        			mDatabases.put(dbKey, database);
        		} catch (Exception e) {
        			QL.with(dbContext, this).d("---Unable to open database: " + dbName, e);
        		}
        	}
        } else {
        	database = createQPDatabase(dbContext, dbName, dbKey);
        }

		return database;
	}

    /**
     * Opens a database at an explicit file without caching it, ensuring availability or loading
     * libraries. It returns null if construction throws, and returns the already built handle if
     * only initDb throws.
     */
    @Override
    public QMDatabase getQPDatabase(QMDBContext dbContext, String dbName, File dbPath) {
        QMDatabase database = null;

        try {
            boolean isEncryptionEnabled = isEncryptionEnabled();
            database = getQPDatabase(dbContext, dbName, dbPath.getAbsolutePath(), isEncryptionEnabled);
            database.initDb();
        } catch (Exception e) {
            QL.with(dbContext, this).d("---Unable to open database: " + dbName, e);
        }

        return database;
    }

    @Override
    public String getQPDatabaseFileName(QMDBContext dbContext, String dbName) {
        File dbFile = getQMDatabaseFile(dbContext, dbName);
        return dbFile.getName();
    }

    /**
     * Builds the File from the path alone; the file need not exist.
     */
    File getQMDatabaseFile(QMDBContext dbContext, String dbName) {
        String filePath = mDatabaseFileManager.getDBPath(dbContext, dbName);
        File dbFile = new File(filePath);
        return dbFile;
    }

    /**
     * Runs the attach statement at most once per key until detachDatabases clears it. ConferenceDB
     * gets UserInfoDB attached; any other name gets ConferenceDB attached. Holding the lock on
     * mAttachedDatabases makes the check, attach and flag update one step between threads.
     */
    @Override
    public QMDatabase getQPDatabaseWithAttachedDB(QMDBContext dbContext, String dbName) {

        QMDatabase defaultDB = getQMDatabase(dbContext, dbName);
        synchronized (mAttachedDatabases) {

            String dbKey = QMDatabaseUtility.getDatabaseKey(dbContext, dbName);

            // A stored false is treated the same as a missing key, so the attach runs.
            if ((mAttachedDatabases.containsKey(dbKey) == false) || (mAttachedDatabases.get(dbKey) == false)) {
                defaultDB.execSQL(getAttachDBSQL(mContext, dbContext, dbName));
                mDatabases.put(dbKey, defaultDB);
                mAttachedDatabases.put(dbKey, true);
            }
            return defaultDB;
        }
    }

    /**
     * Availability is ensured before the path is read and the file opened; the new handle
     * overwrites any entry under dbKey.
     */
    protected QMDatabase createQPDatabase(QMDBContext dbContext, String dbName, String dbKey) {
        mDatabaseFileManager.ensureDatabaseAvailability(dbContext, dbName, encryptionHelper);
        QMDatabase database = null;

        String dbPath = mDatabaseFileManager.getDBPath(dbContext, dbName);

        boolean isEncryptionEnabled = isEncryptionEnabled();
        loadSQLCipherLibs(mContext);

        database = getQPDatabase(dbContext, dbName, dbPath, isEncryptionEnabled);
        initializeDb(database);
        
        mDatabases.put(dbKey, database);

        return database;
    }


    /**
     * Read from the boolean resource on every call rather than cached.
     */
    boolean isEncryptionEnabled() {
        return mContext.getResources().getBoolean(R.bool.enableEncryption);
    }

    protected void loadSQLCipherLibs(Context context) {
        if (SQL_CIPHER_LIBS_LOADED == false) {
            SQLiteDatabase.loadLibs(context);
        }
        SQL_CIPHER_LIBS_LOADED = true;
    }

    void initializeDb(QMDatabase database) {
        database.initDb();
    }

    protected String getDatabaseKey(QMDBContext dbContext, String dbName) {
        return QMDatabaseUtility.getDatabaseKey(dbContext, dbName);
    }

    /**
     * Each handle gets a fresh SQLCipherDatabaseWrapper but shares the injected encryption helper.
     */
    protected QMDatabase getQPDatabase(QMDBContext dbContext, String dbName, String dbPath,
            boolean isEncryptionEnabled) {
        return new QMDatabase(mContext, dbContext, dbName, dbPath, isEncryptionEnabled,
                new SQLCipherDatabaseWrapper(), encryptionHelper);
    }

	@Override
	public boolean swapDatabase(QMDBContext dbContext) {
		return swapDatabase(dbContext, "ConferenceDB");
	}

    @Override
    public boolean swapDatabaseIfTimestampAvailable(QMDBContext dbContext) {
        // Returns false without touching any file unless the indicator reports that a swap is
        // pending.
        if (!qpSwapDatabaseIndicator.isSwapDBAvailable(dbContext)) {
            return false;
        }
        return swapDatabase(dbContext, "ConferenceDB");
    }
    
    /**
     * The swap indicator is cleared in both branches. On success, the method closes every handle
     * for the context and reopens dbName so the cache points at the swapped file. It then saves
     * the timestamp, clears the indicator and posts the event, in that order.
     */
    public boolean swapDatabase(QMDBContext dbContext, String dbName) {

        boolean swapSuccess = false;
        swapSuccess = mDatabaseFileManager.swapDatabase(dbContext, dbName);

        if (swapSuccess) {
        	QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).i("DB Swap success, closing all DBs for appId and reconnecting to the new DB.");
        	
            // Detaches and closes all three databases for the context, including ones other than
            // dbName.
            closeDBsForContext(dbContext);
            getQMDatabase(dbContext, dbName);
            long newVintageTimestamp = qpSwapDatabaseIndicator.getSwapDBNewVintageTimestamp(dbContext);
            
        	QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
        		.i(String.format("New DB vintage timestamp found [appId=%s, vintageTimestamp=%s]", dbContext.getAppId(), newVintageTimestamp));
            
            // A timestamp of 0 or below is logged but not saved.
            if (newVintageTimestamp > 0) {
                saveNewVintageTimestamp(dbContext, newVintageTimestamp);
            	QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
        			.i(String.format("New DB vintage timestamp saved [appId=%s, vintageTimestamp=%s]", dbContext.getAppId(), newVintageTimestamp));
            }

            qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(dbContext);
        	QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
    			.w("Swap DB process complete. DB File and Timestamp have been updated.");
            postSwapCompleteEvent(dbContext, dbName);
        } else {
            qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(dbContext);
        	QL.with(dbContext, this)
        		.i("Failed to swap. For this reason, data will reset and nothing would have changed. This could have been possible because of a corrupt database or download.");
        }

        return swapSuccess;
    }

    protected void postSwapCompleteEvent(QMDBContext dbContext, String dbName) {
        OnDatabaseSwapCompleteEvent event = new OnDatabaseSwapCompleteEvent(dbContext, dbName);
        QMEventBus.getInstance().post(event);
    }

    /**
     * Writes through a new DAO with a null first argument, the dbUpdate type name and the
     * context's locale, using this manager for its database access.
     */
    protected void saveNewVintageTimestamp(QMDBContext dbContext, long newVintageTimestamp) {
        QMLocaleAccessor localeAccessor = multiEventManager.getQMLocaleManager(dbContext.getAppId());
        LastServerUpdateDAO lastServerUpdateDAO = new LastServerUpdateDAOImpl(dbContext, localeAccessor, this);
        lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), dbContext.getLocale(), newVintageTimestamp);
    }

	@Override
	public void closeDBsForContextInBackground(final QMDBContext dbContext) {
		getCloseDBsForAppIdAsyncTask(dbContext).execute();
	}
	
	private AsyncTask<Void, Void, Void> getCloseDBsForAppIdAsyncTask(final QMDBContext dbContext) {
		return new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
		        closeDBsForContext(dbContext);
				
				return null;
			}
		};
	}

	@Override
	public void closeDBsForContext(QMDBContext dbContext) {

        String[] snapAppDBArray = {"SnapAppDB", "ConferenceDB", "UserInfoDB"};
        ArrayList<String> snapAppDBs = new ArrayList<String>(Arrays.asList(snapAppDBArray));

        detachDatabases(dbContext);

        for (String dbName : snapAppDBs) {

            String key = getDatabaseKey(dbContext, dbName);
            QMDatabase currentDB = mDatabases.get(key);
            if (currentDB != null) {
                currentDB.close();
                mDatabases.remove(key);
            }
        }

    }

    /**
     * For each attached key, the ConferenceDB handle detaches UserInfoDB and the UserInfoDB handle
     * detaches ConferenceDB, reopening the wrapper with the encryption code if it is closed. Keys
     * belonging to other contexts match neither and are skipped. An exception, including a missing
     * cached handle, is printed and leaves that key in mAttachedDatabases. Removal happens in a
     * second loop so the key set is not changed while it is being iterated.
     */
    protected void detachDatabases(QMDBContext dbContext) {

        String code = encryptionHelper.retrieveEncryptionCode(mContext);

        String conferenceDBKey = QMDatabaseUtility.getDatabaseKey(dbContext, "ConferenceDB");
        String userInfoDBKey = QMDatabaseUtility.getDatabaseKey(dbContext, "UserInfoDB");
        ArrayList<String> listOfDBKeysDetachedAndToBeRemoved = new ArrayList<String>();
        for (String dbName : mAttachedDatabases.keySet()) {
            try {
                QMDatabase myDB = mDatabases.get(dbName);
                IDatabaseWrapper db = myDB.getDb();
                if (db != null) {
                    if (dbName.equals(conferenceDBKey)) {
                        if (db.isOpen()==false) {
                            db = db.open(mContext, mDatabaseFileManager.getDBPath(dbContext, "ConferenceDB"), code,
                                    Context.MODE_PRIVATE);
                        }

                        db.execSQL(SQL_DETACH_USERINFODB);
                        listOfDBKeysDetachedAndToBeRemoved.add(conferenceDBKey);
                    } else if (dbName.equals(userInfoDBKey)) {
                        if (db.isOpen()==false) {
                            db = db.open(mContext, mDatabaseFileManager.getDBPath(dbContext, "UserInfoDB"), code,
                                    Context.MODE_PRIVATE);
                        }
                        db.execSQL(SQL_DETACH_CONFERENCEDB);
                        listOfDBKeysDetachedAndToBeRemoved.add(userInfoDBKey);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (String dbKeys : listOfDBKeysDetachedAndToBeRemoved) {
            mAttachedDatabases.remove(dbKeys);
        }

    }

    /**
     * For ConferenceDB the statement is: attach database '<UserInfoDB path>' as UserInfoDB KEY
     * '<code>'; any other name instead attaches the ConferenceDB path under the alias
     * ConferenceDB.
     */
    protected String getAttachDBSQL(Context context, QMDBContext dbContext, String dbName) {
        String code = encryptionHelper.retrieveEncryptionCode(context);

		if (dbName.equals("ConferenceDB")) {
			return "attach database '" + mDatabaseFileManager.getDBPath(dbContext, "UserInfoDB") + "' as " +
                    "UserInfoDB" + " KEY '" + code + "';";
		} else {
			return "attach database '" + mDatabaseFileManager.getDBPath(dbContext, "ConferenceDB")
                    + "' as " + "ConferenceDB" + " KEY '" + code + "';";
		}
	}

    /**
     * Detach by the aliases that getAttachDBSQL assigns.
     */
    public static final String SQL_DETACH_USERINFODB = "detach database UserInfoDB";
    public static final String SQL_DETACH_CONFERENCEDB = "detach database ConferenceDB";

    @Override
    public File getTemporaryDatabaseFile(QMDBContext dbContext, String dbName) {
        return mDatabaseFileManager.getTemporaryDBFile(dbContext, dbName);
    }

    @Override
    public File getTemporaryGZippedDBFile(QMDBContext dbContext, String dbName) {
        return mDatabaseFileManager.getTemporaryGZippedDBFile(dbContext, dbName);
    }


    /**
     * Each backup or delete result is ANDed into isSuccess, so one failure makes the result false.
     * In the patch branch, the per-context UserInfoDB backups run only if the container backup
     * succeeded. In the other branch, every directory deletion still runs after a failure.
     */
    @Override
    public boolean onUpgrade(AppUpgradeStatus upgradeStatus, QMDBContext containerQMDBContext, List<QMContext> listOfContexts,
                             QMMultiEventManager manager) {

        boolean isSuccess = true;

        QMContainerQuickEvent containerEvent = manager.getContainerQuickEvent();
        LastServerUpdateDAO lastServerUpdateDAO = getLastServerUpdateDAO(containerEvent.getQMContext(), containerEvent.getQMLocaleAccessor());
        // Clears the last-server-update table before any database is closed, because the DAO uses
        // this manager for its database access.
        lastServerUpdateDAO.clearTable();

        closeDBsForContext(containerQMDBContext);

        if (upgradeStatus.getUpgradeType().equals(AppUpgradeType.patch)) {

            isSuccess &= mDatabaseFileManager.backupDBFileToTempDir(containerQMDBContext, encryptionHelper, "SnapAppDB", "UserInfoDB");

            if (isSuccess) {
                for (QMContext quickEventQMContext : listOfContexts) {
                    QMDBContext quickEventQMDbContext = new QMDBContext(quickEventQMContext.getAppId(), "");
                    isSuccess &= mDatabaseFileManager.backupDBFileToTempDir(quickEventQMDbContext, encryptionHelper, "UserInfoDB");
                }
            }

        } else {

            File containerDBDir = mDatabaseFileManager.getDBDir(containerQMDBContext);
            isSuccess &= deleteRecursively(containerDBDir);

            for (QMContext quickEventQMContext : listOfContexts) {
                File quickeventDBDir = mDatabaseFileManager.getDBDir(quickEventQMContext);
                isSuccess &= deleteRecursively(quickeventDBDir);
            }
        }

        if (isSuccess) {
            encryptionHelper.onUpgrade(mContext, upgradeStatus, containerQMDBContext, listOfContexts);
        }

        return isSuccess;
    }

    /**
     * Deletes children depth-first and ignores their results. The return value reflects only the
     * given file: true if it was deleted or is already absent. listFiles returns null for a plain
     * file, so recursion stops there.
     */
    private boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    @Override
    public boolean doesDatabaseExist(QMDBContext dbContext, String dbName) {
        // Checks only that the file exists, not that it opens.
        File dbFile = mDatabaseFileManager.getDBFile(dbContext, dbName);
        return dbFile.exists();
    }

    private void initInjectable() {
        // Guards against injecting twice on the same instance.
        if (appComponent == null) {
            AppComponentAccessor appComponentAccessor = new AppComponentAccessor(mContext);
            appComponent = appComponentAccessor.getAppComponent();

            appComponent.inject(this);

        }
    }

    /**
     * Builds the DAO that onUpgrade uses; it is protected so a subclass can supply another DAO.
     */
    protected LastServerUpdateDAO getLastServerUpdateDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        return new LastServerUpdateDAOImpl(qmContext, localeAccessor, this);
    }

}
