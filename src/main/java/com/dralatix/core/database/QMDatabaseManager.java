/*
 * Declares the contract for opening, closing, swapping and locating the app's databases for each
 * context, along with the aliases used as base names. QMDatabaseFileManager builds file names from
 * these aliases and adds a locale suffix for the conference database.
 */
package com.dralatix.core.database;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import java.io.File;
import java.util.List;

public interface QMDatabaseManager {
	
	/**
	 * These are base names, not file names: ConferenceDB becomes ConferenceDB_<locale>.db, and the
	 * others just gain .db.
	 */
	public static final String CONFERENCE_DB_ALIAS = "ConferenceDB";
	public static final String USER_DB_ALIAS = "UserInfoDB";
	public static final String SNAP_APP_DB_ALIAS = "SnapAppDB";

	public QMDatabase getQMDatabase(QMDBContext qmDBContext, String dbName);
	
	public QMDatabase getQPDatabase(QMDBContext qmDBContext, String dbName, File dbFile);

	public boolean swapDatabase(QMDBContext qmDBContext);
	public boolean swapDatabaseIfTimestampAvailable(QMDBContext qmDBContext);

	public void closeDBsForContext(QMDBContext qmDBContext);
	public void closeDBsForContextInBackground(QMDBContext qmDBContext);

	public File getTemporaryDatabaseFile(QMDBContext qmDBContext, String dbName);
	public File getTemporaryGZippedDBFile(QMDBContext qmDBContext, String dbName);

	public String getQPDatabaseFileName(QMDBContext qmDBContext, String dbName);

	/**
	 * QMDatabaseLimitedVisibilityQuery calls this with the conference alias before running a query
	 * that reads UserInfoDB tables.
	 */
	public QMDatabase getQPDatabaseWithAttachedDB(QMDBContext qmDBContext, String dbName);

	public boolean onUpgrade(AppUpgradeStatus upgradeStatus, QMDBContext qmDBContext, List<QMContext> qmContexts, QMMultiEventManager multiEventManager);

	boolean doesDatabaseExist(QMDBContext qmDBContext, String dbName);
}
