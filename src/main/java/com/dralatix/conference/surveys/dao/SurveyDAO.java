/*
 * An abstract survey DAO that keeps the quick event for subclasses and declares the survey listing
 * queries and cursor-to-list conversion they must supply.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public abstract class SurveyDAO extends QMBaseDAO<QMSurvey> {

    /**
     * Set once in the constructor and left for subclasses to use.
     */
    protected QMQuickEvent qmQuickEvent;

    public SurveyDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager, QMQuickEvent qmEvent) {
        super(qmContext, QMLocaleAccessor, databaseManager);
        this.qmQuickEvent = qmEvent;
    }

    /**
     * Both listings take the open-ended-question flag as a String, not a boolean.
     */
    public abstract Cursor getQuizListingData(String showOpenEndedQuestion);
    public abstract Cursor getGameQuizListingData(String showOpenEndedQuestion);

    @Override
    public abstract ArrayList<QMSurvey> convertToList(Cursor cursor);
}
