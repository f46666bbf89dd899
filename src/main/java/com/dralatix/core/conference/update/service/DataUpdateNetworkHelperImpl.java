/*
 * Performs the data update RPCs synchronously and turns their replies into results. checkStatus
 * sends getStatus with the locale, stored timestamps, user token and template version. It then
 * maps the reply's version, data and package sections with Gson into a
 * QMDataUpdateStatusCheckResponse. getDeltaDB sends getDeltaDb with the stored database timestamp
 * and returns the raw reply, but refuses the call when authentication is required and no token is
 * held. Both methods read timestamps from LastServerUpdateDAO and register with the event bus
 * around part of their work.
 */
package com.dralatix.core.conference.update.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdateNetworkHelperImpl extends BaseNetworkHelper implements DataUpdateNetworkHelper {

    /**
     * Performs the actual HTTP calls; it is passed in at construction rather than taken from the
     * quick event.
     */
    NetworkManagerInterface networkManager;
    QMContext mQMContext;

    public DataUpdateNetworkHelperImpl(QMQuickEvent qmQuickEvent, NetworkManagerInterface networkManager) {
        super(qmQuickEvent);
        this.networkManager = networkManager;
        mQMContext = mQuickEvent.getQMContext();
    }

    /**
     * Constant names double as RPC method names through name(); this class sends only getStatus
     * and getDeltaDb.
     */
    protected enum DB_UPDATE_RPC_METHOD_NAMES {
        checkDBUpdates,
        downloadDeltaDB,
        getStatus,
        getDeltaDb,
    }

    /**
     * Top-level keys of the getStatus reply, each parsed into its own response field.
     */
    protected static final String STATUS_CHECK_JSONOBJECT_DATA = "data";
    protected static final String STATUS_CHECK_JSONOBJECT_PACKAGE = "package";
    protected static final String STATUS_CHECK_JSONOBJECT_VERSION = "version";

    @Override
    public QMDataUpdateStatusCheckResponse checkStatus(String locale, long lastUpdateTimestamp, String appTemplateVersion) throws NetworkManagerException {
        // The RPC URL is derived from the method name, which is also the first argument to the
        // request body builder.
        String httpPostRequest = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name());
        // Distinct from the caller's timestamp: this is the project-wide update time, stored
        // without a locale.
        long packageLastUpdateTimeStamp = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null);
        String userAuthenticationToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.locale = locale;

        // Arguments are positional, so the server sees them in this order: locale, last update,
        // token, package update, template version; redact() comes directly after the token.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name())
                .add(locale)
                .add(lastUpdateTimestamp)
                .add(userAuthenticationToken)
                .redact()
                .add(packageLastUpdateTimeStamp)
                .add(appTemplateVersion)
                .build();
        // Blocks until the reply arrives; a NetworkManagerException propagates out before any
        // parsing or bus registration.
        String resultString = networkManager.callRPCMethodNameSynchronous(
                httpPostRequest,
                currentContext,
                requestBody,
                getBaseQPHeaders(),
                getDataUpdateCallback()
        );
        // Registration covers only the parsing steps, during which parseCheckStatusData may post
        // an OnDatabaseParseFailedEvent.
        QMEventBus.getInstance().register(this);
        QMDataUpdateStatusCheckResponse statusCheckResponse = new QMDataUpdateStatusCheckResponse();
        try {
            JSONObject resultJSONObject = new JSONObject(resultString);
            // Order matters: version parsing never throws, but a missing data key throws before
            // package parsing, so packageData is left unset while versionData is filled.
            statusCheckResponse.versionData = parseCheckVersionData(resultJSONObject);
            statusCheckResponse.dataData = parseCheckStatusData(resultJSONObject);
            statusCheckResponse.packageData = parseCheckStatusPackageData(resultJSONObject);
        } catch (JSONException e) {
            QL.with(mQMContext, this)
                    .key(QL.LOG_KEY.NetworkResponse)
                    .e("Error parsing response from get status into an object.");
        }
        // Reached on both the success path and the JSONException path, since the catch does not
        // return.
        QMEventBus.getInstance().unregister(this);
        return statusCheckResponse;
    }

    @Override
    public QMDataUpdateStatusCheckResponse checkStatus(String locale, String appTemplateVersion) throws NetworkManagerException {
        // Uses the stored per-locale database update time as the version; a stored value of 1500
        // for "en" is sent as the last-update argument.
        long currentVersion = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale);
        return checkStatus(locale, currentVersion,appTemplateVersion);
    }

    /**
     * Adds nothing to NetworkCompletionBaseCallback, because done delegates straight to it, as
     * getDeltaDBCallback also does.
     */
    private NetworkCompletionCallback getDataUpdateCallback() {
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                //The base implementation handles this data
                return super.done(headers, result, e);
            }

        };
    }

    @Override
    public String getDeltaDB(String locale) throws NetworkManagerException {
        // Stays null when the request is refused, so null from this method means no delta was
        // fetched.
        String result = null;
        final String rpcUrl = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name());
        final long lastUpdateTimeStamp = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale);
        String userAuthenticationToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();
        QMLogonComponent logonComponent = mQuickEvent.getQuickEventComponent().getLogonComponent();
        // The call is refused only when a logon component exists, its logon type requires
        // authentication and the token is empty; with no logon component, the request goes out
        // even without a token.
        if ((logonComponent != null && logonComponent.getLogonType().requiresAuthentication()) && TextUtility.isEmpty(userAuthenticationToken)) {
            // The logged message records the locale, timestamp and app id, but no token value.
            String errMsg = String.format("getDeltaDB denied due to invalid or null token - locale: %s, lastUpdateTimeStamp: %d, AppId: %s", locale, lastUpdateTimeStamp, mQMContext.getAppId());
            QL.with(mQMContext, this).key(QL.LOG_KEY.DatabaseUpdate).e(errMsg);
        } else {
            NetworkContext currentContext = new NetworkContext();
            currentContext.setAppId(mQuickEvent.getAppId());
            currentContext.locale = locale;

            QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name())
                    .add(locale)
                    .add(lastUpdateTimeStamp)
                    .add(userAuthenticationToken)
                    .redact()
                    .build();

            // Here registration wraps the network call itself, unlike checkStatus, where it wraps
            // only the parsing.
            QMEventBus.getInstance().register(this);
            result = networkManager.callRPCMethodNameSynchronous(
                    rpcUrl,
                    currentContext,
                    requestBody,
                    getBaseQPHeaders(),
                    getDeltaDBCallback());
            QMEventBus.getInstance().unregister(this);

        }
        // Returns the reply string unparsed.
        return result;
    }

    private NetworkCompletionCallback getDeltaDBCallback() {
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                //The base implementation handles this data
                return super.done(headers, result, e);
            }
        };
    }

    /**
     * A missing data key throws JSONException up to checkStatus; a Gson mapping failure is logged,
     * posted on the bus as OnDatabaseParseFailedEvent, and yields null.
     */
    private QMDataUpdateStatusCheckData parseCheckStatusData(JSONObject resultJSON) throws JSONException {
        JSONObject dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_DATA);
        Gson gson = new GsonBuilder().create();
        QMDataUpdateStatusCheckData qmDataUpdateStatusCheckData = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qmDataUpdateStatusCheckData = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckData.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the data response with data " + dataJSONString, e);
            QMEventBus.getInstance().post(new OnDatabaseParseFailedEvent("Error in parsing the data response with data " + dataJSONString));
        }
        return qmDataUpdateStatusCheckData;
    }

    /**
     * A missing version key and a Gson failure both yield null here, with nothing logged and
     * nothing thrown.
     */
    private QMDataUpdateStatusCheckStatus parseCheckVersionData(JSONObject resultJSON) {
        JSONObject dataJSONObject;
        try {
            dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_VERSION);
        } catch (JSONException e) {
            return null;
        }
        Gson gson = new GsonBuilder().create();
        QMDataUpdateStatusCheckStatus qmDataUpdateStatusCheckVersion = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qmDataUpdateStatusCheckVersion = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckStatus.class);
        } catch (Exception e) {
        }
        return qmDataUpdateStatusCheckVersion;
    }

    /**
     * Behaves like parseCheckStatusData for a missing key, but a Gson failure is only logged, with
     * no bus event.
     */
    private QMDataUpdateStatusCheckPackageData parseCheckStatusPackageData(JSONObject resultJSON) throws JSONException {
        JSONObject dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_PACKAGE);
        Gson gson = new GsonBuilder().create();
        QMDataUpdateStatusCheckPackageData qpDataUpdateStatusCheckPackageData = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qpDataUpdateStatusCheckPackageData = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckPackageData.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the package response with data " + dataJSONString, e);
        }
        return qpDataUpdateStatusCheckPackageData;
    }

}
