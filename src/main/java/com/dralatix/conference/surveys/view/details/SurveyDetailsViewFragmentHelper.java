/*
 * Builds the detail-screen sections for one survey session and runs its question-by-question flow.
 * For a quiz the user has already completed, it instead shows a pending notice or a scored result
 * page. getWidgetSections is the entry point. It calls initData to cache each question's answer
 * list by question id, restoring saved choices, and then builds the information, answer-list and
 * button sections for the current index. The button actions save the current question's choices to
 * the response store and move mCurrentSurveyQuestionPosition, then rebuild the answer adapter,
 * buttons and title. On the last question, prepareSurvey collects [questionId, answer] rows for
 * the submit listener.
 */
package com.dralatix.conference.surveys.view.details;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SurveyAnswersWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMSurveysListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleThreeTextBoldMiddleWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleTitleBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * The inherited fields mQuickEvent, mLocaler, mQMContext, mContext, mStyleSheet, mFragment,
 * mObjectList and mCursorList are set or filled here and then read throughout.
 */
public class SurveyDetailsViewFragmentHelper extends QMDetailViewFragmentHelper<SurveyDetailsFragment> {

    /*
     * DAOs
     */
    private SurveyDAO mSurveyDAO;
    private SurveyQuestionDAO mSurveyQuestionDAO;
    private SurveyAnswerDAO mSurveyAnswerDAO;
    /**
     * Used only to ask whether a question is required for this survey, in canMoveNext and
     * prepareSurvey.
     */
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    /**
     * Supplies the completed-survey record that picks the quiz pending or result page, stores the
     * quiz score and gates clearMultipleSubmissionAnswers.
     */
    private CompletedSurveyDAO mCompletedSurveyDAO;
    /*
     * Quiz Data
     */
    private QMSimpleTextBlockWidget mResultTitleWidget;
    private QMSimpleTextBlockWidget mResultSubTitleWidget;
    private QMTitleBlockWidget mResultScoreWidget;
    /*
     * Survey Data
     */
    private QMSurveySession mDetailObject;
    private QMSurvey mSurvey;
    /**
     * Filled by initData and filled again by addInformation from the same query, so it is replaced
     * by a new list. Lookups go through question ids, so the cached answer map stays valid.
     */
    private ArrayList<QMSurveyQuestion> mSurveyQuestions;
    /**
     * Zero-based index of the question on screen, kept between 0 and size minus 1 by the button
     * actions.
     */
    private int mCurrentSurveyQuestionPosition;
    /**
     * Title chosen while the sections are built, returned by getInitialTitle.
     */
    private String mInitialTitle;
    /*
     * Widget sections on stage.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMWidgetSectionWithBuiltInHeader mSurveyInformationSection;
    private QMWidgetSection mSurveysSection;
    private QMSurveysListWidget<QMSurveyAnswer> mSurveyAnswersListWidget;
    QMButtonWidget mPreviousButtonWidget;
    QMButtonWidget mNextButtonWidget;
    private QMWidgetSection mSurveyResultInfoSection;
    private QMWidgetSection mSurveyResultBodySection;
    private SurveyAnswersWidgetListAdapter mSurveyAnswersWidgetListAdapter;
    private QMSimpleTextBlockWidget mSurveyQuestionTitleWidget;
    /**
     * Maps each question id to the answer list shown for it. An open-ended question holds one
     * placeholder answer whose response field carries the text. A choice question holds its
     * answers with selected flags, which saveSurveyAnswers, canMoveNext and prepareSurvey read.
     * Hashtable rejects null keys and values, so every question needs a non-null id.
     */
    private Map<String, ArrayList<QMSurveyAnswer>> mSurveyAnswersBySurveyQuestion = new Hashtable<String, ArrayList<QMSurveyAnswer>>();
    /**
     * Listeners
     */
    private SurveyAnswerSelectedActionListener mSurveyAnswerSelectedActionListener;
    private SubmitSurveySelectedActionListener mSubmitSurveySelectedActionListener;

    /**
     * The DAOs are fetched here from the event's surveys component. If that component is absent
     * from the component map, the first getter in initializeDAOs throws NullPointerException.
     */
    public SurveyDetailsViewFragmentHelper(QMQuickEvent event, SurveyAnswerSelectedActionListener surveyAnswerSelectedActionListener,
                                           SubmitSurveySelectedActionListener submitSurveySelectedActionListener) {
        mQuickEvent = event;
        mLocaler = event.getLocaler();
        mQMContext = mQuickEvent.getQMContext();
        mSurveyAnswerSelectedActionListener = surveyAnswerSelectedActionListener;
        mSubmitSurveySelectedActionListener = submitSurveySelectedActionListener;
        initializeDAOs();
    }

