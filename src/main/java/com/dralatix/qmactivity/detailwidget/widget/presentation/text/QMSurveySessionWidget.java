/*
 * Shows one survey session as a row. setDataMapper loads the session's survey and fills an expiry
 * line, the survey title and a question count. It sets the badge and the item click from the
 * session's state for the current attendee. A tap goes through the login screen first when the
 * surveys component requires login, then opens the survey detail unless the survey is a completed
 * non-quiz. Survey objects loaded through the DAO are invalidated once read.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.ParseException;
import java.util.Date;

public class QMSurveySessionWidget extends QMStandardRowWidget<QMSurveySession> {

    private final SurveyDAO mSurveyDAO;
    private final QMQuickEvent mQMQuickEvent;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private Localer mLocaler;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;


    public QMSurveySessionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMSurveySession data,
                                 SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO, SurveyQuestionsSurveyDAO surveyQuestionSurveyDAO, Localer localer, QMQuickEvent quickEvent) {
        super(context, qmContext, styleSheet, qPicContext, data);

        mSurveyDAO = surveyDAO;
        this.mCompletedSurveyDAO = completedSurveyDAO;
        this.mSurveyQuestionsSurveyDAO = surveyQuestionSurveyDAO;
        this.mLocaler = localer;
        this.mQMQuickEvent = quickEvent;
    }

    @Override
    public void setDataMapper() {
        // Loaded fresh for each mapping; it is invalidated at the end of this method, after its
        // title, id and quiz flag have been read.
        QMSurvey survey = mSurveyDAO.init(mQMObject.getSurveyId());

        QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        String endDateTime = mQMObject.getEndTime();
        try {
            // The end time must match "yyyy-MM-dd HH:mm:ss"; a parse failure only logs a warning
            // and leaves the first text line unset. getTime() is in milliseconds and is divided by
            // 1000 to pass seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000. It is
            // formatted in medium form in the event's selected language.
            Date endDate = DateTimeExtensions.parseFormattedDate(endDateTime, "yyyy-MM-dd HH:mm:ss");
            dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_EXPIRES, DateTimeExtensions.formatLocaleDateTime(mContext, (endDate.getTime() / 1000), DateTimeExtensions.FORMAT_MEDIUM, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), false)));
        } catch (ParseException pe) {
            QL.with(qmContext, this).w(QMSurveySessionWidget.class.getName() + ": Unable to parse datetime: " + endDateTime);
        }
        dataMapper.setTextView2Data(survey.getTitle());

        // The count selects singular or plural text; see getSurveyQuestionCountRowText.
        int numberOfQuestions = mSurveyQuestionsSurveyDAO.getNumberOfQuestionsBySurveyId(survey.getSurveyId());
        dataMapper.setTextView3Data(getSurveyQuestionCountRowText(numberOfQuestions));

        String userId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
        QMSurveySession.SURVEY_STATE state = mQMObject.getState(null, mSurveyDAO, mCompletedSurveyDAO, userId);
        // Sent: a quiz shows its score as a rounded percent badge, e.g. 87.6 gives "88%", while a
        // negative score gives an empty badge, and the row stays clickable. Any other sent survey
        // shows the done label, and no click listener is set here.
        if(QMSurveySession.SURVEY_STATE.sent.equals(state)) {
            if (survey.isQuiz()) {
                QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(mQMObject.getSurveySessionId(), userId);
                if(completedSurvey.getScore() >= 0){
                    dataMapper.setBadgeText(String.format("%d%%", Math.round(completedSurvey.getScore())));
                } else {
                    dataMapper.setBadgeText("");
                }
                completedSurvey.invalidate();
                this.setItemClick(getItemClickListener(mQMObject));
            } else {
                dataMapper.setBadgeText(mLocaler.getString(L.BUTTON_DONE));
            }
        } else if(QMSurveySession.SURVEY_STATE.pending.equals(state)) {
            if(survey.isQuiz() || mQMObject.getMultipleSubmission()) {
                this.setItemClick(getItemClickListener(mQMObject));
            }
            dataMapper.setBadgeText(mLocaler.getString(L.LABEL_PENDING));
        } else {
            this.setItemClick(getItemClickListener(mQMObject));

        }

        bindWidgetActionListener();

        survey.invalidate();
        setDataMapper(dataMapper);
    }

    /**
     * Only exactly 1 uses the singular label; 0 and every other count use the plural, e.g. 0 gives
     * the plural text with "0".
     */
    private String getSurveyQuestionCountRowText(int numberOfQuestions) {
        return numberOfQuestions != 1
                ? mLocaler.getString(L.LABEL_SURVEY_QUESTIONS_COUNT, String.valueOf(numberOfQuestions))
                : mLocaler.getString(L.LABEL_SURVEY_QUESTION_COUNT, String.valueOf(numberOfQuestions));
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        mRightActionView.setVisibility(View.GONE);

    }

    @Override
    public void styleView() {
        super.styleView();
        Resources res = mContext.getResources();
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1, res.getInteger(R.integer.subtitle_text_size));
        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
        TextUtility.setTextSize(textView2, res.getInteger(R.integer.normal_text_size));
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, res.getInteger(R.integer.normal_text_size));
        // Values are in pixels: left 3, top 2, right 2, bottom 0.
        textViewsLayout.setPadding(3, 2, 2, 0);
    }
    
	public QMWidgetAction<QMSurveySession> getItemClickListener(
			final QMSurveySession object) {
		return new QMWidgetAction<QMSurveySession>(mContext,object) {
			
            @Override
            public void click(View view, QMSurveySession obj) {
                // The surveys component is looked up by its key in the event's component map on
                // every click.
                final QMSurveysComponent detailComponent = (QMSurveysComponent)mQMQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
                
                if(detailComponent.isLoginRequired()) {
                    Intent intent = mQMQuickEvent.getQMUserManager().getLogOnView();
                    // With a null handler the receiver runs on whichever thread sends the result.
                    // It opens the detail on any result code from the login screen.
                    intent.putExtra("loginCallback", new ResultReceiver(null) { 
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            startSurveyDetailIfAvailable(detailComponent, obj);
                        }
                    });
                    QMSurveySessionWidget.this.mContext.startActivity(intent);
                } else {
                    startSurveyDetailIfAvailable(detailComponent, obj);
                }
            }
		};
	}

    private void startSurveyDetailIfAvailable(QMSurveysComponent component, QMSurveySession obj) {
        QMSurvey survey = mSurveyDAO.init(obj.getSurveyId());
        // Opens the detail unless the session is completed and the survey is not a quiz, so
        // completed quizzes still open. The survey is loaded only for the quiz flag and
        // invalidated afterwards.
        if(!(obj.isCompleted("", mSurveyDAO, mCompletedSurveyDAO, mQMQuickEvent.getQMUserManager().getUserAttendeeId()) 
                && !survey.isQuiz())) {
            component.showDetails(mContext, obj);
        }
        survey.invalidate();
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_session_widget;
    }
    
    @Override
	protected void setTextData(TextView tv, CharSequence data) {
    	TextUtility.setText(tv, data);
    }
}
