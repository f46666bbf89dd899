/*
 * Copies the current event's content directory to a per-event folder under the app's external
 * files directory on a background thread, then reports success or failure to a listener. The
 * caller builds the task and calls execute(). doInBackground does the copy, and onPostExecute
 * turns its Boolean into one of the two listener callbacks. When the enableEncryption resource
 * flag is set, three named databases are decrypted before the copy and their decrypted forms are
 * deleted after it.
 */
package com.dralatix.developer;

import android.content.Context;
import android.os.AsyncTask;

import com.dralatix.conference13.R;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;

import java.io.File;

public class DeveloperExportSnapContentsAsynTask extends AsyncTask<Void,Void,Boolean> {

    public static final String TAG = DeveloperExportSnapContentsAsynTask.class.getName();

    
    /**
     * Receives the outcome of one run: exactly one of the two methods is called, or neither if the
     * listener is null.
     */
    public interface DevExportEventListener {
        
        void onExportContentsSuccess();

        void onExportContentsFail();
        
    }

    private DevExportEventListener exportListener;
    private QMLocaleManager QMLocaleManager;
    private Context mContext;
    private QMQuickEvent qmQuickEvent;
    protected QMDatabaseEncryptionHelper encryptionHelper;

    public DeveloperExportSnapContentsAsynTask(Context ctx, QMQuickEvent qmQuickEvent, QMLocaleManager localeManager, DevExportEventListener listener, QMDatabaseEncryptionHelper encryptionHelper) {
        mContext = ctx;
        exportListener = listener;
        QMLocaleManager = localeManager;
        this.qmQuickEvent = qmQuickEvent;
        this.encryptionHelper = encryptionHelper;
    }
    
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(exportListener != null) {
			// Boolean.TRUE.equals treats a null result like false, so a missing result is reported
			// as a failure.
			if (Boolean.TRUE.equals(result)) {
				exportListener.onExportContentsSuccess();
			} else {
				exportListener.onExportContentsFail();
			}
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
	    
	    // The selected locale and the app id together choose the database context that the
	    // encryption helper works on.
	    String currentLocale = QMLocaleManager.getSelectedLocale();

        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), currentLocale);

	    boolean encryptionEnabled = mContext.getResources().getBoolean(R.bool.enableEncryption);

        // Decryption runs before the copy, so the decrypted databases exist while the directory is
        // copied; the delete calls below remove them once the copy has returned.
        if (encryptionEnabled) {
            encryptionHelper.decryptDatabase(mContext, dbContext, "ConferenceDB");
            encryptionHelper.decryptDatabase(mContext, dbContext, "UserInfoDB");
            encryptionHelper.decryptDatabase(mContext, dbContext, "SnapAppDB");
        }

		QMGlobalsXMLParser globalsXMLParser = new QMGlobalsXMLParser(mContext, qmQuickEvent.getQMContext());
		String eventLocation = globalsXMLParser.getQuickEventXMLPathOrDefault().getAbsolutePath();

		// Spaces are removed from the folder name, so app id 12 with short name "My Event" gives
		// the folder 12MyEvent under DralaTix.
		String eventFoler = (qmQuickEvent.getAppId() + qmQuickEvent.getAppShortName() ).replace(" ", "");
		String targetLocation = IOUtility.getExternalFilesDir(mContext).getPath() + "/DralaTix/" + eventFoler;

		// destination folder path; if it does not exist, then created
		QMFileManagerCore fileManager = new QMFileManagerCore(mContext);
		File eventLoationFile = fileManager.getFile(eventLocation);
		File targetLoationFile = fileManager.getFile(targetLocation);

		if(targetLoationFile.exists()){
			targetLoationFile.delete();
		} else {
			targetLoationFile.mkdirs();
		}

		try {
			IOUtility.copyFileOrDirectory(eventLoationFile, targetLoationFile);
		} catch (Exception e) {
            String devMessage = "Could not copy out contents at " + eventLocation + " to " + targetLocation;
            QL.with(qmQuickEvent.getQMContext(), this).e(devMessage, e);
            // The error is logged and false is returned here, which onPostExecute reports through
            // onExportContentsFail.
            return false;
		}

        if (encryptionEnabled) {
            encryptionHelper.deleteDecryptedDatabase(dbContext, "ConferenceDB");
            encryptionHelper.deleteDecryptedDatabase(dbContext, "UserInfoDB");
            encryptionHelper.deleteDecryptedDatabase(dbContext, "SnapAppDB");
        }

		return true;
	}
	
}
