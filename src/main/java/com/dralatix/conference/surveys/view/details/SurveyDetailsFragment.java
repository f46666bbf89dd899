/*
 * Shows one survey session as a detail screen and submits its answers. initData loads the session
 * and its survey type through DAOs from the surveys component, then builds a
 * SurveyDetailsViewFragmentHelper that renders the questions and calls back into this fragment
 * through the two listener interfaces. On submit, the surveys component sends the answers; the
 * callback from updateUICallback then runs on the UI thread, records a completed-survey row, may
 * post gamification events, and either refreshes (quizzes) or returns to the previous state. A
 * broadcast receiver, active from onStart to onStop, and event bus subscriptions rebind or refresh
 * the screen when data changes elsewhere.
 */
package com.dralatix.conference.surveys.view.details;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMRefreshQuizResultPage;
import com.dralatix.conference.surveys.event.QMSurveyOpenEndedUpdatedEvent;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.list.QMSurveysListWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class SurveyDetailsFragment extends QMDetailsViewFragment implements SurveyAnswerSelectedActionListener, SubmitSurveySelectedActionListener {

    public final static String TAG = SurveyDetailsFragment.class.getName();
    /**
     * Request code matched in onActivityResult to reload the helper's data after an open-ended
     * answer screen returns; any other code goes to the superclass.
     */
    public static final int INTENT_OPEN_ENDED_REQUEST_CODE = 0x26E;

    private SurveySessionDAO mSurveySessionDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveyDAO mSurveyDAO;

    private SurveyDetailsViewFragmentHelper mSurveyDetailFragmentHelper;
    /**
     * Set only in initData when arguments are present; later methods dereference it without a null
     * check, so the fragment needs its "ID" argument.
     */
    protected QMSurveySession mSurveySession = null;
    private QMProgressDialogFragment qmProgressDialogFragment;
    /**
     * Stays Survey when there are no arguments; after a submit it decides between refresh and
     * returning to the previous state, and which game event is posted.
     */
    private QMSurvey.SURVEY_TYPE mSurveyType = QMSurvey.SURVEY_TYPE.Survey;

    /**
     * Created lazily and then reused, so register and unregister act on the same receiver
     * instance.
     */
    private BroadcastReceiver mSurveyCacheCallbackReceiver;

    /**
     * Replaces qmComponent so that initializeDAOs takes its DAOs from the given component; it must
     * run before initData to have any effect.
     */
    protected void prepareUnitTestData(QMSurveysComponent surveysComponent) {
        qmComponent = surveysComponent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        super.initData(savedInstanceState);

        Bundle bundle = getArguments();

        // The DAOs must exist before the session and survey can be read below.
        initializeDAOs();

        if (bundle != null) {
            long id = bundle.getLong("ID");
            // Bundle.getLong returns 0 when the "ID" key is missing.
            mDetailObject = mSurveySessionDAO.init(id);
            mSurveySession = (QMSurveySession) mDetailObject;

            QMSurvey survey = mSurveyDAO.init(mSurveySession.getSurveyId());
            mSurveyType = survey.getSurveyType();
            // The survey is read only for its type and is released right afterwards.
            survey.invalidate();

        }

        // Failures here are logged rather than rethrown; the null check below turns a failed
        // helper construction into an IllegalArgumentException, but if attachFragment throws after
        // the helper is assigned, only the log records it.
        try {
            mSurveyDetailFragmentHelper = new SurveyDetailsViewFragmentHelper(getQMQuickEvent(), this, this);
            mDetailViewFragmentHelper = mSurveyDetailFragmentHelper;
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mSurveyDetailFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }
    
    private void initializeDAOs(){
        mSurveySessionDAO = ((QMSurveysComponent)qmComponent).getSurveySessionDAO();
        mCompletedSurveyDAO = ((QMSurveysComponent)qmComponent).getCompletedSurveysDAO();
        mSurveyDAO = ((QMSurveysComponent)qmComponent).getSurveyDAO();
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> widgetSections) {
        super.onLoaderFinish(widgetSections);
        // The title comes from the helper and is set only once the loader has delivered the widget
        // sections.
        setTitle(mSurveyDetailFragmentHelper.getInitialTitle());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so the
        // pair must stay balanced.
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }

    @Override
    protected void registerBusStops() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    protected void registerBroadcastReceivers() {


        // Only broadcasts carrying exactly this action string reach the receiver.
        IntentFilter uIUpdateFilter = new IntentFilter("com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate");

        getActivity().registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), uIUpdateFilter);


    }

    protected void unregisterBroadcastReceivers() {
        getActivity().unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The Handler is bound to the looper of the thread running onReceive, and
                    // bindContents runs 500 ms after each broadcast.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            bindContents();
                        }
                    }, 500);
                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-creates the DAOs only when the session DAO field is still null on resume.
        if (mSurveySessionDAO == null) {
            initializeDAOs();
        }
    }

    @Override
    public void onSurveyAnswerSelected() {
        // The answers list is redrawn only when the helper currently exposes one.
        QMSurveysListWidget<QMSurveyAnswer> mCurrentSurveyAnswersListView = mSurveyDetailFragmentHelper.getSurveyAnswersListWidget();
        if (mCurrentSurveyAnswersListView != null) {
            mCurrentSurveyAnswersListView.draw();
        }
    }

    /**
     * Success false only shows the connection error toast and records nothing. Success true with
     * an exception stores the state pending and takes the toast text from the exception; success
     * true without one stores sent and submits game points.
     */
    private QMCallback<Boolean> updateUICallback() {
        QMCallback<Boolean> cb = new QMCallback<Boolean>() {
            // Stays empty on a clean success, which selects the survey-complete toast below.
            String message = "";

            public void done(final Boolean success, final Exception e) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Dismisses the dialog shown in onSubmitSurveySelected before any outcome
                        // is handled.
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager(), qmProgressDialogFragment);
                        if (success) {

                            QMCompletedSurvey completedSurvey = null;
                            QMSurveySession.SURVEY_STATE surveyState = QMSurveySession.SURVEY_STATE.sent;

                            if (e != null) {
                                surveyState = QMSurveySession.SURVEY_STATE.pending;
                                message = e.getMessage();
                            }else{
                                //Submit to game center
                                submitGamePoints();
                            }

                            try {
                                // Looks up the record for this session and attendee; when none
                                // exists a new one is created whose id is the current time in
                                // milliseconds.
                                completedSurvey = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(mSurveySession.getSurveySessionId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                                if (!completedSurvey.exists()) {
                                    completedSurvey.invalidate();
                                    completedSurvey = mCompletedSurveyDAO.init();
                                    completedSurvey.setCompletedSurveyId(DateTimeExtensions.getCurrentTimeMillis());
                                    completedSurvey.setSurveySessionId(mSurveySession.getSurveySessionId());
                                    completedSurvey.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                                }
                                // Stores the enum name, so the state string is "sent" or
                                // "pending".
                                completedSurvey.setState(surveyState.name());
                                completedSurvey.save();
                                
                                //If the survey allows multiple submissions, clear its answers
                                if(mSurveySession.getMultipleSubmission())
                                	mSurveyDetailFragmentHelper.clearMultipleSubmissionAnswers();
                                
                                reportAnalyticsWithName(QMSurveysComponent.getComponentName(), "sent:primary", getAnalyticsParams());
                            } catch (Exception e) {
                                // A failure while saving is only printed; the toast and the
                                // navigation below still run, and the finally block releases the
                                // record.
                                e.printStackTrace();
                            } finally {
                                if (completedSurvey != null) {
                                    completedSurvey.invalidate();
                                }
                            }
                            // L.valueOf throws for any name that is not an L constant, so an
                            // exception message such as the name of an L key is localized, while
                            // any other text falls back to the connection error message when an
                            // exception was passed.
                            if (TextUtils.isEmpty(message)) {
                                ActivityUtility.showSmartToastMessage(getActivity(), localer.getString(L.LABEL_SURVEY_COMPLETE));
                            } else {
                                String errorMessage;
                                try {
                                    L.valueOf(message);
                                    errorMessage = localer.getString(message); 
                                    
                                } catch (Exception ex) {
                                    if (e != null) {
                                        // Respond with connection error message.
                                        errorMessage = localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE);
                                    } else {
                                        errorMessage = message;
                                    }
                                }
                                
                                ActivityUtility.showSmartToastMessage(getActivity(), errorMessage);
                            }

                            // Quizzes save the user's score and reload this screen; every other
                            // type leaves it through requestReturnToPreviousState.
                            if (mSurveyType == QMSurvey.SURVEY_TYPE.Quiz) {
                                mSurveyDetailFragmentHelper.saveUserQuizScore();
                                refresh();
                            } else {
                                requestReturnToPreviousState();
                            }

                        } else {
                            //Show generic connection error message.
                            ActivityUtility.showShortToastMessage(getActivity(), localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    }
                });
            }
        };

        return cb;
    }
    
    private void submitGamePoints(){
    	// The cast requires the component map to be a HashMap; nothing happens when no
    	// gamification component is registered.
    	HashMap<String, QMComponent> mComponents = (HashMap<String, QMComponent>) qmQuickEvent.getQMComponentsByKey();
		if(mComponents.containsKey(QMGamificationComponent.getComponentKey())){
			QMGamificationComponent gameComp = (QMGamificationComponent) mComponents.get(QMGamificationComponent.getComponentKey());
			GameCenterDAO gameCenterDAO = gameComp.getGameCenterDAO();
			QMGameActivity allSurvey = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.allSurvey.name(), true);
			QMGameActivity quiz = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);
			String surveyObjectId = mDetailObject.getObjectId();
			QMSurvey.SURVEY_TYPE surveyType = mSurveyType;
									
			// A survey event needs the allSurvey activity and type Survey; a quiz event needs the
			// quiz activity, type Quiz and a quiz link for this object id, so other types post
			// nothing.
			if(allSurvey.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Survey)){
				QMSurveySubmittedEvent surveyEvent = new QMSurveySubmittedEvent(surveyObjectId);
				QMEventBus.getInstance().post(surveyEvent);	
			}
			else if(quiz.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Quiz)){
				QMGameQuizLink quizLink = gameCenterDAO.initQuizLink(surveyObjectId, true);								
				if(quizLink.exists()){
					QMQuizSubmittedEvent quizEvent = new QMQuizSubmittedEvent(surveyObjectId);
					QMEventBus.getInstance().post(quizEvent);
				}
					// The quiz link is released whether or not it exists, and both game activities
					// are released on every path inside the component check.
					quizLink.invalidate();
			}
			quiz.invalidate();
			allSurvey.invalidate();
		}
    }

    @Override
    public void onSubmitSurveyIncomplete() {
        // Non-cancelable, so the user must press OK, whose listener does nothing beyond the
        // dialog's own dismissal.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(localer.getString(L.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE))
                .setCancelable(false)
                .setTitle(localer.getString(L.ALERT_ALERT_TITLE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onNextMandatorySurveyQuestionUnAnswered() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(localer.getString(L.ALERT_SURVEY_REQUIRED_QUESTION_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onSubmitSurveySelected(ArrayList<ArrayList<String>> surveyBody) {

        // Kept in a field so the submit callback can dismiss this dialog later.
        qmProgressDialogFragment = ActivityUtility.showProgressDialog(getChildFragmentManager(),
                getQMQuickEvent().getLocaler().getString(L.ALERT_SENDING));

        // The surveys component is looked up from the quick event's component map rather than
        // taken from qmComponent.
        QMSurveysComponent surveysComponent = (QMSurveysComponent) qmQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        surveysComponent.submitSurvey(updateUICallback(), mSurveySession.getSurveySessionId(), surveyBody, null);
    }

    protected void setTitle(String title) {
        setActivityTitle(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The question position is read before initData reloads the helper, so
        // refreshSurveySection can return to the same question; resultCode is not checked for this
        // request.
        if (requestCode == INTENT_OPEN_ENDED_REQUEST_CODE) {
            int questionPosition = mSurveyDetailFragmentHelper.getCurrentSurveyQuestionPosition();
            mSurveyDetailFragmentHelper.initData(mSurveySession);
            mSurveyDetailFragmentHelper.refreshSurveySection(questionPosition);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onSurveyOpenEndedSync(QMSurveyOpenEndedUpdatedEvent event) {
        // Delivered only while registerBusStops has registered this fragment on the event bus.
        mSurveyDetailFragmentHelper.onSurveyOpenEndedSync();
    }
    
    @Subscribe
    public void onRefreshQuizResultPage(QMRefreshQuizResultPage event){
        refresh();
    }
}
