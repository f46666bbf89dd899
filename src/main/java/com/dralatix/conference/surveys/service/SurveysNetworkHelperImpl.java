/*
 * Talks to the server for the surveys component: it posts one filled-in survey through an RPC call
 * and pulls the user's survey results through a REST GET, then writes those results into local
 * records. Each request gets a fresh NetworkContext from getCurrentContext and ends in an
 * anonymous callback that reports a Boolean to the caller's QMCallback. A sync sends the stored
 * last-update timestamp, and only a fully matched response moves that timestamp forward to the
 * server's Last-Modified time. The DAOs all come from the component passed to the constructor.
 */
package com.dralatix.conference.surveys.service;

import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveysNetworkHelperImpl extends ComponentNetworkRESTHelper implements SurveysNetworkHelper {

    NetworkManagerInterface networkManager;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private SurveySessionDAO mSurveySessionDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    /**
     * Key under which the sync timestamp is stored, set to the component name in the constructor
     * and used both to read and to write it.
     */
    private String lastServerUpdateType;
    /**
     * Last id given to a new completed-survey record; it lives only in memory on this instance and
     * starts at zero, so ids are kept distinct only among records made by the same instance.
     */
    private long mLastCompletedSurveyId;
    @Override
    public String getRESTComponentPath() {
        // URL for network call to sync and get the answers and questions
        return "survey-results";
    }

    public SurveysNetworkHelperImpl(QMQuickEvent qmQuickEvent,
                                    NetworkManagerInterface networkManager,
                                    QMSurveysComponent component,
                                    LastServerUpdateDAO serverUpdateDAO) {

        super(qmQuickEvent, component);
        mCompletedSurveyDAO = component.getCompletedSurveysDAO();
        this.networkManager = networkManager;
        mLastServerUpdateDAO = serverUpdateDAO;
        mSurveySessionDAO = component.getSurveySessionDAO();
        lastServerUpdateType = QMSurveysComponent.getComponentName();
        mSurveyResponseDAO = component.getSurveyResponseDAO();
    }

    @Override
    public void submitSurvey(QMCallback<Boolean> callback,
                             String surveySessionId,
                             ArrayList<ArrayList<String>> responses,
                             QMCallback<Integer> progressCallback) {

        //progressCallback is not currently used.
        NetworkCompletionCallback networkCompletionCallback = getUpdateSurveysCallback(callback);
        // The enum constant's name is both the RPC method in the URL and the method named in the
        // JSON body, so the two always match.
        String url = mQuickEvent.getRPCUrl(SURVEY_RPC_METHOD_NAMES.submitSurvey.name());
        QPJsonRequestBody requestBody =
                new QPJsonRequestBody.Builder(SURVEY_RPC_METHOD_NAMES.submitSurvey.name())
                        .add(mUserManager.getUserAuthenticationToken())
                        .redact()
                        .add(surveySessionId)
                        .add(responses)
                        .build();

        networkManager.callRPCMethodName(
                url,
                getCurrentContext(),
                requestBody,
                getBaseQPHeaders(),
                networkCompletionCallback
        );
    }

    @Override
    public void syncSurveys(QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkCompletionCallback = syncSurveysCallback(callback);
        NetworkContext networkContext = getCurrentContext();
        // getCurrentContext turns caching on; a sync switches it off, while a submit keeps it on.
        networkContext.cacheRequired = false;
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();
        String userAttendeeId = mUserManager.getUserAttendeeId();
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(userAttendeeId, lastServerUpdateType, null);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", String.valueOf(lastServerUpdate));
        networkManager.callREST(
                NetworkManagerInterface.RESTMethod.GET,
                baseComponentUrl,
                componentUrl,
                networkContext,
                null,
                getBaseQPHeaders(),
                parameters,
                networkCompletionCallback);
    }

    /**
     * Builds the completion callback for a submit. The base class looks at the result first; if it
     * handled an error, the caller is not called and false is returned. An unhandled error whose
     * message equals the name of L.ALERT_MESSAGE_CACHED reaches the caller as true with the
     * exception attached, and true is returned; any other unhandled error reaches the caller as
     * false and false is returned. A result with no error gives the caller true and no exception.
     */
    public NetworkCompletionCallback getUpdateSurveysCallback(final QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers,
                                String response,
                                NetworkManagerException networkManagerException) {
                boolean returnValue = true;
                boolean exceptionHandled = super.done(headers, response, networkManagerException);

                boolean gotSuccessfulResponse = networkManagerException == null;

                if (!gotSuccessfulResponse && !exceptionHandled) {
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), networkManagerException.getErrorMessage())) {
                        if (callback != null) {
                            callback.done(true, networkManagerException);
                        }
                    } else {
                        if (callback != null) {
                            callback.done(false, networkManagerException);
                        }
                        returnValue = false;
                    }

                } else {
                    if (gotSuccessfulResponse) {
                        if (callback != null) {
                            callback.done(true, null);
                        }
                    } else {
                        returnValue = false;
                    }
                }
                return returnValue;
            }
        };

        return networkCompletionCallback;
    }

    /**
     * Builds the completion callback for a sync. An error the base class left unhandled goes to
     * the caller as false; one it handled returns false without calling the caller. A good
     * response is read as a JSON array of surveys, each with its completion stored and its answers
     * saved.
     */
    protected NetworkRESTCompletionCallback syncSurveysCallback(final QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkCompletionCallback = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String response,
                                QPRESTRequestResponse requestResponse,
                                NetworkManagerException networkManagerException) {
                boolean exceptionHandled = super.done(response, requestResponse, networkManagerException);

                if (networkManagerException != null && !exceptionHandled) {
                    // Pass an exception to callback and return false, otherwise, handle successful response.
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                        return false;
                    }
                } else if (networkManagerException == null) {
                    boolean success = false;
                    Exception ex = null;
                    try {
                        // Starts true and is cleared by any survey whose session is not stored
                        // locally, or by an exception; it decides whether the timestamp moves and
                        // what the caller is told.
                        success = true;
                        JSONArray surveyArray = new JSONArray(response);
                        for (int i = 0; i < surveyArray.length(); i++) {
                            JSONObject surveyJSON = surveyArray.getJSONObject(i);
                            String surveySessionId = surveyJSON.getString("surveySessionId");
                            String surveyId = surveyJSON.getString("surveyId");

                            QMSurveySession qmSurveySession = mSurveySessionDAO.init(surveySessionId);
                            // Only sessions already stored on the device get a completed record
                            // marked sent.
                            if (qmSurveySession.exists()) {
                                QMCompletedSurvey qmCompletedSurvey = mCompletedSurveyDAO.init(surveySessionId, mQuickEvent.getQMUserManager().getUserAttendeeId());
                                // No record yet exists for this session and attendee, so the empty
                                // lookup is released and a fresh record with a new id takes its
                                // place.
                                if (!qmCompletedSurvey.exists()) {
                                    qmCompletedSurvey.invalidate();
                                    qmCompletedSurvey = mCompletedSurveyDAO.init();
                                    // The id is taken from the current time in seconds, raised
                                    // above the last id handed out so records saved in the same
                                    // second stay distinct. Existing records keep their id.
                                    mLastCompletedSurveyId = Math.max(Long.parseLong(DateTimeExtensions.getCurrentTimeMillis()), mLastCompletedSurveyId + 1);
                                    qmCompletedSurvey.setCompletedSurveyId(String.valueOf(mLastCompletedSurveyId));
                                }
                                qmCompletedSurvey.setSurveySessionId(surveySessionId);
                                qmCompletedSurvey.setAttendeeId(mQuickEvent.getQMUserManager().getUserAttendeeId());
                                qmCompletedSurvey.setState(QMSurveySession.SURVEY_STATE.sent.name());
                                qmCompletedSurvey.save();
                                qmCompletedSurvey.invalidate();

                            } else {
                                // The loop goes on: later surveys are still handled, and this
                                // survey's answers are still saved below.
                                success = false;
                            }
                            qmSurveySession.invalidate();

                            // Maps question id to its stored answer. Rows with a real answer id
                            // are grouped, each later id placed in front with a comma, so ids a1
                            // then a2 give "a2,a1". An answer id that is empty or the text "null"
                            // falls back to the free-text answer, if not empty, which replaces
                            // whatever the question held.
                            HashMap<String, String> questionAnswerSet = new HashMap<>();
                            // A missing key in any entry throws JSONException and sends control to
                            // the catch below; records saved for earlier entries stay saved.
                            JSONArray questionArray = surveyJSON.getJSONArray("questions");
                            for (int j = 0; j < questionArray.length(); j++) {
                                JSONObject questionJSON = questionArray.getJSONObject(j);
                                String questionId = questionJSON.getString("surveyQuestionId");
                                String answerKey = "answer";
                                String answer = questionJSON.getString(answerKey);
                                String answerId = questionJSON.getString("surveyAnswerId");
                                if (!TextUtility.isEmpty(answerId) && !"null".equalsIgnoreCase(answerId)) {
                                    String currentAnswers = questionAnswerSet.get(questionId);
                                    if (currentAnswers != null) {
                                        answerId += "," + currentAnswers;
                                    }
                                    questionAnswerSet.put(questionId, answerId);
                                } else if (!TextUtility.isEmpty(answer)){
                                    questionAnswerSet.put(questionId, answer);
                                }

                            }

                            mSurveyResponseDAO.saveSurveyResponse(
                                    mUserManager.getUserAttendeeId(),
                                    surveySessionId,
                                    surveyId,
                                    questionAnswerSet);


                        }
                        // The timestamp moves only when every survey matched a local session;
                        // otherwise the next sync sends the old timestamp again.
                        if (success) {
                            updateLastServerUpdateTimestamp(requestResponse);
                        }
                    } catch (Exception e) {
                        success = false;
                        ex = e;
                    }

                    if (callback != null) {
                        callback.done(success, ex);
                        QL.with(mQuickEvent.getQMContext(), this).d(ex == null ? "Parsing the survey body from QP was successful: " + success : "Exception: " + ex.getMessage());
                        // True whenever no exception occurred, even if success is false; without a
                        // caller callback control falls through to return false.
                        return ex == null;
                    }

                }
                return false;
            }
        };
        return networkCompletionCallback;
    }

    /**
     * Stores the server's Last-Modified time, in seconds, as this attendee's sync timestamp. The
     * header is parsed with the HTTP date pattern, and dividing by 1000 drops the milliseconds, so
     * 1700000000999 ms becomes 1700000000. Without the header the stored value is read and written
     * back unchanged. A bad date throws ParseException to the caller.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse requestResponse) throws ParseException {

        String lastModifiedServerTime = requestResponse.getResponseHeaders().get("Last-Modified");
        String userAttendeeId = mUserManager.getUserAttendeeId();
        // Keep the stored timestamp unless the server response has a 'Last-Modified' value
        long updateVintageTimeStamp = mLastServerUpdateDAO.getLastServerUpdate(userAttendeeId, lastServerUpdateType, null);
        if (!TextUtility.isEmpty(lastModifiedServerTime)) {
            Date lastServerModifiedDate = DateTimeExtensions.parseFormattedDate(lastModifiedServerTime, "EEE',' dd MMM yyyy HH:mm:ss z");
            // Convert milliseconds to seconds
            updateVintageTimeStamp = lastServerModifiedDate.getTime() / 1000;
        }

        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, updateVintageTimeStamp);
    }

    /**
     * Makes a new context on every call, so a caller can change its copy, as syncSurveys does,
     * without touching others.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext network_context = new NetworkContext();
        network_context.setAppId(mQuickEvent.getAppId());
        network_context.attendeeId = mUserManager.getUserAttendeeId();
        network_context.callbackKey = "com.dralatix.callback.SurveyCallbackReceiver";
        network_context.cacheRequired = true;
        return network_context;
    }

    /**
     * Replaces the inherited quick event that later URL lookups, contexts and log calls read.
     */
    public void setQMQuickEvent(QMQuickEvent quickEvent) {
        this.mQuickEvent = quickEvent;
    }

    /**
     * Replaces the user manager that later calls read for the token and attendee id.
     */
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

    protected static enum SURVEY_RPC_METHOD_NAMES {
        submitSurvey
    }

}
