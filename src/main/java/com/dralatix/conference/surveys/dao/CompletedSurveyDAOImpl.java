/*
 * Stores and reads completed-survey records. The init overloads wrap a cursor, a cursor row or an
 * id in a QMCompletedSurvey bound to this DAO's database context and manager. Lookups by survey
 * session query the CompletedSurveys table in UserInfoDB, while the general listing reads a table
 * of that name from ConferenceDB. saveUserScore builds on the session-and-attendee lookup, and
 * deletePendingSurveys removes rows whose state is pending.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class CompletedSurveyDAOImpl extends CompletedSurveyDAO {

    public CompletedSurveyDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    @Override
    public QMCompletedSurvey init() {
        return new QMCompletedSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor, int position) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMCompletedSurvey init(String _id) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), _id);
    }

    @Override
    public QMCompletedSurvey init(long _id) {
        return new QMCompletedSurvey(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Lists rows with qmActive = 1 only; the order-by is set to an empty string.
        return createQuery(
                getDbContext(), "ConferenceDB").setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("qmActive", "1")
                .setOrderBy("").execute();
    }

    @Override
    public QMCompletedSurvey init(String surveySessionId, String attendeeId) {
        // Unlike getCompletedSurveysWithSurveySessionId, this adds the qmActive = 1 filter and
        // always filters on attendeeId, even when it is empty.
        Cursor cursor = createQuery(
                getDbContext(),
                "UserInfoDB")
                .setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();
        return init(cursor);
    }

    @Override
    public QMCompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String userAttendeeId) {
        QMDatabaseQuery qb = createQuery(
                getDbContext(),
                "UserInfoDB")
                .setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("surveySessionId", surveySessionId);
        // An empty or null attendee id is not compared as a value; it matches rows whose
        // attendeeId is the empty string or NULL.
        if (!TextUtils.isEmpty(userAttendeeId)) {
            qb.setWhereClause("attendeeId", userAttendeeId);
        } else {
            qb.setWhereOr("attendeeId=''", "attendeeId IS NULL");
        }
        Cursor cursor = qb.execute();
        return init(cursor);
    }

    @Override
    public void saveUserScore(String surveySessionId, String userAttendeeId, double score) {
        // init always returns an object; the score is set only when a matching record exists, but
        // save and invalidate run either way.
        QMCompletedSurvey completedSurvey = init(surveySessionId, userAttendeeId);
        if (completedSurvey.exists()) {
            completedSurvey.setScore(score);
        }
        // A failing save is printed and swallowed, so the caller sees no error and invalidate
        // still runs.
        try {
            completedSurvey.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        completedSurvey.invalidate();
    }

    @Override
    public void deletePendingSurveys() {
        // Deletes directly in UserInfoDB by the state column, matching the pending enum constant's
        // name; any error is printed and swallowed.
        QMDatabase userDatabase = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
        try {
            userDatabase.delete("CompletedSurveys", "state", QMSurveySession.SURVEY_STATE.pending.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
