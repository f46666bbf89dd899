/*
 * Finishes the handling of a cached survey submission that has been resent, working on a
 * background thread. It reads the retry bundle and finds the quick event for the cached app id,
 * loading it if it is not already present. It then checks that the survey session and survey still
 * exist and sets the attendee's completed-survey record to sent, pending or inactive, depending on
 * the send status. On success it broadcasts a UI update and, if the event has a gamification
 * component, posts survey or quiz events through the event bus. Any exception is logged and
 * swallowed.
 */
package com.dralatix.conference.surveys.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMRefreshQuizResultPage;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.webservice.WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Built by SurveyCallbackReceiver and executed once per received submitSurvey callback; as an
 * AsyncTask, one instance cannot be executed a second time.
 */
class HandleCacheSubmitSurveySuccessAsyncTask extends AsyncTask<Void, Void, Void> {
    final static String TAG = HandleCacheSubmitSurveySuccessAsyncTask.class.getName();

    private Context mContext;
    private Bundle mBundle;
    private final QMMultiEventManager mMultiEventManager;
    private QMDatabaseManager mDatabaseManager;

    /**
     * Only stores the arguments; no bundle data is read until doInBackground runs.
     */
    public HandleCacheSubmitSurveySuccessAsyncTask(Context context, Bundle bundle, QMMultiEventManager multiEventManager) {
        mContext = context;
        mBundle = bundle;
        mMultiEventManager = multiEventManager;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // get the data from the bundle
        try {
            String webserviceParams = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS);
            String attendeeId = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID);
            String cachedAppId = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID);
            String retryStatus = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS);
            // An unknown or missing status name throws here, and the outer catch turns that into a
            // log entry with no record update.
            WEBSERVICE_CACHE_SEND_STATUS retryStatusEnum = WEBSERVICE_CACHE_SEND_STATUS.valueOf(retryStatus);
            // The cached request parameters are a JSON array string; a malformed string throws
            // JSONException and ends the task through the catch.
            JSONArray webserviceParamsJSONArray = new JSONArray(webserviceParams);

            // Index 1 holds the survey session id, so for ["a","s42"] the id is "s42"; an array
            // with fewer than two entries throws.
            String surveySessionId = webserviceParamsJSONArray.getString(1);

            // check to see if the current QMQuickEvent is the one the object
            // being retried is from.
            QMMultiEventManager meManager = getMultiEventManager();

            // Remembered so that, at the end, the cached event's databases are closed only when it
            // is not the event currently in use.
            boolean cachedSubmitIsInSameSnapEvent = meManager.getCurrentQuickEvent().getAppId().equals(cachedAppId);

            // setup for finding qmquickevent
            QMContext qmContext = new QMContext(cachedAppId);

            QMQuickEvent qmQuickEvent = meManager.getQuickEvent(cachedAppId);

            // Falls back to loading the event directly through the field, which holds the same
            // manager that getMultiEventManager returns.
            if (qmQuickEvent == null) {
                //create and load event on demand
                qmQuickEvent = mMultiEventManager.loadQuickEvent(mContext, qmContext);
            }
            // With no event there are no DAOs to build, so the task only logs and returns.
            if (qmQuickEvent == null) {
                QL.with(qmContext, TAG).e(String.format("Could not update the cached survey submit because the QuickEvent could not be found or created. %s",
                        cachedAppId));
            } else {
                // create daos
                SurveySessionDAO surveySessionDAO = createSurveySessionDAO(qmQuickEvent);
                // find the objects
                QMSurveySession qSurveySession = surveySessionDAO.init(surveySessionId, cachedAppId);
                // The session object is invalidated in both branches once it has been checked or
                // its survey id read.
                if (!qSurveySession.exists()) {
                    QL.with(qmContext, this).w("Could not find SurveySession with Id " + surveySessionId);
                    qSurveySession.invalidate();
                } else {

                    // Only the id is kept past this point; submitGamePoints later re-creates the
                    // session and survey objects from their ids.
                    String surveyId = qSurveySession.getSurveyId();
                    qSurveySession.invalidate();
                    SurveyDAO surveyDAO = createSurveyDAO(qmQuickEvent);
                    QMSurvey qSurvey = surveyDAO.init(surveyId);
                    if (!qSurvey.exists()) {
                        QL.with(qmContext, this).w("Could not find Survey with Id " + surveyId);
                        qSurvey.invalidate();
                    } else {
                        qSurvey.invalidate();

                        CompletedSurveyDAO cs_dao = createCompletedSurveyDAO(qmQuickEvent);

                        // The completed record is keyed by session id and attendee id; if it does
                        // not exist, no state changes, but the DAO objects are still invalidated
                        // and the database close check still runs.
                        QMCompletedSurvey cs = cs_dao.init(surveySessionId, attendeeId);

                        if (cs.exists()) {
                            // successful becomes sent, saved under the cached app id, followed by
                            // a UI update broadcast and game points.
                            if (WEBSERVICE_CACHE_SEND_STATUS.successful.equals(retryStatusEnum)) {
                                cs.setState(QMSurveySession.SURVEY_STATE.sent.name());
                                cs.save(cachedAppId);
                                Intent i = new Intent(SurveyCallbackReceiver.UI_UPDATE_KEY);
                                mContext.sendBroadcast(i);

                                //submit game points
                                submitGamePoints(qmQuickEvent, surveySessionDAO, surveyDAO, surveySessionId, cachedAppId, surveyId);
                            } else if (WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again.equals(retryStatusEnum)) {
                                cs.setState(QMSurveySession.SURVEY_STATE.pending.name());
                                cs.save(cachedAppId);
                            } else {
                                cs.inActivate();
                            }
                        }
                        cs.invalidate();

                        // Connections of the current event are left open; only a database opened
                        // for another app id is closed here.
                        if (!cachedSubmitIsInSameSnapEvent) {
                            // then close this connection
                            QMDBContext dbContext = new QMDBContext(cachedAppId, "");
                            (qmQuickEvent).getDatabaseManager().closeDBsForContext(dbContext);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logged through android.util.Log with TAG rather than QL, since the QMContext may not
            // exist when the failure happens early.
            Log.e(TAG, "Error occurred while trying to handle a successful survey submit.", e);
        }
        return null;
    }

    /**
     * Takes fresh session and survey objects from the DAOs passed in, because the ones used in
     * doInBackground were already invalidated. Without a gamification component, no events are
     * posted and only these two objects are invalidated.
     */
    private void submitGamePoints(QMQuickEvent qmQuickEvent, SurveySessionDAO surveySessionDAO, SurveyDAO surveyDAO, String surveySessionId, String cachedAppId, String surveyId) {
        QMSurveySession surveySession = surveySessionDAO.init(surveySessionId, cachedAppId);
        QMSurvey survey = surveyDAO.init(surveyId);
        HashMap<String, QMComponent> map = (HashMap<String, QMComponent>) qmQuickEvent.getQMComponentsByKey();
        if (map.containsKey(QMGamificationComponent.getComponentKey())) {
            QMGamificationComponent comp = (QMGamificationComponent) map.get(QMGamificationComponent.getComponentKey());
            GameCenterDAO gameActivityDAO = comp.getGameCenterDAO();
            QMGameActivity surveyGameActivity = gameActivityDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.allSurvey.name(), true);
            QMGameActivity quizGameActivity = gameActivityDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);
            String objectId = surveySession.getObjectId();
            QMSurvey.SURVEY_TYPE surveyType = survey.getSurveyType();
            // A Survey posts a submitted event with the session's object id plus a completion
            // toast; a Quiz is handled in the next branch; other types post nothing.
            if (surveyGameActivity.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Survey)) {
                QMSurveySubmittedEvent event = new QMSurveySubmittedEvent(objectId);
                QMEventBus.getInstance().post(event);

                QMEventBus.getInstance().post(new QMGamificationToastEvent(qmQuickEvent.getLocaler().getString(L.LABEL_SURVEY_COMPLETE)));

            } else if (quizGameActivity.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Quiz)) {

                // The quiz submitted event is posted only when a quiz link exists for the object
                // id, but the toast and the result page refresh are posted whether or not it does.
                QMGameQuizLink link = gameActivityDAO.initQuizLink(objectId, true);
                if (link.exists()) {
                    QMQuizSubmittedEvent event = new QMQuizSubmittedEvent(objectId);
                    QMEventBus.getInstance().post(event);
                }
                QMEventBus.getInstance().post(new QMGamificationToastEvent(qmQuickEvent.getLocaler().getString(L.LABEL_SURVEY_COMPLETE)));
                QMEventBus.getInstance().post(new QMRefreshQuizResultPage());
                link.invalidate();
            }

            // Both activities are invalidated whichever branch ran, including when neither
            // matched.
            quizGameActivity.invalidate();
            surveyGameActivity.invalidate();
        }

        surveySession.invalidate();
        survey.invalidate();
    }


    /**
     * doInBackground reads the manager through this method; the on-demand load reads the field
     * directly.
     */
    QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }

    QMApplication getApplication() {
        QMApplication qmApplication = (QMApplication) mContext.getApplicationContext();
        return qmApplication;
    }

    QMGlobalsXMLParser createQMGlobalsXMLParser(QMContext qmContext) {
        QMGlobalsXMLParser globalsXMLParser = new QMGlobalsXMLParser(mContext, qmContext);
        return globalsXMLParser;
    }

    /**
     * Each DAO is built from the given quick event's context, locale manager and database manager,
     * so it reads the cached event's data even when that is not the current event.
     */
    SurveySessionDAO createSurveySessionDAO(QMQuickEvent qmQuickEvent) {
        SurveySessionDAO surveySessionDAO = new SurveySessionDAOImpl(
                mContext.getApplicationContext(), qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), qmQuickEvent.getDatabaseManager(), qmQuickEvent);
        return surveySessionDAO;
    }

    SurveyDAO createSurveyDAO(QMQuickEvent qmQuickEvent) {
        SurveyDAO surveyDAO = new SurveyDAOImpl(
                mContext.getApplicationContext(), qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), qmQuickEvent.getDatabaseManager(), qmQuickEvent);
        return surveyDAO;
    }

    /**
     * Unlike the other two DAOs, this one is given neither the application context nor the quick
     * event itself.
     */
    CompletedSurveyDAO createCompletedSurveyDAO(QMQuickEvent qmQuickEvent) {
        CompletedSurveyDAO completedSurveyDAO =
                new CompletedSurveyDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), qmQuickEvent.getDatabaseManager());
        return completedSurveyDAO;
    }
}