    /**
     * Builds the sections to display. The context, style sheet and session are stored first
     * because initData and the add methods read those fields.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMSurveySession) detailObject;

        // Resets the index to 0 and fills the answer map before any section is built, since
        // addSurvey reads the map.
        initData(mDetailObject);
        
        mSections = new ArrayList<QMWidgetSectionInterface>();
        mSurvey = mSurveyDAO.init(mDetailObject.getSurveyId());
        // The loaded survey is needed for its type check and for the titles used by the add
        // methods.
        mObjectList.add(mSurvey);
        
        // This should go check for if the survey type is quiz
        if(mSurvey.getSurveyType() == QMSurvey.SURVEY_TYPE.Quiz){
        	//check if the survey has already been taken. If so, proceed to the summary (or pending) page.
        	QMCompletedSurvey cs = mCompletedSurveyDAO.init(mDetailObject.getSurveySessionId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
	        	
        	// exists() is tested before getState(), so the state is only compared for a real
        	// record. Pending shows only the notice and sent shows the scored results. A missing
        	// record or any other state falls through to the normal question flow.
        	if(cs.exists() && cs.getState().equals(QMSurveySession.SURVEY_STATE.pending.toString())){
        		//display the pending screen
        		mSections.clear();
        		// The list is cleared so the pending notice is the only section.
        		mSections.add(addPendingResult());
        		setInitialTitle(mLocaler.getString(L.LABEL_DETAILS));
        	}
        	else if(cs.exists() && cs.getState().equals(QMSurveySession.SURVEY_STATE.sent.toString())){
        		//add the result sections to the page
        		mSections.clear();
        		// Relies on mSurveyQuestions that initData already loaded.
        		mSections.addAll(addResultSections());
        		setInitialTitle(mLocaler.getString(L.LABEL_DETAILS));
        	}
        	else {
        		// The order matters. addInformation reloads the questions and creates the header
        		// section, addSurvey reads the current question from that list, and addButtons
        		// labels Next or Submit from its size.
        		mSections.add(addInformation(mDetailObject));
        		mSections.add(addSurvey());
        		mSections.add(addButtons(mDetailObject));
        		// For example, with 5 questions at index 0 the title gets the arguments "1" and
        		// "5".
        		setInitialTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX,String.valueOf(mCurrentSurveyQuestionPosition+1), String.valueOf(mSurveyQuestions.size())));
        	}
        	cs.invalidate();
        }
        else {
	        // Non-quiz surveys always start the question flow, whatever they hold in completed
	        // records.
	        mSections.add(addInformation(mDetailObject));
	        mSections.add(addSurvey());
	        mSections.add(addButtons(mDetailObject));
	        setInitialTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX, String.valueOf(mCurrentSurveyQuestionPosition + 1), String.valueOf(mSurveyQuestions.size())));
        }

        return mSections;
    }

    /**
     * Creates a fixed header section with the survey title and the current question's text beneath
     * it. At least one question is needed, since get on an empty list throws
     * IndexOutOfBoundsException.
     */
    protected QMWidgetSectionInterface addInformation(QMSurveySession surveySession) {
    	String headerTitle = mSurvey.getTitle();
        mSurveyInformationSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, headerTitle, "");
        mSurveyInformationSection.setCollapsible(false);

