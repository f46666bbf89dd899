/*
 * Fetches the logged-in user's attendee privacy flags from the server, writes them into the local
 * attendee record and reports the outcome through a QMCallback<Boolean>. getPrivacySettings builds
 * a GET request for the component base URL plus "attendees/<user attendee id>" and passes it to
 * the injected network manager, together with a response handler from getPrivacySettingsCallback.
 * That handler parses the JSON body and copies the flags onto the attendee loaded through the DAO.
 * It then saves the record and passes either parse success or the caught exception to the caller's
 * callback.
 */
package com.dralatix.conference.attendees.service;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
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

import org.json.JSONObject;

public class AttendeesNetworkHelperImpl extends ComponentNetworkRESTHelper implements AttendeesNetworkHelper {


    private AttendeeDAO mAttendeesDAO;
    /**
     * Field initializers run after the superclass constructor, so this reads mQuickEvent as it
     * stands once super(quickEvent, null) has returned.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();
    NetworkManagerInterface networkManager;

    @Override
    public String getRESTComponentPath() {
        // This segment serves as the component path and also as the first part of the relative URL
        // built in getPrivacySettings.
        return "attendees";
    }

    public AttendeesNetworkHelperImpl(QMQuickEvent quickEvent, QMAttendeesComponent component, NetworkManagerInterface networkManager) {
        super(quickEvent, null);
        // qmComponent is an inherited field. It is set here because the superclass constructor
        // received null.
        qmComponent = component;
        // The DAO is cached so the response handler can load and save the attendee named in the
        // reply.
        mAttendeesDAO = component.getQPAttendeeDAO();
        this.networkManager = networkManager;
    }

    @Override
    public void getPrivacySettings(QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getPrivacySettingsCallback(callback);
        String baseComponentUrl = getFullComponentRESTURL();
        // The path is built from the user's attendee id. For example, id "42" gives
        // "attendees/42".
        String componentUrl = getRESTComponentPath() +"/"+ mQuickEvent.getQMUserManager().getUserAttendeeId();
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, getNetworkContext(), null, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    protected NetworkRESTCompletionCallback getPrivacySettingsCallback(final QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(final String result, QPRESTRequestResponse requestResponse, NetworkManagerException networkManagerException) {
                // The base callback decides first. If there was a network error and it returns
                // false, the caller receives false with that exception. If there was an error but
                // it returns true, neither branch below reports, and the method returns false.
                boolean allowTransition = super.done(result, requestResponse, networkManagerException);
                if (networkManagerException != null && !allowTransition) {
                    if(callback!=null){
                        callback.done(false, networkManagerException);
                    }
                    return false;
                }
                if (networkManagerException == null) {
                    boolean parsingFinishedSuccessfully = true;
                    Exception parsingException = null;
                    try{
                        // A malformed body or a missing "attendeeId" makes the JSON library throw.
                        // The catch below turns that into a failed result instead of letting it
                        // propagate.
                        JSONObject obj = new JSONObject(result);
                        String attendeeId = obj.getString("attendeeId");
                        QMAttendee attendee = mAttendeesDAO.init(attendeeId);
                        if(attendee.exists()){
                            if(obj.has("publish")){
                                // Each flag arrives as an int. Only 1 means true, so 0 or 2 gives
                                // false. A key that is absent leaves the stored value unchanged.
                                attendee.setPublish(obj.getInt("publish") == 1);
                            }
                            if(obj.has("allowEmail")){
                                attendee.setAllowEmail(obj.getInt("allowEmail") == 1);
                            }
                            if(obj.has("allowMessage")){
                                attendee.setAllowMessage(obj.getInt("allowMessage") == 1);
                            }
                            if(obj.has("allowPhone")){
                                attendee.setAllowPhone(obj.getInt("allowPhone") == 1);
                            }
                            attendee.save();
                        }
                        // The attendee is invalidated whether or not it exists.
                        attendee.invalidate();
                    }catch(Exception e){
                        // Any exception here, including ones from the DAO or from save, marks the
                        // parse as failed and is passed on to the callback.
                        parsingFinishedSuccessfully = false;
                        parsingException = e;
                    }

                    if (callback != null) {
                        callback.done(parsingFinishedSuccessfully,parsingException);
                        QL.with(mQMContext, this).d(parsingException == null ? "Parsing the body from QP was successful: " + parsingFinishedSuccessfully : "Exception: " + parsingException.getMessage());
                        // This returns true only when parsing succeeded and a callback was given.
                        // Without a callback, the method falls through and returns false even
                        // after a successful save.
                        return parsingException == null;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Each request gets a fresh context carrying the app id and an empty callback key, with
     * caching disabled.
     */
    private NetworkContext getNetworkContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }

}
