/*
 * Derives a hashed app identifier from the package name, then issues GET (fetch) or PUT (refresh)
 * REST calls whose path combines that identifier with the device UDID. Both calls share one
 * completion callback that checks the response shape and parses it into the single token object
 * given to the constructor. The caller's callback always receives that same instance, so its
 * fields reflect the latest successful parse.
 */
package com.dralatix.analytics.kinesis.network;

import android.content.Context;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextEncryptionUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KinesisAnalyticsNetworkHelperImpl extends BaseNetworkHelper implements KinesisAnalyticsNetworkHelper {

    private final Context mContext;
    private final QMQuickEvent mQuickEvent;
    final NetworkManagerInterface mNetworkManager;
    /**
     * Shared token instance that every successful response overwrites in place and that every
     * caller callback receives.
     */
    final QMACLToken mACLToken;
    final QMNetworkHelper mNetworkHelper;

    public KinesisAnalyticsNetworkHelperImpl(Context context, QMQuickEvent quickEvent, QMACLToken aclToken) {
        super(quickEvent);
        mContext = context;
        mQuickEvent = quickEvent;
        // Resolved once here, so all REST calls go through the network manager of the quick event
        // passed in.
        mNetworkManager = mQuickEvent.getQuickEventComponent().getNetworkManager();
        mACLToken = aclToken;
        mNetworkHelper = new QMNetworkHelper();
    }

    @Override
    public String getUniqueAppIdentifier() {
        String uniqueAppID;
        try {
            byte[] salt = TextEncryptionUtility.getSalt().getBytes();
            //Hash of the package name using one thousand iterations
            byte[] caspianHashByte = TextEncryptionUtility.getHash(mContext.getPackageName(),
                    1000,
                    salt,
                    128);
            String caspianHash = TextEncryptionUtility.toHex(caspianHashByte);
            uniqueAppID = caspianHash;
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).e("Unable to generate unique app identifier - defaulting to appId");
            uniqueAppID = mQuickEvent.getAppId();
        }
        return uniqueAppID;

    }

    private String getCaspianBaseURL() {
        // Base URL comes from the analytics service's "caspianAclBaseUrl" field, so both REST
        // calls depend on that configuration being present.
        return mQuickEvent.getAnalyticsService().getField("caspianAclBaseUrl");
    }

    @Override
    public void getAWSToken(String uniqueAppIdentifier, QMCallback<QMACLToken> callback) {
        String opName = "getToken";
        String caspianDomain = getCaspianBaseURL();
        String apiPath = "v1/" + opName + "/" + uniqueAppIdentifier + "/" + mAnalyticsHelper.getUDID();
        NetworkRESTCompletionCallback getAWSTokenCallback = getAWSTokenCallback(callback);
        NetworkContext networkContext = getCurrentContext(true);
        Map<String, String> headers = getBaseQPHeaders();

        mNetworkManager.callREST(
                NetworkManagerInterface.RESTMethod.GET,
                caspianDomain,
                apiPath,
                networkContext,
                "",
                headers,
                null,
                getAWSTokenCallback);

    }

    @Override
    public void refreshAWSToken(String uniqueAppIdentifier, QMACLToken qmACLToken, QMCallback<QMACLToken> callback) {
        String opName = "refreshToken";
        String caspianDomain = getCaspianBaseURL();
        String apiPath = "v1/" + opName + "/" + uniqueAppIdentifier + "/" + mAnalyticsHelper.getUDID();
        NetworkRESTCompletionCallback getAWSTokenCallback = getAWSTokenCallback(callback);
        NetworkContext networkContext = getCurrentContext(true);


        // The body takes the form {"identityId": ..., "token": ...}, read from the token passed in
        // rather than from the shared field.
        JSONObject refreshTokenJson = new JSONObject();
        try {
            refreshTokenJson.put("identityId", qmACLToken.getKinesisIdentityId());
            refreshTokenJson.put("token", qmACLToken.getKinesisToken());
        } catch (JSONException e) {}
        String tokenBody = refreshTokenJson.toString();

        mNetworkManager.callREST(
                NetworkManagerInterface.RESTMethod.PUT,
                caspianDomain,
                apiPath,
                networkContext,
                tokenBody,
                getBaseQPHeaders(),
                null,
                getAWSTokenCallback);

    }

    private NetworkRESTCompletionCallback getAWSTokenCallback(final QMCallback<QMACLToken> callback) {
        // One factory serves both fetch and refresh, so the two calls parse replies identically
        // and report through the same path.
        NetworkRESTCompletionCallback getAWSTokenCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
                // The base callback runs first, before this method inspects the result.
                super.done(result, response, exception);
                boolean success = (null == exception);

                // Parsing only happens when a caller callback exists, so with a null callback the
                // shared token is never updated.
                if (success && callback != null) {
                    try {
                        JSONObject responseObj = new JSONObject(result);
                        // All three top-level keys must be present; otherwise the call counts as
                        // failed, and the token keeps its previous values.
                        if(responseObj.has("identityToken") && responseObj.has("credentials") && responseObj.has("kinesisResource")) {
                            parseGetTokenResponse(responseObj);
                        } else {
                            success = false;
                            QL.with(mQuickEvent.getQMContext(), this).e("Invalid response for getToken REST call");
                        }
                    } catch (JSONException jsonException) {
                            QL.with(mQuickEvent.getQMContext(), this).e("Error parsing success response for log on ", jsonException);
                    }
                }

                // The caller gets the shared token together with the network exception, so a
                // missing-key reply reaches it with a null exception; only this method's return
                // value marks that case as failed.
                if (callback != null) {
                    callback.done(mACLToken, exception);
                }
                return success;
            }
        };
        return getAWSTokenCallback;
    }

    /**
     * Builds a request context from the app id and user attendee id; both REST calls pass true for
     * caching.
     */
    private NetworkContext getCurrentContext(boolean cache) {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.cacheRequired = cache;
        return currentContext;
    }

    /**
     * Copies identity, credential and resource fields in that order; getString throws on a missing
     * nested key after earlier setters have run, so the token can be left with some new and some
     * old values.
     */
    private void parseGetTokenResponse(JSONObject responseObj) throws JSONException {
        //Parse out identityToken
        JSONObject identityObject = responseObj.getJSONObject("identityToken");
        String identityId = identityObject.getString("identityId");
        String token = identityObject.getString("token");

        mACLToken.setKinesisIdentityId(identityId);
        mACLToken.setKinesisToken(token);

        //Parse out credentials
        JSONObject credentialsObject = responseObj.getJSONObject("credentials");
        String accessKeyId = credentialsObject.getString("accessKeyId");
        String secretAccessKey = credentialsObject.getString("secretAccessKey");
        String sessionToken = credentialsObject.getString("sessionToken");
        String expiration = credentialsObject.getString("expiration");

        mACLToken.setAccessKeyId(accessKeyId);
        mACLToken.setSecretAccessKey(secretAccessKey);
        mACLToken.setSessionToken(sessionToken);
        mACLToken.setExpiration(expiration);

        //Parse out kinesisResource
        JSONObject resourceObject = responseObj.getJSONObject("kinesisResource");
        String resourceName = resourceObject.getString("resourceName");
        String region = resourceObject.getString("region");
        String streamName = resourceObject.getString("streamName");

        mACLToken.setResourceName(resourceName);
        mACLToken.setRegion(region);
        mACLToken.setStreamname(streamName);
    }


}