        Cursor cursor2 = mSurveyQuestionDAO.getSurveyQuestionsBySurveyId(surveySession.getSurveyId());
        mSurveyQuestions = mSurveyQuestionDAO.convertToList(cursor2);
        // The cursor is kept in mCursorList rather than closed here.
        mCursorList.add(cursor2);

        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
        // Kept in a field so updateQuestionTitle can rebind it when the index changes.
        mSurveyQuestionTitleWidget = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet, surveyQuestion.getQuestion());
        mSurveyInformationSection.addWidget(mSurveyQuestionTitleWidget);

        return mSurveyInformationSection;
    }

    /**
     * Wraps the cached answer list of the current question in an adapter. The adapter also
     * receives the answer listener, the question and the session.
     */
    protected QMWidgetSectionInterface addSurvey() {
        mSurveysSection = new QMWidgetSection(mContext);

        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
        mSurveyAnswersWidgetListAdapter = new SurveyAnswersWidgetListAdapter(mQuickEvent, mContext, 0, 0, surveyAnswers,
                                                                                mStyleSheet, mSurveyAnswerSelectedActionListener, surveyQuestion, mDetailObject);
        // Kept in a field so updateSurveySections can swap in a new adapter and redraw.
        mSurveyAnswersListWidget = new QMSurveysListWidget<QMSurveyAnswer>(mContext, mQMContext, mSurveyAnswersWidgetListAdapter, mStyleSheet, mLocaler);

        mSurveysSection.addWidget(mSurveyAnswersListWidget);

        return mSurveysSection;
    }

    /**
     * Builds the Previous/Next row. For example, a one-question survey has index 0 and size 1, so
     * Previous is hidden and disabled and Next reads Submit. refreshButtons later updates both
     * buttons as the index moves.
     */
    protected QMWidgetSection addButtons(QMSurveySession detailObject) {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mPreviousButtonWidget = new QMButtonWidget<String>(mContext, mQMContext, mStyleSheet, "");
        mNextButtonWidget = new QMButtonWidget<QMSurveySession>(mContext, mQMContext, mStyleSheet, mStyleSheet.getHeaderBarColor());

        QMHorizontalLayoutWidget buttonWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);

        String previousString = mLocaler.getString(L.BUTTON_PREVIOUS);
        QMButtonWidgetDataMapper previousButtonWidgetDataMapper = new QMButtonWidgetDataMapper(previousString);

        mPreviousButtonWidget.setPrimary(false);
        mPreviousButtonWidget.setDataMapper(previousButtonWidgetDataMapper);
        mPreviousButtonWidget.setItemClick(getPreviousButtonWidgetAction(mPreviousButtonWidget));

        if(mCurrentSurveyQuestionPosition == 0) {
            mPreviousButtonWidget.setEnabled(false);
            mPreviousButtonWidget.setVisible(View.GONE);
        }

        // The same action serves both Next and Submit; it checks isLastQuestion on each click
        // rather than at build time.
        QMWidgetAction<QMWidget> action = getNextSubmitButtonWidgetAction(mNextButtonWidget);
        String nextString = mLocaler.getString(isLastQuestion()?L.BUTTON_SUBMIT:L.BUTTON_NEXT);
        QMButtonWidgetDataMapper nextButtonWidgetDataMapper = new QMButtonWidgetDataMapper(nextString);

        mNextButtonWidget.setDataMapper(nextButtonWidgetDataMapper);
        mNextButtonWidget.setItemClick(action);

        buttonWidget.addWidget(mPreviousButtonWidget);
        buttonWidget.addWidget(mNextButtonWidget);

        section.addWidget(buttonWidget);

        return section;
    }
    
    /**
     * Scores the quiz as the percentage of questions answered exactly right and stores it through
     * the completed-survey DAO. For example, 3 correct out of 4 gives 75.0. With zero questions
     * the division is 0.0/0.0, which gives NaN.
     */
    protected void saveUserQuizScore(){
    	double numberOfQuestions = (double)mSurveyQuestions.size();
    	double numberOfCorrectAnswers = 0.0;
    	
    	String surveySessionId = mDetailObject.getSurveySessionId();
		String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
    	
	 	for(int i = 0; i < numberOfQuestions; i++) {
	 		boolean isCorrect = true;
	 		QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(i);
	 		String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
	 		// Each stored answer set is comma-separated, as written by saveSurveyAnswers.
	 		QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, userAttendeeId);
	 		if (userResponse != null) {
        		//Split out the response string and see what's in it.
        		String[] userResponseAnswers = userResponse.getSurveyAnswerSet().split(",");
        		ArrayList<String> answerIds = new ArrayList<String>();
        		for(String answerId : userResponseAnswers) {
        			answerIds.add(answerId);
        		}
        		userResponse.invalidate();
        		
        		// Column 0 of each row is compared with the user's chosen ids.
        		Cursor correctAnswers = mSurveyAnswerDAO.getCorrectSurveyAnswersByQuestionId(surveyQuestionId);
        		
        		// A question is correct only when the counts match and every correct id was
        		// chosen. Java's split drops trailing empty strings, so the stored "a,b," becomes
        		// ["a","b"] with length 2. If the correct answers are {a,b}, then "a,b," is
        		// correct and "a," fails on the count.
        		if(correctAnswers.getCount() == userResponseAnswers.length){
	        		correctAnswers.moveToFirst();
	        		while( correctAnswers.isAfterLast() == false ){
	        			if( !answerIds.contains(correctAnswers.getString(0))){
	        				isCorrect = false;
	        				break;
	        			}
	        			correctAnswers.moveToNext();
	        		}
        		}
        		else {
        			isCorrect = false;
        		}
        		// The cursor is closed whether the count check passed or not.
        		correctAnswers.close();
	 		}
	 		if(isCorrect){
	 			numberOfCorrectAnswers++;
	 		}
        }
	 	
	 	//Save the score
	 	double calculatedScore = (numberOfCorrectAnswers / numberOfQuestions) * 100;
    	//save the quiz score
		mCompletedSurveyDAO.saveUserScore(surveySessionId, userAttendeeId, calculatedScore);
    }
    
    /**
     * This method adds a section with only a pending notification that the user's score is being processed.
     * @return QMWidgetSection containing the pending message.
     */
    protected QMWidgetSection addPendingResult() {
    	// Builds a single section with the survey title and a three-text widget. Its middle and
    	// last texts carry the localized pending label and message; the first text is left unset.
    	mSurveyResultInfoSection = new QMWidgetSection(mContext);
		mSurveyResultInfoSection.setCollapsible(false);

		final QMSimpleTextBlockWidget mResultTitleWidget = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet, mSurvey.getTitle());

		final QMSimpleThreeTextBoldMiddleWidget mWidget = new QMSimpleThreeTextBoldMiddleWidget(mContext, mQMContext, mStyleSheet);
		QMPresentationWidgetDataMapper mDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

		mDataMapper.setTextView2Data(mLocaler.getString(L.LABEL_SCORE_PENDING));
		mDataMapper.setTextView3Data(mLocaler.getString(L.LABEL_SCORE_PENDING_MESSAGE));
		mWidget.setDataMapper(mDataMapper);
		
		mSurveyResultInfoSection.addWidget(mResultTitleWidget);
		mSurveyResultInfoSection.addWidget(mWidget);
		return mSurveyResultInfoSection;
    }

    /**
     * This method will create the Result screen and will parse through the results to determine widgets for each answer to the question.
     */
    protected ArrayList<QMWidgetSection> addResultSections() {
		// Builds the result page as two sections. The info section holds the title, a "You scored"
		// label and the rounded percentage. The body section holds one row per question that has a
		// stored response, with the question text, Correct or Incorrect, and its feedback. It uses
		// the same exact-match rule as saveUserQuizScore.
		mSurveyResultInfoSection = new QMWidgetSection(mContext);
		mSurveyResultInfoSection.setCollapsible(false);

		mSurveyResultBodySection = new QMWidgetSection(mContext);
		mSurveyResultBodySection.setCollapsible(false);

        
        //Iterate through the questions and their answers and find which ones are correct, 
        //determine if the user response matches the required amount. 
        double numberOfQuestions = (double)mSurveyQuestions.size();
        double numberOfCorrectAnswers = 0.0;
        
        String surveySessionId = mDetailObject.getSurveySessionId();
		String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        
        for(int i = 0; i < numberOfQuestions; i++) {
            boolean isCorrect = true;
            
            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(i);
            
            String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
            QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, userAttendeeId);
            
            if (userResponse != null) {
            		
            		//Split out the response string and see what's in it.
            		String[] userResponseAnswers = userResponse.getSurveyAnswerSet().split(",");
            		ArrayList<String> answerIds = new ArrayList<String>();
            		for(String answerId : userResponseAnswers) {
            			answerIds.add(answerId);
            		}
            		userResponse.invalidate();
            		
            		Cursor correctAnswers = mSurveyAnswerDAO.getCorrectSurveyAnswersByQuestionId(surveyQuestionId);
            		
            		if(correctAnswers.getCount() == userResponseAnswers.length){
    	        		correctAnswers.moveToFirst();
    	        		while( correctAnswers.isAfterLast() == false ){
    	        			if( !answerIds.contains(correctAnswers.getString(0))){
    	        				isCorrect = false;
    	        				break;
    	        			}
    	        			correctAnswers.moveToNext();
    	        		}
            		}
            		else {
            			isCorrect = false;
            		}
            		correctAnswers.close();
            		
            		QMSimpleThreeTextBoldMiddleWidget mWidget = new QMSimpleThreeTextBoldMiddleWidget(mContext, mQMContext, mStyleSheet);
                    QMPresentationWidgetDataMapper mDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
                    mDataMapper.setTextView1Data(surveyQuestion.getQuestion());
                    if(isCorrect){
                    	mDataMapper.setTextView2Data(mLocaler.getString(L.LABEL_CORRECT));
                    	numberOfCorrectAnswers++;
                    	
                    	
                    }
                    else {
                    	mDataMapper.setTextView2Data(mLocaler.getString(L.LABEL_INCORRECT));
                    }
                    mDataMapper.setTextView3Data(surveyQuestion.getFeedback());
                    mWidget.setDataMapper(mDataMapper);

                    mSurveyResultBodySection.addWidget(mWidget);
            }
        }
        // For example, 2 correct out of 3 gives 66.67, which Math.round turns into 67 and formats
        // as "67%".
        double calculatedScore = (numberOfCorrectAnswers / numberOfQuestions) * 100;

        mResultTitleWidget = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet, mSurvey.getTitle());
        mResultSubTitleWidget = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet);

        // Centered, 18-size text in the title color for the "You scored" label.
        QMWidgetStyle widgetStyle = new QMWidgetStyle().setTextColor(mStyleSheet.getTitleColor()).setTextAlignment( Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL).setTextSize(18);

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_YOU_SCORED));
        dataMapper.setTextView1Style(widgetStyle);
        mResultSubTitleWidget.setDataMapper(dataMapper);
        
        mResultScoreWidget = new QMSimpleTitleBlockWidget(mContext, mQMContext, mStyleSheet, String.format("%d%%", Math.round(calculatedScore)));

        // Places the label and the score side by side.
        QMHorizontalLayoutWidget horizontalLayoutWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);
        horizontalLayoutWidget.addWidget(mResultSubTitleWidget);
        horizontalLayoutWidget.addWidget(mResultScoreWidget);
        
        mSurveyResultInfoSection.addWidget(mResultTitleWidget);
        mSurveyResultInfoSection.addWidget(horizontalLayoutWidget);

		// The info section comes before the body section, which is the order they appear on
		// screen.
		ArrayList<QMWidgetSection> returnList = new ArrayList<>();
		returnList.add(mSurveyResultInfoSection);
		returnList.add(mSurveyResultBodySection);

        return returnList;
    }

    /**
     * Casts the component found under the surveys key and takes every DAO this helper uses from
     * it.
     */
    private void initializeDAOs() {
    	QMSurveysComponent surveysComponent = (QMSurveysComponent) mQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
    	mSurveyDAO = surveysComponent.getSurveyDAO();
        mSurveyQuestionDAO = surveysComponent.getSurveyQuestionDAO();
        mSurveyAnswerDAO = surveysComponent.getSurveyAnswerDAO();
        mSurveyResponseDAO = surveysComponent.getSurveyResponseDAO();
        mSurveyQuestionsSurveyDAO = surveysComponent.getSurveyQuestionsSurveyDAO();
        mCompletedSurveyDAO = surveysComponent.getCompletedSurveysDAO();
    }

    /**
     * Prepares the per-question answer cache and sets the index back to the first question. Saved
     * responses are applied to each list before it is stored in the map. A repeated call
     * overwrites the entries that share a question id.
     */
    void initData(QMSurveySession detailObject) {
        mCurrentSurveyQuestionPosition = 0;

        Cursor cursor = mSurveyQuestionDAO.getSurveyQuestionsBySurveyId(detailObject.getSurveyId());
        mSurveyQuestions = mSurveyQuestionDAO.convertToList(cursor);
        mCursorList.add(cursor);

        for(QMSurveyQuestion surveyQuestion : mSurveyQuestions) {

        	ArrayList<QMSurveyAnswer> surveyAnswers;
        	
        	
        	// An open-ended question gets one blank answer from init() as a holder for its text.
        	// That answer is also added to mObjectList.
        	if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())){
        		surveyAnswers = new  ArrayList<QMSurveyAnswer>();
        		QMSurveyAnswer answer = mSurveyAnswerDAO.init();
        		surveyAnswers.add(answer);
        		
        		// Must run after the placeholder is added, because loadSavedSurveyResponses writes
        		// into element 0.
        		loadSavedSurveyResponses(surveyQuestion, surveyAnswers);
        		
        		mObjectList.add(answer);
        	}else{
        		// A choice question loads its stored answers; the cursor is kept in mCursorList
        		// instead of being closed here.
        		Cursor cursor2 = mSurveyAnswerDAO.getSurveyAnswerBySurveyQuestionId(surveyQuestion.getSurveyQuestionId());
        		 surveyAnswers = mSurveyAnswerDAO.convertToList(cursor2);
        		 
        		 loadSavedSurveyResponses(surveyQuestion, surveyAnswers);
        		 
        		 mCursorList.add(cursor2);
        	}
        	mSurveyAnswersBySurveyQuestion.put(surveyQuestion.getSurveyQuestionId(), surveyAnswers);
		   
        }
    }

    /**
     * Goes back one question, saving the current choices first. If the save or refresh throws, the
     * exception is swallowed. A failed save leaves the index unchanged, since the decrement comes
     * after it.
     */
    protected QMWidgetAction<QMWidget> getPreviousButtonWidgetAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View v, QMWidget obj) throws Exception {
                if(mCurrentSurveyQuestionPosition > 0) {
                	try {
                		saveSurveyAnswers();
                		mCurrentSurveyQuestionPosition--;
    					updateSurveySections(mSurveyAnswersListWidget, mCurrentSurveyQuestionPosition);
    					refreshButtons();
    					refreshFragmentTitle();
					} catch (Exception e) {
					} 
                    
                }
            }

        };
    }

    /**
     * Saves the current choices before checking whether the user may move on, so choices persist
     * even when the move is blocked. A required question with no answer triggers the unanswered
     * callback. Any exception from the save, submit or refresh reports the survey as incomplete.
     */
    protected QMWidgetAction<QMWidget> getNextSubmitButtonWidgetAction(QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View v, QMWidget obj) throws Exception {
        		try{
        			saveSurveyAnswers();
        			if(canMoveNext()) {
        				if(isLastQuestion()){
                            submitSurvey();
                        } else {
                            mCurrentSurveyQuestionPosition++;
                            updateSurveySections(mSurveyAnswersListWidget, mCurrentSurveyQuestionPosition);
                            refreshButtons();
                            refreshFragmentTitle();
                        }
        			} else {
        				mSubmitSurveySelectedActionListener.onNextMandatorySurveyQuestionUnAnswered();
        			}
        		} catch(Exception e){
        			mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
        		}
            }
        };
    }

    /**
     * For example, at index 2 of 5 questions the title receives "3" and "5".
     */
    protected void refreshFragmentTitle() {
        setFragmentTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX, String.valueOf(mCurrentSurveyQuestionPosition + 1), String.valueOf(mSurveyQuestions.size())));
    }

    /**
     * Jumps to a given index and redraws the question and its answers, but leaves the buttons and
     * the title alone.
     */
    protected void refreshSurveySection(int questionPosition) {
        mCurrentSurveyQuestionPosition = questionPosition;
        updateSurveySections(mSurveyAnswersListWidget, questionPosition);
    }

    /**
     * Refreshes the header and, when a list widget is given, rebinds the question text. It then
     * builds a new adapter over the same cached answer list for that index and redraws, so choices
     * kept in the map show again.
     */
    protected void updateSurveySections(QMSurveysListWidget<QMSurveyAnswer> listWidget, int position) {
    	String headerTitle = mSurvey.getTitle();
        mSurveyInformationSection.setSectionTitle(headerTitle);
        mSurveyInformationSection.refresh();


        if (listWidget != null) {
            /*
             * Update the question that has been Text Changed.
             */
            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(position);
            updateQuestionTitle(mSurveyQuestionTitleWidget, surveyQuestion.getQuestion());

            /*
             * Re-build a new SurveyAnswerListAdapter for the new question.
             */
            ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
            mSurveyAnswersWidgetListAdapter = new SurveyAnswersWidgetListAdapter(mQuickEvent, mContext, 0, 0, surveyAnswers,
                                                                                    mStyleSheet, mSurveyAnswerSelectedActionListener, surveyQuestion, mDetailObject);
            mSurveyAnswersListWidget.setViewAdapter(mSurveyAnswersWidgetListAdapter);

            /*
             * Re-Draw!
             */
            mSurveyAnswersListWidget.draw();
        }
    }

    /**
     * Rebinds the given title widget with new text. A null widget, as before addInformation has
     * run, is ignored.
     */
    protected void updateQuestionTitle(QMSimpleTextBlockWidget widget, String title) {
        if (widget != null) {
            QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
            mapper.setTextView1Data(title);
            widget.setDataMapper(mapper);
            widget.bindView(null);
        }
    }

    public QMSurveysListWidget<QMSurveyAnswer> getSurveyAnswersListWidget() {
        return mSurveyAnswersListWidget;
    }

    /**
     * Makes Previous visible and enabled everywhere except index 0, where it is hidden. Next reads
     * Submit on the last question and Next otherwise.
     */
    protected void refreshButtons() {
        boolean previousButtonStatus = mCurrentSurveyQuestionPosition != 0;
        mPreviousButtonWidget.setEnabled(previousButtonStatus);
        if (isLastQuestion()) {
            updateNextButtonTitle(mLocaler.getString(L.BUTTON_SUBMIT));
        } else {
            updateNextButtonTitle(mLocaler.getString(L.BUTTON_NEXT));
        }

        if (mCurrentSurveyQuestionPosition == 0) {
            mPreviousButtonWidget.setEnabled(false);
            mPreviousButtonWidget.setVisible(View.GONE);
        } else {
            mPreviousButtonWidget.setEnabled(true);
            mPreviousButtonWidget.setVisible(View.VISIBLE);
        }
    }

    protected void setFragmentTitle(String title) {
        // Needs mFragment to be set by the base helper before any navigation happens.
        mFragment.setTitle(title);
    }

    protected void setInitialTitle(String title) {
        this.mInitialTitle = title;
    }

    /**
     * Null until getWidgetSections has run.
     */
    protected String getInitialTitle() {
        return this.mInitialTitle;
    }

    /**
     * Replaces the Next button's label and redraws it through bindView.
     */
    public void updateNextButtonTitle(String value) {
        QMButtonWidgetDataMapper dataMapper = new QMButtonWidgetDataMapper(value);
        mNextButtonWidget.setDataMapper(dataMapper);
        mNextButtonWidget.bindView(null);
    }

    /**
     * Does nothing without a submit listener. If prepareSurvey throws, the incomplete callback
     * runs first and the body stays null. A null body, from nothing answered or from an exception,
     * asks the fragment to return to its previous state; otherwise the rows are passed to
     * onSubmitSurveySelected.
     */
    public void submitSurvey() {
        if (mSubmitSurveySelectedActionListener != null) {
            ArrayList<ArrayList<String>> _body = null;
            try{
            	_body = prepareSurvey();
            } catch(Exception e) {
            	mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
            }
            if(_body == null){
            	mFragment.requestReturnToPreviousState();
            } else {
            	mSubmitSurveySelectedActionListener.onSubmitSurveySelected(_body);
            }
        }
    }

    /**
     * Collects two-string rows of question id and answer. An open-ended question gives one row
     * with the stored text. A choice question gives one row per selected id; for example, q1 with
     * a1 and a3 selected gives [q1,a1] and [q1,a3]. A missing or empty answer throws, and the
     * exception is rethrown only when the question is required.
     */
    protected ArrayList<ArrayList<String>> prepareSurvey() throws Exception {
        boolean hasAnswered = false;
    	int numberOfQuestions = mSurveyQuestions.size();
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        for(int i = 0; i < numberOfQuestions; i++) {
            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(i);
            String questionType = surveyQuestion.getType();
            String questionId = surveyQuestion.getSurveyQuestionId();
            try{
	            // A missing map entry throws NullPointerException inside the try, so it is handled
	            // like an unanswered question.
	            ArrayList<QMSurveyAnswer> aBucket = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
	            int numberOfAnswers = aBucket.size();
	            //If it is an open-ended question
	            if(questionType.equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {
	            	QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(mDetailObject.getSurveySessionId(), questionId, mQuickEvent.getQMUserManager().getUserAttendeeId());
	            	if (userResponse != null) {
	            		// An answer has been found, add the question and the answer to the return object.
	                	ArrayList<String> questionResponse = new ArrayList<String>();
	                	questionResponse.add(questionId);
	                	String openEndedResponse = userResponse.getSurveyAnswerSet();
	                	userResponse.invalidate();
	                	if(TextUtility.isEmpty(openEndedResponse)){
	                		// The question number in the message is one-based, i + 1.
	                		throw new Exception("Question #" + (i+1) + " is incomplete.");
	                	}
	                	questionResponse.add(openEndedResponse);
	
	                	result.add(questionResponse);
	                } else {
	                	// Answer not found, abort and throw an exception.
	                	throw new Exception("Question #" + (i+1) + " is incomplete.");
	                }
	            //Otherwise, it is a single or multiple answer selection
	            } else {
	            	
	            	boolean isAnswered = false;
	            	for(int j = 0; j < numberOfAnswers; j++) {
	            		QMSurveyAnswer anAnswer = aBucket.get(j);
	                	if (anAnswer.selected) {
	                		//The answserId is added to the response list
	                		ArrayList<String> questionResponse = new ArrayList<String>();
	                		questionResponse.add(questionId);
	                		questionResponse.add(anAnswer.getSurveyAnswerId());
	                		result.add(questionResponse);
	                		isAnswered = true;
	                	}
	                }
	            	if(!isAnswered){
	            		// No answer selected.
	            		throw new Exception();
	            	}
	            }
	            // Set once any question finishes without an exception. If none does, the method
	            // returns null rather than an empty list.
	            hasAnswered = true;
            	
            } catch(Exception e) {
            	//If it is not required to answer this question, then eat the exception, otherwise rethrow it.
            	if(mSurveyQuestionsSurveyDAO.isRequired(questionId, mDetailObject.getSurveyId())){
            		throw e;
            	}
            }
        }
        //if the user didn't answer anything, don't send up anything.
        if(!hasAnswered){
        	result = null;
        }
        return result;
    }

    /**
     * Restores saved answers into a cached list. For an open-ended question, the stored text goes
     * into the single placeholder. For a choice question, the answers whose ids appear in the
     * stored comma list are marked selected; for example, "a2,a5," selects a2 and a5. Flags are
     * only ever set here, never cleared.
     */
    public void loadSavedSurveyResponses(QMSurveyQuestion surveyQuestion, ArrayList<QMSurveyAnswer> surveyAnswers){
    	String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
    	String surveySessionId = mDetailObject.getSurveySessionId();
		String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
    	
    	QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, userAttendeeId);
		
		if(userResponse != null) {
    		if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())){

    			// Relies on initData having put exactly one placeholder answer into an open-ended
    			// list.
    			QMSurveyAnswer answer = surveyAnswers.get(0);
    			answer.response = userResponse.getSurveyAnswerSet();
    			
    			userResponse.invalidate();
    		}else{
    			String[] userResponseAnswers = userResponse.getSurveyAnswerSet().split(",");
    			userResponse.invalidate();

    			ArrayList<String> answerIds = new ArrayList<String>();
                for(String surveyAnswerId : userResponseAnswers) {
                    answerIds.add(surveyAnswerId);
                }
                for(QMSurveyAnswer answer : surveyAnswers){
                	if(answerIds.contains(answer.getSurveyAnswerId())){
                		answer.selected = true;
                	}
                }
    		}
    	}
    }
    
    /**
     * Writes the current choice question's selected ids to the response store as a comma-joined
     * string with a trailing comma. For example, a1 and a3 give "a1,a3," and no selection gives
     * "". It returns false when nothing is selected or the save throws. Open-ended questions are
     * not written here and return true.
     */
    private boolean saveSurveyAnswers() throws Exception {
        boolean retValue = true;
    	QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
        
        //If it isn't open-ended, then save it, otherwise the array is already cached. 
        if(!QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())){
            ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
            String tempSelection = "";
            for(int j = 0; j < surveyAnswers.size(); j++) {
                QMSurveyAnswer anAnswer = surveyAnswers.get(j);
                if (anAnswer.selected) {
                    tempSelection += anAnswer.getSurveyAnswerId() + ",";
                }
            }
            
            String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
            String surveySessionId = mDetailObject.getSurveySessionId();
            String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
            
            QMSurveyUserResponse response = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, userAttendeeId);
            // With no stored response, a new one is created and given the session, survey,
            // question and attendee ids and marked active.
            if(!response.exists()){
            	response.invalidate();
            	
	            response = mSurveyResponseDAO.init();
	            
	            // The id is the session id followed by the question id; for example, "s1" and "q2"
	            // give "s1q2".
	            response.setSurveyResponseId(surveySessionId + surveyQuestionId);
	            response.setSurveySessionId(surveySessionId);
	            response.setSurveyId(mDetailObject.getSurveyId());
	            response.setSurveyQuestionId(surveyQuestionId);
	            response.setAttendeeId(userAttendeeId);
	            response.setIsActive(true);
            }
            
            // Overwrites any earlier set, so deselecting everything stores "".
            response.setSurveyAnswerSet(tempSelection);
            try{
                response.save();
                response.invalidate();
                if(TextUtility.isEmpty(tempSelection)){
                	retValue = false;
                }
            }catch(Exception e){
                e.printStackTrace();
                response.invalidate();
                retValue = false;
            }
        }
        return retValue;
    }
    
    /**
     * Runs only when the session allows multiple submissions and the user already has a completed
     * record with a non-empty id. It then blanks the stored answer set of every question. The
     * in-memory selected flags in the answer map are not changed.
     */
    public void clearMultipleSubmissionAnswers() throws Exception {
    	String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
    	String surveySessionId = mDetailObject.getSurveySessionId();
    	String completedSurvey = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(surveySessionId, userAttendeeId).getCompletedSurveyId();
    	if(mDetailObject.getMultipleSubmission() && !TextUtility.isEmpty(completedSurvey)){
    		for(int i = 0; i < mSurveyQuestions.size(); i++){ //Clear Multiple Submission answers
    			String questionId = mSurveyQuestions.get(i).getSurveyQuestionId();
    			QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(surveySessionId, questionId, userAttendeeId);
    			userResponse.setSurveyAnswerSet("");
    			userResponse.save();
    		}
    	}
    }

    /**
     * Decides whether the user may leave the current question. An optional question always passes.
     * A required choice question passes when any cached answer is selected. A required open-ended
     * question passes only when the store holds non-empty text, so the typed text must already be
     * saved there.
     */
    private boolean canMoveNext() {
        boolean result = false;

        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
        String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
        String surveyId = mDetailObject.getSurveyId();

        if(mSurveyQuestionsSurveyDAO.isRequired(surveyQuestionId, surveyId)) {
        	//If it isn't open ended, need to check to see if they chose an answer or not
        	if(!QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())){
	            ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
	            for(int j = 0; j < surveyAnswers.size(); j++) {
	                QMSurveyAnswer anAnswer = surveyAnswers.get(j);
	                if (anAnswer.selected) {
	                    result = true;
	                    break;
	                }
	            }
        	} else {
        		QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(mDetailObject.getSurveySessionId(), surveyQuestionId, mQuickEvent.getQMUserManager().getUserAttendeeId());
    			
    			if (userResponse != null) {
    	    		String openEndedResponse = userResponse.getSurveyAnswerSet();
    	    		if(TextUtility.isEmpty(openEndedResponse)){
    	    			result = false;
    	    		}else{
    	    			userResponse.invalidate();
            			result = true;
    		    	}
    	    	} else {
    	    		result = false;
    	    	}
        	}
        } else {
            result = true;
        }

        return result;
    }

    public boolean isLastQuestion() {
        // For example, with 4 questions this is true only at index 3. With no questions it is
        // never true.
        return ((mCurrentSurveyQuestionPosition+1) == mSurveyQuestions.size());
    }

	public int getCurrentSurveyQuestionPosition(){
		return mCurrentSurveyQuestionPosition;
	}
	
	/**
	 * For an open-ended current question, copies the stored text into the cached placeholder
	 * answer and redraws the section so the list shows it. Other question types are left
	 * unchanged, and any exception is logged.
	 */
	public void onSurveyOpenEndedSync(){
		QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
        try {
              if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())) {
        	      QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(mDetailObject.getSurveySessionId(), surveyQuestion.getSurveyQuestionId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
        
        	      if (userResponse != null) {
        		    mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId()).get(0).response = userResponse.getSurveyAnswerSet();
        		    refreshSurveySection(mCurrentSurveyQuestionPosition);
        	      }  
              }
        } catch (Exception e) {
              QL.with(mQMContext, this).e("Exception during updating open ended survey's answer widget", e);
        }
	}
}
