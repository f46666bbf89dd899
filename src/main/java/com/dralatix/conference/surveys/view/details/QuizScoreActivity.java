/*
 * Shows a quiz score screen inside a toolbar activity. It fetches the surveys component and that
 * component's session and completed-survey DAOs, then builds the score fragment from the launching
 * intent's extras. Before it hands those extras to the fragment, it adds a flag that says whether
 * the current attendee's completed survey has been sent. That flag decides whether the fragment
 * shows the score or a pending message.
 */
package com.dralatix.conference.surveys.view.details;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuizScoreActivity extends QMToolbarFragmentActivity {


    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveySessionDAO mSurveySessionDAO;
    private QMSurveysComponent mSurveysComponent;

    private QMFragment mFragment;

    public QuizScoreActivity() {
        super();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupActivity assigns the component and DAOs, so it must run before any step that reads
        // them; bindContents only picks up the fragment already shown in the content area.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mSurveysComponent = (QMSurveysComponent)getQMComponentByKey(QMSurveysComponent.getComponentKey());
        mCompletedSurveyDAO = mSurveysComponent.getCompletedSurveysDAO();
        mSurveySessionDAO = mSurveysComponent.getSurveySessionDAO();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindFragments() {
        Bundle extras = getIntent().getExtras();

        // The launching intent must carry extras with the survey session id under "ID"; if the key
        // is absent, getLong yields 0.
        long surveySessionId = extras.getLong("ID");

        QMSurveySession qmSurveySession = mSurveySessionDAO.init(surveySessionId);

        QMCompletedSurvey qmCompletedSurvey = mCompletedSurveyDAO.init(qmSurveySession.getSurveySessionId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        // The flag is true only when a completed-survey row exists for this session and attendee
        // and its state string equals the sent state. No row, or a row in any other state, gives
        // false.
        if(qmCompletedSurvey.exists() && qmCompletedSurvey.getState().equals(QMSurveySession.SURVEY_STATE.sent.toString())){
            extras.putBoolean(QMBundleKeys.SURVEY_RESULTS_SENT, true);
        } else{
            extras.putBoolean(QMBundleKeys.SURVEY_RESULTS_SENT, false);
        }

        // Both models are released once the flag is set; the fragment reloads the session itself
        // from the same "ID" value.
        qmSurveySession.invalidate();
        qmCompletedSurvey.invalidate();


        mFragment = mSurveysComponent.getQuizScoreFragment(extras);

        setFragmentContent(mFragment);
    }

    @Override
    protected void bindContents() {
        // Reads back the fragment currently set as content rather than creating a new one.
        mFragment = getCurrentFragmentContent(QMFragment.class);
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
}
