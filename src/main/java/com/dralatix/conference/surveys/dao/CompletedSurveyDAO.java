/*
 * Declares the completed-survey operations the survey code calls: looking up a record by survey
 * session and attendee, saving a score for that pair, and removing records still pending.
 */
package com.dralatix.conference.surveys.dao;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class CompletedSurveyDAO extends QMBaseDAO<QMCompletedSurvey> {

    public CompletedSurveyDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    public abstract QMCompletedSurvey init(String surveySessionId, String attendeeId);

    /**
     * In the implementation, an empty or null attendee id matches rows whose attendeeId is empty
     * or NULL.
     */
    public abstract QMCompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String userAttendeeId);

    public abstract void saveUserScore(String surveySessionId, String userAttendeeId, double score);

    public abstract void deletePendingSurveys();

}
