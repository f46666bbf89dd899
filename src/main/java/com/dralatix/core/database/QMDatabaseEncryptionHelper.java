/*
 * Converts SQLCipher database files between plain and keyed form, keeps the key and per-database
 * "encrypted" flags in a preference store, and decrypts AES files. Encryption and decryption each
 * export into a side file in the database's directory, named with an encrypted_ or decrypted_
 * prefix. Encryption swaps that file in for the original and sets the flag, which makes later
 * calls return early. The key is a random string created on first use and stored under a
 * package-specific name. onUpgrade clears the store and writes the key back, restoring the flags
 * only for patch upgrades. Two helpers remove or move downloaded database archives.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FileUtils;

public class QMDatabaseEncryptionHelper {
	
	public static final String DB_ENCRYPTION_SP = "dbkeys";
	/**
	 * Joined with the package name in postProcessKey: package name p gives the preference name
	 * encryptKey_p.
	 */
	static final String DB_ENCRYPTION_SP_KEY_PREFIX = "encryptKey_";
		
	/**
	 * Holds both the encryption code and every dbEncrypted_ flag, so clearing it in onUpgrade
	 * drops both until they are written back.
	 */
	private QMSharedPreferenceDeepManager mQMSPManager;
	
	/**
	 * Resolves database names to files; the flag names and the side-file directories both come
	 * from the files it returns.
	 */
	private QMDatabaseFileManager mDatabaseFileManager;
	
	public QMDatabaseEncryptionHelper(QMSharedPreferenceDeepManager qmspManager, QMDatabaseFileManager databaseFileManager) {
		mQMSPManager = qmspManager;
		mDatabaseFileManager = databaseFileManager;
	}
	
	/**
	 * Same as the full overload with isForceEncryption false.
	 */
	public boolean encryptDatabase(Context context, QMDBContext qpDBContext, File file, String dbName) {
		return encryptDatabase(context, qpDBContext, file, dbName, false);
	}
	
	/**
	 * Uses the stored code, or creates and stores one; when the enableEncryption resource is off
	 * the code is the empty string.
	 */
	public boolean encryptDatabase(Context context, QMDBContext qpDBContext, File file, String dbName, boolean isForceEncryption) {
		String code = retrieveEncryptionCode(context);
		return encryptDatabase(context, qpDBContext, file, dbName, isForceEncryption, code);
	}
	
	/**
	 * A database already flagged as encrypted returns true without touching the file, unless
	 * isForceEncryption is set.
	 */
	public boolean encryptDatabase(Context context, QMDBContext qmDBContext, File file, String dbName, boolean isForceEncryption, String code) {
		try {
			QL.with(qmDBContext, this).i("Test if DB is available to encrypt...");
			// Only an existing file that is not a directory goes on to encryption; a null file
			// passes this check.
			if (file != null && (!file.exists() || file.isDirectory())) {
				return false;
			}
			
			if (isDatabaseEncrypted(qmDBContext, dbName) && !isForceEncryption) {
				return true;
			}
			
			QL.with(qmDBContext, this).i("Start encryption process....");
			
			// Side file in the same directory as the database; after the export it takes the
			// original's place.
			File encryptedFile = new File(file.getParent() + "/encrypted_" + dbName);
			// The ATTACH below creates the side file when it is absent, so this branch only logs.
			if(!encryptedFile.exists()) {
				QL.with(qmDBContext, this).w(String.format("DB file to be encrypted does not exist. [%s-%s-%s]", dbName, qmDBContext.getLocale(), qmDBContext.getAppId()));
			}
			SQLiteDatabase unencryptedDatabase = SQLiteDatabase.openOrCreateDatabase(file, "", null);
			// The code is placed directly into the SQL text inside single quotes.
			unencryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'", encryptedFile.getAbsolutePath(), code));
			// Copies schema and data from the main database into the attached one, which is keyed
			// with the code.
			unencryptedDatabase.rawExecSQL("select sqlcipher_export('encrypted')");
			// Detach and close come before the delete and rename, so the new file is complete
			// before it replaces the original.
			unencryptedDatabase.rawExecSQL("DETACH DATABASE encrypted");
			unencryptedDatabase.close();
			
			// The rename runs only if the delete succeeds; otherwise the original stays and the
			// side file is left beside it.
			if(file.delete()) {
				encryptedFile.renameTo(file);
			}
			
			// Sets the flag that the early-return check reads, so later calls skip encryption
			// unless forced.
			markDatabaseEncrypted(qmDBContext, dbName, true);
			QL.with(qmDBContext, this).i("Encryption completed");
			
			return true;
		} catch (Exception ex) {
			// Any exception, including SQLCipher failing to open a file that is already keyed, is
			// logged and the method returns false.
			QL.with(qmDBContext, this).w(String.format("!!!! Failed to encrypt database. Could it have already been encrypted previously? - %s-%s-%s", dbName, qmDBContext.getLocale(), qmDBContext.getAppId()), ex);
		}
		
		return false;
	}
	
	/**
	 * Reads two hex characters per byte; an odd trailing character is ignored because len is
	 * length/2. "0aff" gives {10, -1}; a non-hex pair throws NumberFormatException.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}
	
	/**
	 * Reads the whole file into memory, decrypts it with AES in CBC mode using PKCS7 padding, and
	 * writes the result to the decryptedFile path. AES keys must decode to 16, 24 or 32 bytes and
	 * the IV to 16 bytes.
	 */
	public boolean decryptDatabase(File file, String decryptedFile, String iv, String key, QMContext qmContext)
	{
		if (file == null || !file.exists() || file.isDirectory()) {
			return false;
		}
	    try
	    {
	        byte[] fileData = FileUtils.readFileToByteArray(file);

	        SecretKey skeySpec = new SecretKeySpec(hexStringToByteArray(key), "AES");
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	        IvParameterSpec ivSpec = new IvParameterSpec(hexStringToByteArray(iv));
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
	        byte[] decrypted = cipher.doFinal(fileData);
	        
			// Overwrites any file already at that path.
			FileOutputStream out = new FileOutputStream(decryptedFile);
			out.write(decrypted);
			out.close();

	        // Any failure, such as a wrong key, bad padding, bad hex or an I/O error, is caught
	        // below and returns false.
	        return true;
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    	QL.with(qmContext, this).d("Failed to decrypt database either due to incorrect key or unencrypted database", e);
	    	return false;
	    }
	}
	
	/**
	 * Character.digit returns -1 for a non-hex character instead of throwing, so bad input yields
	 * wrong bytes. "1F" gives (1<<4)+15 = 31; an odd length throws at charAt(i+1).
	 */
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                                + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Exports the keyed database into a decrypted_ side file and leaves the original unchanged;
	 * deleteDecryptedDatabase removes that side file.
	 */
	public boolean decryptDatabase(Context context, QMDBContext qpDBContext, String dbName) {
		File file = mDatabaseFileManager.getDBFile(qpDBContext, dbName);
		
		QL.with(qpDBContext, this).i("Test if DB is available to decrypt...");
		if (file == null || (file.exists() && !file.isDirectory())) {
			File decryptedFile = new File(file.getParent() + "/decrypted_" + dbName);
			String code = retrieveEncryptionCode(context);
			try {
				SQLiteDatabase encryptedDatabase = SQLiteDatabase.openOrCreateDatabase(file, code, null);
				encryptedDatabase.rawExecSQL(String.format("PRAGMA KEY = '%s'", code));
				// The side file is attached as plaintext, and sqlcipher_export copies every table
				// into it.
				encryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS plaintext KEY ''", decryptedFile.getAbsolutePath()));
				encryptedDatabase.rawExecSQL("select sqlcipher_export('plaintext')");
				encryptedDatabase.rawExecSQL("DETACH DATABASE plaintext;");
				encryptedDatabase.close();
				
				QL.with(qpDBContext, this).d("DB decrypt Complete...");
				
				return true;
			} catch(Exception ex) {
				// On failure the method returns false, and a partly written side file may be left
				// behind.
				QL.with(qpDBContext, this).d("Failed to open database either due to incorrect key or unencrypted database", ex);
			}
		}
		
		return false;
	}
	
	/**
	 * Returns false when the side file is absent or cannot be deleted.
	 */
	public boolean deleteDecryptedDatabase(QMDBContext qpDBContext, String dbName) {
		File file = mDatabaseFileManager.getDBFile(qpDBContext, dbName);
		File decryptedFile = new File(file.getParent() + "/decrypted_" + dbName);
		return decryptedFile.delete();
	}
	
	/**
	 * The flag name comes from the resolved file name, not dbName: a file named X.db gives
	 * dbEncrypted_X.db, so each context's file has its own flag.
	 */
	private String getDatabaseEncryptedMarkingKey(QMDBContext dbContext, String dbName) {
		String localizedDBName = mDatabaseFileManager.getDBFile(dbContext, dbName).getName();
		return "dbEncrypted_" + localizedDBName;		
	}
	
	protected void markDatabaseEncrypted(QMDBContext qmDBContext, String dbName, boolean value) {
		mQMSPManager.putBooleanSharedPreferences(qmDBContext, getDatabaseEncryptedMarkingKey(qmDBContext, dbName), value);
	}
	
	protected boolean isDatabaseEncrypted(QMDBContext qmDBContext, String dbName) {
		// A database that was never marked reads as not encrypted.
		return mQMSPManager.getBooleanSharedPreferences(qmDBContext, getDatabaseEncryptedMarkingKey(qmDBContext, dbName), false);
	}
	
	/**
	 * Clears the flags of both databases, so the next encryptDatabase call encrypts them again.
	 */
	public void markDatabaseEncryptDeletedForEvent(Context context, QMDBContext qmDBContext) {
		markDatabaseUnencrypted(context, qmDBContext, "ConferenceDB");
		markDatabaseUnencrypted(context, qmDBContext, "UserInfoDB");
	}
	
	public void markDatabaseUnencrypted(Context context, QMDBContext qmDBContext, String dbName) {
		markDatabaseEncrypted(qmDBContext, dbName, false);
	}
	
	/**
	 * The new code is stored right away, so later calls to retrieveEncryptionCode return the same
	 * value.
	 */
	private String generateEncryptionCode(Context context) {
		String code = TextUtility.generateRandomString();
		mQMSPManager.putStringSharedPreferences(postProcessKey(context), code);
		return code;
	}
	
	private String postProcessKey(Context context) {
		return DB_ENCRYPTION_SP_KEY_PREFIX + context.getPackageName();
	}
	
	/**
	 * With the enableEncryption resource off, returns the empty string and does not touch the
	 * store. With it on, returns the stored code, or creates one when the stored value is null or
	 * empty.
	 */
	public String retrieveEncryptionCode(Context context) {
		String code = "";
		if (context.getResources().getBoolean(R.bool.enableEncryption)) {
			code = mQMSPManager.getStringSharedPreferences(postProcessKey(context), null);
			if(TextUtils.isEmpty(code)) {
				code = generateEncryptionCode(context);
			}
		}
		
		return code;
	}

	/**
	 * All reads must happen before clearEncryptionSharedPreferences, because the store is rebuilt
	 * from these cached values. After any upgrade type other than patch, every flag is left unset
	 * and reads as false.
	 */
	protected void onUpgrade(Context context, AppUpgradeStatus upgradeStatus, QMContext containerQMContext, List<QMContext> listOfContexts) {
		QMDBContext containerDBContext = new QMDBContext(containerQMContext.getAppId(), "");
		// If no code existed yet, this call creates and stores one; it is then cleared and written
		// back below.
		String encryptionKey = retrieveEncryptionCode(context);
		
		/*
		 *  Retrieve encryption marking for existing container and quick event databases
		 *  to be restored for upgrade type patch 
		 */
		boolean isContainerSnapAppEncrypted = isDatabaseEncrypted(containerDBContext, "SnapAppDB");
		boolean isContainerUserInfoEncrypted = isDatabaseEncrypted(containerDBContext, "UserInfoDB");
		
		ArrayList<Pair<QMDBContext, Boolean>> listOfQuickEventEncryptedMarkings = new ArrayList<Pair<QMDBContext, Boolean>>();
		// Only the UserInfoDB flag is recorded for each event context; other databases in those
		// contexts are not restored.
		for(QMContext quickEventQMContext : listOfContexts) {
			QMDBContext quickEventQMDBContext = new QMDBContext(quickEventQMContext.getAppId(), "");
			boolean isEncrypted = isDatabaseEncrypted(quickEventQMDBContext, "UserInfoDB");
			Pair<QMDBContext, Boolean> dbEncryptionMarking = new Pair<QMDBContext, Boolean>(quickEventQMDBContext, isEncrypted);
			listOfQuickEventEncryptedMarkings.add(dbEncryptionMarking);
		}

		/*
		 * wipe out existing shared preferences
		 */
		clearEncryptionSharedPreferences();
		
		/*
		 *  write cached encryption code to shared preferences
		 */
		mQMSPManager.putStringSharedPreferences(postProcessKey(context), encryptionKey);
		
		/*
		 * restore existing encryption marking previously read from shared preferences
		 */
		if(AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType())) { /**< Only to be restored for upgrade type patch */
			markDatabaseEncrypted(containerDBContext, "SnapAppDB", isContainerSnapAppEncrypted);
			markDatabaseEncrypted(containerDBContext, "UserInfoDB", isContainerUserInfoEncrypted);
			for(Pair<QMDBContext, Boolean> quickEventDBEncryptMarking : listOfQuickEventEncryptedMarkings) {
				QMDBContext quickEventQMDBContext = quickEventDBEncryptMarking.first;
				boolean isEncrypted = quickEventDBEncryptMarking.second;
				markDatabaseEncrypted(quickEventQMDBContext, "UserInfoDB", isEncrypted);
			}
		}
	}

	private void clearEncryptionSharedPreferences() {
		mQMSPManager.clear();
	}
	
	/**
	 * Removes five files in order; the first exception stops the remaining removals and is only
	 * printed.
	 */
	public void removeDownloadedDatabaseFiles(QMFileManagerCore qmFileManager, QMContext qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE localStorageFolder) {
			try {
				qmFileManager.removeFileIfExists(qmContext, localStorageFolder, "ConferenceDB.rdb.gz");
				qmFileManager.removeFileIfExists(qmContext, localStorageFolder, "manifest.json");
				qmFileManager.removeFileIfExists(qmContext, localStorageFolder, "ConferenceDB-unsecure.db.gz");
				qmFileManager.removeFileIfExists(qmContext, localStorageFolder, "ConferenceDB-secure.db.gz");
				qmFileManager.removeFileIfExists(qmContext, localStorageFolder, "databases.db.tmp.tar");
			} catch (Exception e) {
				e.printStackTrace();
			}		
	}
	
	/**
	 * Moves four files, keeping their names; an exception stops the remaining moves and is only
	 * printed.
	 */
	public void moveDownloadedDatabaseFiles(QMFileManagerCore qmFileManager, 
										QMContext qmContext, 
										QMFileManager.LOCAL_STORAGE_FOLDER_TYPE sourceFolder,
										QMFileManager.LOCAL_STORAGE_FOLDER_TYPE destinationFolder) {

		
		try {
			qmFileManager.moveFile(qmContext, sourceFolder, "ConferenceDB.rdb.gz", destinationFolder, "ConferenceDB.rdb.gz");
			qmFileManager.moveFile(qmContext, sourceFolder, "manifest.json", destinationFolder, "manifest.json");
			qmFileManager.moveFile(qmContext, sourceFolder, "ConferenceDB-unsecure.db.gz", destinationFolder, "ConferenceDB-unsecure.db.gz");
			qmFileManager.moveFile(qmContext, sourceFolder, "ConferenceDB-secure.db.gz", destinationFolder, "ConferenceDB-secure.db.gz");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
