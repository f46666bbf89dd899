/*
 * Adds to the survey session one score held only in memory. A caller fills it with setScore after
 * reading the joined row, and nothing here writes it to a table.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;

/**
 * A survey session read together with the attendee's score from a query that joins
 * CompletedSurveys; the score is held on the object, not in a SurveySessions column, and is -1
 * when the session has none.
 */
public class QMScoreSurveySession extends QMSurveySession {

    /**
     * Starts at -1, the same no-score value QMCompletedSurvey.getScore returns, so copying that
     * result over keeps its meaning.
     */
    private double mScore = -1d;

    public QMScoreSurveySession(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public double getScore() {
        return mScore;
    }

    public void setScore(double score) {
        mScore = score;
    }
}
