/*
 * Talks to the server for My Documents and writes the results into the local favourites. A fetch
 * sends the stored per-attendee timestamp, saves each returned favourite through MyDocumentDAO and
 * then stores the response's Last-Modified time for the next fetch. Add and delete send PUT and
 * DELETE to my-documents/<id>. Each completion callback first lets
 * NetworkRESTCompletionBaseCallback handle the error and then reports to the caller's QMCallback
 * only when the base did not handle it.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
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
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDocumentsNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyDocumentsNetworkHelper {

    private MyDocumentDAO mMyDocumentDAO;
    private DocumentDAO mDocumentDAO;
    private QMDocumentsComponent mDocumentsComponent;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    QMContext mQMContext;
    NetworkManagerInterface networkManager;
    private String lastServerUpdateType;

    public MyDocumentsNetworkHelperImpl(QMQuickEvent quickEvent, QMMyDocumentsComponent documentsComponent,
                                        LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType,
                                        NetworkManagerInterface networkManager) {
        super(quickEvent, documentsComponent);

        this.mQuickEvent = quickEvent;
        // The documents component comes from the quick event, not from the constructor argument;
        // that argument only supplies the My Documents DAO.
        this.mDocumentsComponent = mQuickEvent.getQuickEventComponent().getDocumentsComponent();
        mDocumentDAO = mDocumentsComponent.getDocumentDAO();
        // Read once here, so a DAO set on the component later through setMyDocumentDAO is not seen
        // by this helper.
        mMyDocumentDAO = documentsComponent.getMyDocumentDAO();
        mQMContext = mQuickEvent.getQMContext();
        // mQuickEvent and mUserManager are not declared in this class; they are assigned here and
        // used by every request and callback below.
        mUserManager = quickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
        this.networkManager = networkManager;
    }

    @Override
    public String getRESTComponentPath() {
        return QMMyDocumentsComponent.getComponentKey();
    }

    @Override
    public String getFullComponentRESTURL() {
        // For a documents key of docs and version 3, the base is <REST url>/component/docs/3; each
        // call then appends my-documents, plus /<id> for add and delete.
        return mQuickEvent.getRESTUrl() + "/component/" + mDocumentsComponent.getKey() + "/" + mDocumentsComponent.getVersion();
    }

    @Override
    public void getMyDocuments(QMCallback<Integer> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getMyDocumentsCallback(callback);

        NetworkContext networkContext = getCurrentContext();
        // Caching is turned off only for the fetch; add and delete use getCurrentContext
        // unchanged, with caching on.
        networkContext.cacheRequired = false;
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();
        // The timestamp is stored per attendee id and per lastServerUpdateType, and it is sent
        // with the selected locale as query parameters.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", String.valueOf(lastServerUpdate));
        parameters.put("locale", mQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, networkContext, null, getBaseQPHeaders(), parameters, networkRESTCompletionCallback);
    }

    @Override
    public void addMyDocument(QMCallback<Boolean> callback, String documentId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = addMyDocumentCallback(callback);
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath() + "/" + documentId;
        String json = "{\"\",\"\"}";

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, baseComponentUrl, componentUrl, getCurrentContext(), json, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    @Override
    public void deleteMyDocument(QMCallback<Boolean> callback, String documentId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = deleteMyDocumentCallback(callback);

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath() + "/" + documentId;

        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE, baseComponentUrl, componentUrl, getCurrentContext(), null, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    /**
     * Each request gets a new context, so a change such as the cache flag in getMyDocuments
     * affects that request only.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;

        return currentContext;
    }

    /**
     * Returns true only when a callback was given, at least one object was parsed and nothing
     * failed. For example, if the third of three array items has no documentId, two favourites
     * stay saved, the callback gets (2, JSONException), the timestamp is not updated and the
     * method returns false.
     */
    protected NetworkRESTCompletionCallback getMyDocumentsCallback(QMCallback<Integer> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse restResponse, NetworkManagerException networkManagerException) {
                boolean exceptionHandled = super.done(result, restResponse, networkManagerException);

                // An error that the base callback has already handled produces no callback call
                // and falls through to return false.
                if (networkManagerException != null && !exceptionHandled) {
                    if (null != callback) {
                        callback.done(0, networkManagerException);
                    }
                } else if (networkManagerException == null) {
                    Exception parsingException = null;
                    int numObjectsInResponse = 0;

                    try {
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            QMMyFavorite myFav = parseMyFavouriteObject(obj);
                            myFav.save();
                            myFav.invalidate();
                            numObjectsInResponse++;
                        }
                        // Reached only after every item has been saved, so a parse failure leaves
                        // the old timestamp and the next fetch asks for the same range again.
                        updateLastServerUpdateTimestamp(restResponse);

                    } catch (Exception e) {
                        parsingException = e;
                    }

                    if (null != callback) {
                        callback.done(numObjectsInResponse, parsingException);

                        QL.with(mQMContext, this).d(parsingException == null ? "Parsing the Notes body from QP was successful" : "Exception: " + parsingException.getMessage());
                        return numObjectsInResponse > 0 && parsingException == null;
                    }
                }
                return false;
            }

        };
    }

    /**
     * A missing documentId or isMyFavourite throws a JSONException. Any isMyFavourite value other
     * than the text true makes the row inactive.
     */
    private QMMyFavorite parseMyFavouriteObject(JSONObject jsonObject) throws JSONException {
        String documentId = jsonObject.getString("documentId");
        boolean isMyFav = jsonObject.getString("isMyFavourite").equals("true");
        String attendeeId = mUserManager.getUserAttendeeId();
        String objectType = mDocumentDAO.getObjectTypeName();

        QMMyFavorite myFav = mMyDocumentDAO.init(documentId, attendeeId, objectType);
        // When there is no stored row for this attendee, document and type, a new one is created
        // with a random favourite id; otherwise the existing row is updated in place.
        if (!myFav.exists()) {
            myFav = mMyDocumentDAO.init();
            myFav.setAttendeeId(attendeeId);
            myFav.setMyFavouriteObjectId(documentId);
            myFav.setObjectType(objectType);
            myFav.setMyFavouriteId(TextUtility.generateRandomString());
        }
        myFav.setIsActive(isMyFav);
        return myFav;
    }

    /**
     * A missing or empty Last-Modified header writes the current stored value back unchanged. A
     * header in a form that does not match the pattern throws a ParseException, which the fetch
     * callback reports as its parsing error.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse restResponse) throws ParseException {
        //Get the Last-Modified from headers
        String timestamp = restResponse.getResponseHeaders().get("Last-Modified");
        //Default to the stored timestamp when no header is returned
        long myDocumentsUpdateVintageTimeStamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        //Convert that String to Date
        if (!TextUtility.isEmpty(timestamp)) {
            // The header is read in HTTP date form, and the milliseconds are divided by 1000. For
            // example, 1,700,000,000,000 ms is stored as 1,700,000,000 seconds.
            Date dateTime = DateTimeExtensions.parseFormattedDate(timestamp, "EEE',' dd MMM yyyy HH:mm:ss z");
            //get seconds from date and set as vintage
            myDocumentsUpdateVintageTimeStamp = dateTime.getTime() / 1000;
        }
        //set the correct last update for this activity
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, myDocumentsUpdateVintageTimeStamp);
    }

    /**
     * Without a callback, this returns false even when the request succeeded. An error already
     * handled by the base callback is not passed on.
     */
    protected NetworkRESTCompletionCallback addMyDocumentCallback(QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String s, QPRESTRequestResponse qpRestRequestResponse, NetworkManagerException e) {
                boolean exceptionHandled = super.done(s, qpRestRequestResponse, e);

                if (callback != null) {
                    QL.with(mQMContext, this).d(e == null ? "Document successfully added to Favourites in QP" : "Did not add to My Documents in QP");
                    if (e != null && !exceptionHandled) {
                        callback.done(false, e);
                    } else if (e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Follows the same pattern as addMyDocumentCallback: true only on success with a callback, and
     * handled errors are not passed to the caller.
     */
    protected NetworkRESTCompletionCallback deleteMyDocumentCallback(QMCallback<Boolean> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String s, QPRESTRequestResponse qpRestRequestResponse, NetworkManagerException e) {
                boolean exceptionHandled = super.done(s, qpRestRequestResponse, e);
                if (callback != null) {
                    QL.with(mQMContext, this).d(e == null ? "Document successfully removed from Favourites in QP" : "Did not remove from My Documents in QP");
                    if (e != null && !exceptionHandled) {
                        callback.done(false, e);
                    } else if (e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
