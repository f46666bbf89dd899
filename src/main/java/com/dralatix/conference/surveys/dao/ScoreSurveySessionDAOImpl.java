/*
 * A session DAO whose rows carry a score. Positioned reads produce QMScoreSurveySession objects,
 * and convertCursorToList walks a whole cursor into a list of them, filling each score from a
 * score column.
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMScoreSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class ScoreSurveySessionDAOImpl extends SurveySessionDAOImpl {

    public ScoreSurveySessionDAOImpl(Context context, QMContext qmContext, QMLocaleAccessor QMLocaleAccessor,
                                     QMDatabaseManager databaseManager, QMQuickEvent qmEvent) {
        super(context, qmContext, QMLocaleAccessor, databaseManager, qmEvent);
    }

    @Override
    public QMScoreSurveySession init(Cursor cursor, int position) {
        // Only the positioned form is overridden, so only it yields the score subtype.
        return new QMScoreSurveySession(getDbContext(), getDBManager(), cursor, position);
    }

    public ArrayList<QMScoreSurveySession> convertCursorToList(Cursor cursor) {
        ArrayList<QMScoreSurveySession> surveySessions = new ArrayList<>();
        // An empty cursor gives an empty list; otherwise the loop ends with the cursor moved past
        // its last row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // init receives the index i directly, while moveToNext keeps the cursor itself in
                // step for the column reads below.
                QMScoreSurveySession qSurveySession = init(cursor, i);
                int index = cursor.getColumnIndex("score");
                // A missing score column (index -1) and a NULL value both store -1, so -1 marks an
                // unscored session; a row with score 7.5 stores 7.5.
                if (index > -1 && !cursor.isNull(index)) {
                    double score = cursor.getDouble(index);
                    qSurveySession.setScore(score);
                } else {
                    qSurveySession.setScore(-1d);
                }
                surveySessions.add(qSurveySession);
                cursor.moveToNext();
            }
        }
        return surveySessions;
    }

}
