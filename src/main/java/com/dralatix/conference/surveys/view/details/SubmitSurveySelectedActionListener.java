package com.dralatix.conference.surveys.view.details;

import java.util.ArrayList;

/**
 * Told the outcome of the survey's Next and Submit buttons.
 */
public interface SubmitSurveySelectedActionListener {

    /**
     * The survey is ready to send: one [questionId, answer] pair per answer given.
     */
    void onSubmitSurveySelected(ArrayList<ArrayList<String>> surveyBody);

    /**
     * A required question has no answer, so the survey cannot be sent.
     */
    void onSubmitSurveyIncomplete();

    /**
     * Next was pressed on a required question that has no answer.
     */
    void onNextMandatorySurveyQuestionUnAnswered();
}
