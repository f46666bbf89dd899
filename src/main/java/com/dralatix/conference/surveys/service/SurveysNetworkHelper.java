/*
 * Declares the surveys network operations: syncing surveys, and submitting answers with one
 * callback for the result and one for the survey state.
 */
package com.dralatix.conference.surveys.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

public interface SurveysNetworkHelper {
    public void syncSurveys(QMCallback<Boolean> callback);
    public void submitSurvey(QMCallback<Boolean> callbackMethod, String sessionKey, ArrayList<ArrayList<String>> questionsRequestMap, QMCallback<Integer> surveyStateCallback);
}
