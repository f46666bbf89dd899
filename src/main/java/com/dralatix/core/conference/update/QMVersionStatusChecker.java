/*
 * Asks the server, in a background step, for the version status of the selected locale and the
 * app's template version, saves archive and upgrade details in shared preferences, and afterwards
 * hands a status type and a force-upgrade flag to the supplied callback. doInBackground fills
 * mStatusResponseType and mForceUpgrade, and onPostExecute reads them, so the callback sees what
 * the background step set. The status type starts as none and changes only to archived.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class QMVersionStatusChecker extends QMDataUpdaterBase{
	
	DataUpdateStatusReporter mDataUpdateStatusReporter;
	private String mLocaleToUpdate;
	/**
	 * Null when checkStatus has never succeeded; then nothing is saved and the callback gets none
	 * and false.
	 */
	private QMDataUpdateStatusCheckResponse mCheckStatusResponse;
	private QMRPCLogBuilder logBuilder;
    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
    private QMContextProvider mContextProvider;
    private DataUpdateCheckVersionStatusType mStatusResponseType;

    public interface SimpleStatusCheckCallback{
        public void AppStatusResponse(DataUpdateCheckVersionStatusType statusType, boolean forceUpgrade);
    }
    /**
     * Receives the status type and force-upgrade flag once the background step has finished.
     */
    SimpleStatusCheckCallback mResponseCallback;
    static final String LOG_STRING_FORMAT_STATUS_CHECK = "[appId: %s, localeId: %s] - %s";
    Context context;
    private boolean mForceUpgrade;




    public QMVersionStatusChecker(Context context, QMContextProvider contextProvider, QMBasicNetworkHelperProvider networkHelperProvider, SimpleStatusCheckCallback responseCallback) {
        super();
        this.context = context;
        mContextProvider = contextProvider;
        mQPBasicNetworkHelperProvider = networkHelperProvider;
        logBuilder = networkHelperProvider.getRPCLogBuilder();
        mResponseCallback = responseCallback;
        mDataUpdateStatusReporter = new DataUpdateStatusReporterImpl(mContextProvider);
        
        // The locale is read once here, so a locale change after construction does not affect the
        // check.
        mLocaleToUpdate = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
    }
    
    
    @Override
    protected Boolean doInBackground(String... params) {
        // Reset on every run so a result other than archived reports none.
        mStatusResponseType = DataUpdateCheckVersionStatusType.none;
        String appId = mContextProvider.getQMContext().getAppId();
        DataUpdateNetworkHelper helper = mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper();
        try{
            String appTemplateVersion = context.getString(R.string.TemplateVersion);
        	mCheckStatusResponse = helper.checkStatus(mLocaleToUpdate, appTemplateVersion);
        } catch(NetworkManagerException e){
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e(String.format("Failed Update check for [%s,%s]", appId, mLocaleToUpdate));
            logBuilder.begin()
            .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
            .errorNumber("5")
            .logMessage("Check getStatus failed.")
            .logDetails(String.format(LOG_STRING_FORMAT_STATUS_CHECK , mContextProvider.getQMContext().getAppId(), mLocaleToUpdate, "Failed to perform checkStatus in "+getClass().getName()+" with exception: "+e.getMessage()));
            logBuilder.log();
        }
        if (mCheckStatusResponse != null) {
	        if (mCheckStatusResponse.versionData != null) {
                QMSharedPreferenceManager spManager = new QMSPManagerImpl(context);
		        String archivedAppUpdateUrl = mCheckStatusResponse.versionData.updateUrl;
                // Only a non-empty URL is stored, so an earlier stored URL survives an empty one.
                if (!TextUtility.isEmpty(archivedAppUpdateUrl)) {
                    spManager.putStringSharedPreferences("archivedAppUpdateUrl", archivedAppUpdateUrl);
                }

                // Falls back to 1 when the package lookup throws NameNotFoundException.
                int verCode = 1;
                PackageInfo pInfo;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    verCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The installed version code is saved whenever version data arrives, whatever its
                // status.
                spManager.putIntSharedPreferences("archivedVersion", verCode);

		        // Archived takes precedence: the forcedUpgrade preference and setForceUpgrade
		        // apply only to non-archived versions, yet mForceUpgrade below copies the server
		        // flag in both cases.
		        if (DataUpdateCheckVersionStatusType.archived.toString()
                        .equals(mCheckStatusResponse.versionData.status)) {
                    spManager.putBooleanSharedPreferences("archivedApp", true);
		            this.setArchived(true);
                    mStatusResponseType = DataUpdateCheckVersionStatusType.archived;
                } else if (mCheckStatusResponse.versionData.forceUpgrade) {
                    spManager.putBooleanSharedPreferences("forcedUpgrade", true);
		            this.setForceUpgrade(true);
		        }
		        this.mForceUpgrade = mCheckStatusResponse.versionData.forceUpgrade;
	        }
        }
        // Returns true whether or not the check succeeded; the outcome travels through the fields
        // instead.
        return true;
    }

    @Override
    public void updateProgress(int percentage) {
        
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The callback runs after the background step with the type and flag it set.
        mResponseCallback.AppStatusResponse(mStatusResponseType, mForceUpgrade);
    }

}
