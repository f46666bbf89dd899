/*
 * Builds a quiz result screen for the current attendee from a survey session id passed in the
 * arguments. It loads the session and its survey and checks whether the attendee has any stored
 * responses. For each question it inflates a row marked correct or incorrect, with feedback, and
 * counts the correct ones. From that count it computes a percentage and saves it through the
 * surveys component. The rows and the percentage appear only when the results-sent flag from the
 * host is true; otherwise pending messages appear. isCorrect compares the attendee's
 * comma-separated answer set with the question's correct answers, and onDestroy closes the
 * question cursor kept in a field.
 */
package com.dralatix.conference.surveys.view.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QuizScoreFragment extends QMFragment {
	
	private QMSurveysComponent mSurveysComponent;
	private ViewGroup mQuestionsListLayout;
    private TextView mHeadingSurveyNameText;
	private TextView mHeadingMessageText;
    private TextView mInitialHeadingScoreText;
	private TextView mScoreText;
	private SurveyDAO mSurveyDAO;
	private SurveyQuestionDAO mSurveyQuestionsDAO;
	private SurveyAnswerDAO mSurveyAnswersDAO;
	private SurveyResponseDAO mSurveyResponseDAO;
	private SurveySessionDAO mSurveySessionDAO;
	private Cursor mSurveyAnswersCursor;
    private boolean mResultsHaveBeenSent = false;


    /**
     * Arguments are attached only when extras is non-null; with no arguments, bindContents skips
     * all loading and leaves the views unfilled.
     */
    public static QuizScoreFragment newInstance(Bundle extras) {
    	QuizScoreFragment f = new QuizScoreFragment();

        if (extras != null) {
            f.setArguments(extras);
        }

        return f;
    }
    
    public QuizScoreFragment(){
    	super();
    }

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		// Views and DAOs are looked up here first because bindContents depends on both.
		setupFragment(mView);
		bindContents();
		styleViews();
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mHeadingSurveyNameText = (TextView) view.findViewById(R.id.quizHeaderName);
		mHeadingMessageText = (TextView) view.findViewById(R.id.quizHeaderMessage);
        mInitialHeadingScoreText = (TextView) view.findViewById(R.id.quizHeaderInitialScoreMessage);
		mScoreText = (TextView) view.findViewById(R.id.quizHeaderScore);
		mQuestionsListLayout = (ViewGroup) view.findViewById(R.id.quizQuestionsLayout);

		// qmComponent is cast to the surveys component, so this fragment must be hosted with that
		// component.
		mSurveysComponent = ((QMSurveysComponent) qmComponent);
		mSurveyQuestionsDAO = mSurveysComponent.getSurveyQuestionDAO();
		mSurveyAnswersDAO = mSurveysComponent.getSurveyAnswerDAO();
		mSurveySessionDAO = mSurveysComponent.getSurveySessionDAO();
		mSurveyDAO = mSurveysComponent.getSurveyDAO();
		mSurveyResponseDAO = mSurveysComponent.getSurveyResponseDAO();
	}

	@Override
	protected void styleViews() {
        // The name and message headings and the score use the default size plus two; the intro
        // score line stays at the default size.
        TextUtility.setTextStyle(mHeadingSurveyNameText, styleSheet.getDefaultTextSize() + 2, styleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mHeadingMessageText, styleSheet.getDefaultTextSize() + 2, styleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mInitialHeadingScoreText, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(mScoreText, styleSheet.getDefaultTextSize() + 2, styleSheet.getTitleColor(), Typeface.NORMAL);
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.quiz_score_details;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return false;
	}

	@Override
	protected void bindContents() {
		Bundle extras = getArguments();
		if (extras != null) {
			long surveySessionId = extras.getLong("ID");
			QMSurveySession qmSurveySession = mSurveySessionDAO.init(surveySessionId);
			
			String surveyId = qmSurveySession.getSurveyId();
			QMSurvey qmSurvey = mSurveyDAO.init(surveyId);
			
			TextUtility.setText(mHeadingSurveyNameText, qmSurvey.getTitle());
            // The heading message starts hidden; only the pending branch and the no-results branch
            // below set text on it.
            TextUtility.setTextVisibility(mHeadingMessageText, View.GONE);

            // A missing flag reads as false, which keeps the question rows hidden and shows the
            // pending messages.
            mResultsHaveBeenSent = extras.getBoolean(QMBundleKeys.SURVEY_RESULTS_SENT);

            Cursor surveyResponseByQuizCursor = mSurveyResponseDAO.getSurveyResponseBySurvey(qmSurveySession.getSurveySessionId(), surveyId, qmQuickEvent.getQMUserManager().getUserAttendeeId());
			int numOfCorrectAnswers = 0;
			// Any stored response for this session, survey and attendee counts as having taken the
			// quiz; with none, only the no-results message is set.
			if(surveyResponseByQuizCursor.getCount() > 0){
                TextUtility.setText(mInitialHeadingScoreText, localer.getString(L.LABEL_YOU_SCORED));

				mSurveyAnswersCursor = mSurveyQuestionsDAO.getSurveyQuestionsBySurveyId(surveyId);
				// If the question cursor is empty, moveToFirst leaves it past the last row, so the
				// loop is skipped and calculateScore returns 0.
				mSurveyAnswersCursor.moveToFirst();
				while(!mSurveyAnswersCursor.isAfterLast()){
						QMSurveyQuestion qmSurveyQuestion = mSurveyQuestionsDAO.init(mSurveyAnswersCursor);
						
						// A row is built for each question even when results are unsent, because
						// the correctness check also feeds the count of correct answers.
						View row = View.inflate(mContext, R.layout.quiz_feedback_row, null);
						TextView quizRowQuestion = (TextView) row.findViewById(R.id.quizRowQuestion);
						TextView quizRowStatus = (TextView) row.findViewById(R.id.quizRowStatus);
						TextView quizRowFeedback = (TextView) row.findViewById(R.id.quizRowFeedback);
                        TextUtility.setText(quizRowQuestion, qmSurveyQuestion.getQuestion());
                        TextUtility.setTextStyle(quizRowQuestion, styleSheet.getDefaultTextSize(), styleSheet.getBodyTextColor(), Typeface.NORMAL);
				
						if(isCorrect(qmSurveySession.getSurveySessionId(), qmSurveyQuestion.getSurveyQuestionId())){
                            TextUtility.setText(quizRowStatus, localer.getString(L.LABEL_CORRECT));
                            numOfCorrectAnswers++;
						} else {
                            TextUtility.setText(quizRowStatus, localer.getString(L.LABEL_INCORRECT));
						}
                        TextUtility.setTextStyle(quizRowStatus, styleSheet.getDefaultTextSize(), styleSheet.getBodyTextColor(), Typeface.BOLD);

                        TextUtility.setText(quizRowFeedback, qmSurveyQuestion.getFeedback());
                        TextUtility.setTextStyle(quizRowFeedback, styleSheet.getDefaultTextSize(), styleSheet.getBodyTextColor(), Typeface.NORMAL);

                        // Rows are attached only once results are sent, so the correct/incorrect
                        // status and the feedback stay hidden until then.
                        if(mResultsHaveBeenSent) {
						    mQuestionsListLayout.addView(row);
                        }
						mSurveyAnswersCursor.moveToNext();
				}

                // The cursor's row count is the number of questions. For example, 3 correct
                // answers out of 4 questions gives 75.0, and 2 out of 3 gives about 66.67.
                double calculatedScore = calculateScore(mSurveyAnswersCursor.getCount(), numOfCorrectAnswers);
				// The score is saved on every load, whether or not results have been sent.
				mSurveysComponent.saveUserQuizScore(qmSurveySession.getSurveySessionId(), qmQuickEvent.getQMUserManager().getUserAttendeeId(),calculatedScore);

                if(mResultsHaveBeenSent){
                    // Math.round turns 66.67 into 67, so the text reads "67%"; the doubled percent
                    // sign prints a literal %.
                    String score = String.format("%d%%", Math.round(calculatedScore));
                    TextUtility.setText(mScoreText, score);
                } else {
                    TextUtility.setText(mHeadingMessageText, localer.getString(L.LABEL_SCORE_PENDING));
                    TextUtility.setText(mInitialHeadingScoreText, localer.getString(L.LABEL_SCORE_PENDING_MESSAGE));
                }

                surveyResponseByQuizCursor.close();
                qmSurveySession.invalidate();
                qmSurvey.invalidate();
			} else { //User has not taken the quiz
                TextUtility.setText(mHeadingMessageText, localer.getString(L.LABEL_NO_RESULTS_FOUND_MESSAGE));
            }
		}
	}
	
	/**
	 * Both counts are doubles so the division keeps the fraction; zero questions returns 0.0
	 * instead of dividing by zero.
	 */
	private double calculateScore(double numOfQuestions, double numOfCorrectAnswers){
		double score = 0.0;
		if(numOfQuestions != 0.0){
			double percentage = numOfCorrectAnswers / numOfQuestions;
			score = percentage * 100.0;
		}
		return score;
	}
	
	/**
	 * A question counts as correct only when the attendee's comma-separated answer set has exactly
	 * as many entries as the question has correct answers and contains each value from the first
	 * column of the correct-answers cursor. With correct answers a and b, "a,b" or "b,a" passes,
	 * "a" or "a,b,c" fails on the count, and "a,c" fails the membership check.
	 */
	private boolean isCorrect(String surveySessionId, String questionId){
		ArrayList<String> surveyAnswers = new ArrayList<String>();
		QMSurveyUserResponse userSurveyResponse = mSurveyResponseDAO.init(surveySessionId, questionId, qmQuickEvent.getQMUserManager().getUserAttendeeId());
		String[] userResponseSet = userSurveyResponse.getSurveyAnswerSet().split(",");
		for(String userAnswer : userResponseSet){
			surveyAnswers.add(userAnswer);
		}
		userSurveyResponse.invalidate();
	
		Cursor correctAnswersCursor = mSurveyAnswersDAO.getCorrectSurveyAnswersByQuestionId(questionId);
		if(correctAnswersCursor.getCount() == userResponseSet.length){
			correctAnswersCursor.moveToFirst();
			while(!correctAnswersCursor.isAfterLast()){
				if(!surveyAnswers.contains(correctAnswersCursor.getString(0))){
					// Each exit path closes the correct-answers cursor before returning.
					correctAnswersCursor.close();
					return false;
				}
				
				correctAnswersCursor.moveToNext();
			}

			correctAnswersCursor.close();
			return true;
		}
		
		correctAnswersCursor.close();
		return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The question cursor is kept in a field so it can be closed here; it stays null when no
        // arguments were given or the attendee had no responses.
        if(mSurveyAnswersCursor!=null){
            mSurveyAnswersCursor.close();
        }
    }

}
