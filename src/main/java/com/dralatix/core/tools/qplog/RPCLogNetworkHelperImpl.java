/*
 * Sends queued log entries to the server as a single logError RPC call. sendLogMessages turns each
 * QMRPCLogBuilder into a QMRPCLogNetworkData record stamped with shared device, OS, app version
 * and time values. It wraps the list in a JSON request body and hands it to the network manager
 * with the base headers. The completion callback only defers to NetworkCompletionBaseCallback. An
 * empty input sends nothing.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class RPCLogNetworkHelperImpl extends BaseNetworkHelper implements RPCLogNetworkHelper {
    /**
     * RPC method names used by this helper
     */
    protected enum RPC_LOG_RPC_METHOD_NAMES {
        logError
    }

    Context mContext;
    NetworkManagerInterface networkManager;

    public RPCLogNetworkHelperImpl(Context context, NetworkManagerInterface networkManager, QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
        mContext = context;
        this.networkManager = networkManager;
    }

    @Override
    public void sendLogMessages(ArrayList<QMRPCLogBuilder> logMessageBuilders) {
        NetworkCompletionCallback networkCompletionCallback = getSendEmailMessageWithIdsNetworkCallback();
        String url = mQuickEvent.getRPCUrl(RPC_LOG_RPC_METHOD_NAMES.logError.name());

        ArrayList<QMRPCLogNetworkData> listOfLogData = convertLogBuilderToLogData(logMessageBuilders);
        // Returning here skips the network call when no builders were given.
        if (listOfLogData == null || listOfLogData.isEmpty())
            return;

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;

        // The enum constant's name supplies both the URL method and the RPC method name, so both
        // stay "logError".
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(RPC_LOG_RPC_METHOD_NAMES.logError.name())
                          .add(listOfLogData)
                          .build();

        networkManager.callRPCMethodName(url, currentContext, requestBody,
                                         getBaseQPHeaders(), networkCompletionCallback);
    }

    protected NetworkCompletionCallback getSendEmailMessageWithIdsNetworkCallback() {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                return super.done(headers, result, networkManagerException);
            }
        };
    }

    /**
     * Device and app values are computed once and copied into every record, so all records of one
     * batch share the same errorTime. A null list throws in the loop.
     */
    protected ArrayList<QMRPCLogNetworkData> convertLogBuilderToLogData(ArrayList<QMRPCLogBuilder> logMessageBuilders){
        ArrayList<QMRPCLogNetworkData> listOfLogData = new ArrayList<QMRPCLogNetworkData>();
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        String sdkVersion = "" + Build.VERSION.SDK_INT;
        String errorTime = getErrorTime();
        String appversion = "";

        // If the package lookup fails, appVersion stays an empty string.
        try {
            PackageInfo info = pm.getPackageInfo(packageName,0);
            appversion =  info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do Nothing
        }

        // The manufacturer/model pair is URL-encoded, so the slash becomes %2F. For example, maker
        // "Maker", model "X1" and device "dev" give deviceType "Maker%2FX1_dev". Release "8.0"
        // with SDK 26 gives osVersion "8.0 API_26".
        String deviceName = URLEncoder.encode(Build.DEVICE);
        String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
        String deviceVersion = Build.VERSION.RELEASE;
        String deviceInfo = deviceModel + "_" + deviceName;
        String osVersion = deviceVersion + " API_" + sdkVersion;

        for (QMRPCLogBuilder logBuilder : logMessageBuilders) {
            QMRPCLogNetworkData logData = new QMRPCLogNetworkData();
            logData.errorTime = errorTime;
            logData.errorComponent = logBuilder.getSystemCode();
            logData.errorNumber = logBuilder.getMessageNumber();
            logData.errorMessage = logBuilder.getLogMessage();
            logData.errorDetails = logBuilder.getLogDetails();
            logData.osVersion = osVersion;
            logData.deviceType = deviceInfo;
            logData.appVersion = appversion;
            listOfLogData.add(logData);
        }
        return listOfLogData;
    }

    /**
     * Returns whole seconds since the epoch as decimal text; integer division drops the
     * milliseconds, so 1500000123999 ms gives "1500000123".
     */
    protected String getErrorTime() {
        // Error time expected in seconds
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        return String.valueOf(currentTimeInSeconds);
    }

}
