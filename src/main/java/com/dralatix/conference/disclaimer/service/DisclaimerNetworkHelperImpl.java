/*
 * Downloads the disclaimer for the selected locale from the component's REST path and stores it
 * through the DAO. getDisclaimer sends a GET request with a locale parameter and a fresh network
 * context that does not require caching. The completion callback parses the JSON reply, updates or
 * creates the local disclaimer record, saves it, and reports the result to the caller's optional
 * callback.
 */
package com.dralatix.conference.disclaimer.service;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DisclaimerNetworkHelperImpl extends ComponentNetworkRESTHelper<QMDisclaimerComponent> implements DisclaimerNetworkHelper {

    private static final String DISCLAIMER = "disclaimer";

    NetworkManagerInterface networkManager;

    /**
     * Copied from the component at construction, so the component must have built its DAO before
     * this helper is created.
     */
    private DisclaimerDAO mDisclaimerDAO;

    @Override
    public String getRESTComponentPath() {
        return DISCLAIMER;
    }

    public DisclaimerNetworkHelperImpl(QMQuickEvent quickEvent, QMDisclaimerComponent component, NetworkManagerInterface networkManager) {
        super(quickEvent, component);
        mDisclaimerDAO = component.getDisclaimerDAO();
        this.networkManager = networkManager;
    }

    @Override
    public void getDisclaimer(QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getDisclaimerCallback(callback);
        String baseComponentUrl = getFullComponentRESTURL();
        // The relative path is the component path plus a trailing slash, for example disclaimer/,
        // resolved against the full component URL.
        String componentUrl = getRESTComponentPath() + "/";
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("locale", mQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        // GET with no request body; the locale travels as a query parameter.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, getNetworkContext(), null, getBaseQPHeaders(), parameters, networkRESTCompletionCallback);
    }

    protected NetworkRESTCompletionCallback getDisclaimerCallback(final QMCallback<Boolean> callback){
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse restRequest, NetworkManagerException e) {
                // The base callback gets the first chance to deal with an error; only an error it
                // did not handle reaches the caller as a failure.
                boolean wasHandledProperly = super.done(result, restRequest, e);

                if (e != null && !wasHandledProperly) {
                    if (callback != null) {
                        callback.done(false, e);
                    }
                } else if (e == null) {
                    Exception exception = null;
                    boolean isSuccess = true;
                    try {
                        // A missing disclaimerId, body, title or required key throws before
                        // save(), so nothing is stored and the callback receives false with that
                        // exception.
                        JSONObject jsonObj = new JSONObject(result);

                        String disclaimerId = jsonObj.getString("disclaimerId");
                        // Looks up the stored record by the server id; if none exists a new record
                        // is created instead, and the setters below write the id in either case.
                        QMDisclaimer disclaimerObject = mDisclaimerDAO.init(disclaimerId);
                        if (!disclaimerObject.exists()) {
                            disclaimerObject.invalidate();
                            disclaimerObject = mDisclaimerDAO.init();
                        }
                        String disclaimerBody = jsonObj.getString("body");
                        String disclaimerTitle = jsonObj.getString("title");
                        boolean disclaimerRequired = jsonObj.getBoolean("required");
                        disclaimerObject.setDisclaimerId(disclaimerId);
                        disclaimerObject.setBody(disclaimerBody);
                        disclaimerObject.setTitle(disclaimerTitle);
                        disclaimerObject.setRequired(disclaimerRequired);
                        disclaimerObject.save();
                        disclaimerObject.invalidate();

                    } catch (Exception e2) {
                        exception = e2;
                        isSuccess = false;
                    }
                    if (callback != null) {
                        callback.done(isSuccess, exception);
                        // Logging and the boolean return run only when a callback was given;
                        // without one, control falls through to return false.
                        QL.with(mQuickEvent.getQMContext(), this).d(exception == null ? "Parsing the body from QP was successful: " + isSuccess : "Exception: " + exception.getMessage());
                        return exception == null;
                    }
                }
                // Reached after an error the base callback handled, or when no callback was
                // passed, even if the save succeeded.
                return false;
            }
        };
    }

    private NetworkContext getNetworkContext() {
        // Each request gets its own context carrying the app id and an empty callback key, with
        // caching not required.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }
}
