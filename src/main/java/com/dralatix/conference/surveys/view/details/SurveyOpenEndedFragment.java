/*
 * Edits one attendee's free-text answer to a single survey question within a survey session.
 * initData loads the question and session from the argument IDs, then loads the stored response
 * for that session, question and attendee or builds a new one. initData must run before
 * bindContents, which reads mSurveyUserResponse. Each text change refreshes the options menu so
 * that Save is enabled only while the field has text. Saving writes the answer, sets the activity
 * result and posts an update event. Leaving by home or back first compares the field with the
 * stored answer, and mSaveFailed tells each caller whether a save succeeded before it leaves.
 */
package com.dralatix.conference.surveys.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.event.QMSurveyOpenEndedUpdatedEvent;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyOpenEndedFragment extends QMFragment{



    /**
     * Bundle key for the field's current text, unsaved edits included. initUI restores it after
     * bindContents, so it replaces the stored answer.
     */
    private static final String STATE_CONTENTS = "stateContents";

    protected View surveyHeaderLayout;

    protected TextView surveyHeaderTextView;

    protected EditText surveyResponseTextView;

    protected ImageView surveyActiveRecordDetailsImageView;

    private QMSurveyQuestion mSurveyQuestion;

    private QMSurveyUserResponse mSurveyUserResponse;

    private SurveyResponseDAO mSurveyResponseDAO;

    private QMSurveySession mSurveySession;



    private SurveySessionDAO mSurveySessionDAO;

    private QMSurveysComponent mSurveysComponent;

    private SurveyQuestionDAO mSurveyQuestionDAO;

    /**
     * saveSurveyAnswer clears this at its start and sets it on any exception. The Save menu item
     * and the dialog's Save button read it right after the call to decide whether to leave.
     */
    private boolean mSaveFailed;

    /**
     * initData reads two longs from these arguments: "ID" for the question and
     * QMBundleKeys.SURVEY_SESSION_ID for the session.
     */
    public static SurveyOpenEndedFragment newInstance(Bundle extra){
        SurveyOpenEndedFragment fragment = new SurveyOpenEndedFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(STATE_CONTENTS, surveyResponseTextView.getText().toString());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initializeDAOS();

        Bundle bundle = getArguments();
        // Without arguments, the question and session keep whatever prepareUnitTestData set. They
        // must be non-null by the id lookups below.
        if (null != bundle) {
            // Bundle.getLong returns 0 when the key is absent, so a missing id reaches the DAO as
            // 0.
            long _id = bundle.getLong("ID");
            mSurveyQuestion = mSurveyQuestionDAO.init(_id);
            _id = bundle.getLong(QMBundleKeys.SURVEY_SESSION_ID);
            mSurveySession = mSurveySessionDAO.init(_id);
        }

        String surveyQuestionId = mSurveyQuestion.getSurveyQuestionId();
        String surveySessionId = mSurveySession.getSurveySessionId();
        String userAttendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();

        // Looks up an existing answer by session, question and attendee together.
        mSurveyUserResponse = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, userAttendeeId);
        // When no stored answer exists, a new record is filled in. Its response id joins the two
        // ids, so session "S1" and question "Q7" give "S1Q7".
        if (!mSurveyUserResponse.exists()) {
            mSurveyUserResponse = mSurveyResponseDAO.init();
            mSurveyUserResponse.setSurveyResponseId(surveySessionId + surveyQuestionId);
            mSurveyUserResponse.setSurveySessionId(surveySessionId);
            mSurveyUserResponse.setSurveyId(mSurveySession.getSurveyId());
            mSurveyUserResponse.setSurveyQuestionId(surveyQuestionId);
            mSurveyUserResponse.setAttendeeId(userAttendeeId);
        }
    }

    private void initializeDAOS(){
        // If no component is registered under this key, get returns null and the getter calls
        // below throw.
        mSurveysComponent = (QMSurveysComponent)qmQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        mSurveyQuestionDAO = mSurveysComponent.getSurveyQuestionDAO();
        mSurveyResponseDAO = mSurveysComponent.getSurveyResponseDAO();
        mSurveySessionDAO = mSurveysComponent.getSurveySessionDAO();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        surveyHeaderLayout = mView.findViewById(R.id.surveyAnswerTitleRowLayout);
        surveyHeaderTextView = (TextView) mView.findViewById(R.id.headerTextView);
        surveyResponseTextView = (EditText) mView.findViewById(R.id.surveyAnswerText);
        surveyActiveRecordDetailsImageView = (ImageView) mView.findViewById(R.id.surveyEventImageView);

        // The header row is hidden, but styleViews still colours it, so the layout must contain
        // it.
        TextUtility.setViewVisibility(surveyHeaderLayout, View.GONE);

        styleViews();

        bindContents();

        // Restoring after bindContents lets the text typed before recreation win over the stored
        // answer. The watcher is attached by now, so this setText also refreshes the menu.
        if (savedInstanceState != null) {
            surveyResponseTextView.setText(savedInstanceState.getString(STATE_CONTENTS));
        }
    }

    @Override
    protected void styleViews() {
        surveyResponseTextView.setTextColor(Color.GRAY);
        // A transparent theme gets plain white instead of the stylesheet's background colour.
        if (getStyleSheet().isThemeTransparent()) {
            mView.setBackgroundColor(Color.WHITE);
        } else {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
        }
        surveyHeaderLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        surveyHeaderTextView.setTextColor(styleSheet.getRowHeaderTextColor());
        surveyResponseTextView.setTextSize(styleSheet.getDefaultTextSize());
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // The stored answer is set before the listener is added, so this initial fill does not
        // trigger the watcher.
        surveyResponseTextView.setText(mSurveyUserResponse.getSurveyAnswerSet());
        surveyResponseTextView.addTextChangedListener(getSurveyAnswerChangeListener());
        surveyResponseTextView.requestFocus();
        surveyResponseTextView.setHint(localer.getString(L.LABEL_COMMENTS));
        surveyResponseTextView.setHintTextColor(Color.GRAY);
    }

    /**
     * Only onTextChanged acts. Invalidating the menu leads to onPrepareOptionsMenu, which
     * recomputes whether Save is enabled for the new text.
     */
    private TextWatcher getSurveyAnswerChangeListener(){
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                invalidateOptionsMenu();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Stops at the first save item and enables it only when isSaveButtonEnabled finds the
        // field non-empty.
        for(int i = 0 ; i < menu.size(); i++){
            MenuItem item = menu.getItem(i);
            if(item.getItemId() == R.id.save){
                item.setEnabled(isSaveButtonEnabled());
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = true;
        switch(item.getItemId()){
            // Home goes through the unsaved-changes check rather than leaving at once.
            case android.R.id.home:
                showWarningOfUnsavedSurveyAnswerDialog(SurveyOpenEndedFragment.OnExitingEditAction.goBack);
                break;
            case R.id.save:
                saveSurveyAnswer();
                // The screen is only left when the save succeeded, so a failed save keeps the
                // typed answer.
                if (!mSaveFailed) {
                    requestReturnToPreviousState();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected boolean providesOptionsMenu(){
        return true;
    }

    /**
     * The steps run in order: set the answer on the model, persist it, set RESULT_OK, then post
     * the event carrying the answer text. Any exception is caught and not rethrown; it sets
     * mSaveFailed, logs a warning and shows a long toast.
     */
    private void saveSurveyAnswer(){
        String surveyAnswer = surveyResponseTextView.getText().toString();
        try{
            mSaveFailed = false;
            mSurveyUserResponse.setSurveyAnswerSet(surveyAnswer);
            mSurveyUserResponse.save();
            getActivity().setResult(android.app.Activity.RESULT_OK);
            QMEventBus.getInstance().post(new QMSurveyOpenEndedUpdatedEvent(surveyAnswer));
        }catch(Exception e){
            mSaveFailed = true;
            QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the survey response.");
            Toast.makeText(mContext, localer.getString(L.ALERT_APPLICATION_ERROR), Toast.LENGTH_LONG).show();
        }
    }

    private boolean isSaveButtonEnabled(){
        String surveyAnswer = surveyResponseTextView.getText().toString();
        return !TextUtility.isEmpty(surveyAnswer);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.survey_open_ended_response;
    }

    /**
     * The null checks cover a fragment destroyed before initData assigned these objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mSurveyQuestion != null) {
            mSurveyQuestion.invalidate();
        }

        if(mSurveySession != null) {
            mSurveySession.invalidate();
        }

        if(mSurveyUserResponse != null) {
            mSurveyUserResponse.invalidate();
        }
    }

    /**
     * Both values lead to requestReturnToPreviousState in handleUnsavedDialogPositiveAction.
     */
    enum OnExitingEditAction{doNothing, goBack};
    /**
     * There are three outcomes. If the stored answer and the field are both empty, it leaves
     * directly. If both are non-empty and equal after trimming, it leaves without asking: stored
     * "Good" against field "Good  " leaves. Otherwise a dialog asks: stored "" against field "x",
     * or stored "x" against an empty field. In the dialog, Discard leaves, Save leaves only if the
     * save succeeded, and Cancel only closes the dialog.
     */
    protected void showWarningOfUnsavedSurveyAnswerDialog(final OnExitingEditAction actionType){
        String answerText = surveyResponseTextView.getText().toString();
        if (TextUtils.isEmpty(mSurveyUserResponse.getSurveyAnswerSet()) && TextUtils.isEmpty(answerText)){
            //Nothing to verify here. Exit activity without showing a dialog.
            requestReturnToPreviousState();
        } else if (!TextUtils.isEmpty(mSurveyUserResponse.getSurveyAnswerSet()) && !TextUtils.isEmpty(answerText) &&
                mSurveyUserResponse.getSurveyAnswerSet().trim().equals(answerText.trim())){
            //The answer is the same as before. Exit activity without showing a dialog.
            handleUnsavedDialogPositiveAction(actionType);
        } else
            new AlertDialog.Builder(mContext)
                .setMessage(localer.getString(L.ALERT_SURVEY_ANSWER_CLOSE_WITHOUT_SAVING_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleUnsavedDialogPositiveAction(actionType);
                    }
                }).setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSurveyAnswer();
                        if (!mSaveFailed) {
                            handleUnsavedDialogPositiveAction(actionType);
                        }
                    }
                }).setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing, keep editing.
                    }
                }).show();
    }

    /**
     * Both branches do the same thing; the action value only records which path led here.
     */
    private void handleUnsavedDialogPositiveAction(OnExitingEditAction action){
        switch (action){
            case doNothing:
                requestReturnToPreviousState();
                break;
            case goBack:
                requestReturnToPreviousState();
                break;
        }
    }

    /**
     * Back-key path forwarded by the host activity. It runs the same check as home, with
     * doNothing.
     */
    public void onBackPressed(){
        showWarningOfUnsavedSurveyAnswerDialog(SurveyOpenEndedFragment.OnExitingEditAction.doNothing);
    }

    /**
     * Sets the fields initData would otherwise fill from the arguments. When no arguments exist,
     * initData keeps these question and session objects.
     */
    protected void prepareUnitTestData(QMQuickEvent quickEvent, QMSurveyQuestion surveyQuestion,
                                       QMSurveySession surveySession){
        this.qmQuickEvent = quickEvent;
        this.mSurveyQuestion = surveyQuestion;
        this.mSurveySession = surveySession;
    }

}
