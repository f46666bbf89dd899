/*
 * Models one SurveySessions row, which links a survey to an optional event. The fields are read
 * and written through the QMObject data mapper, using the column-name constants. A session's
 * completion state for an attendee comes from the QMCompletedSurvey record fetched through
 * CompletedSurveyDAO. Each helper calls invalidate on every object it fetches once it has read
 * what it needs. isSurveyAvailable checks the current time against the stored start and end times.
 */
package com.dralatix.conference.surveys.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;

import java.text.ParseException;
import java.util.Date;

public class QMSurveySession extends QMObject {
    public static final String TABLE_NAME = "SurveySessions";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /**
     * The three id columns carry QMTestColumn with type String; the other column constants have no
     * annotation.
     */
    @QMTestColumn(type = String.class)
    public static final String SurveySessionId = "surveySessionId";
    @QMTestColumn(type = String.class)
    public static final String SurveyId = "surveyId";
    @QMTestColumn(type = String.class)
    public static final String EventId = "eventId";
    public static final String Title = "title";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";
    public static final String MultipleSubmission = "multipleSubmission";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int count) {
        super(dbContext, dbManager, cursor, count);
    }

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {
        super(dbContext, dbManager, id);
    }

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    /**
     * The constant names are the strings compared with a completed survey's stored state; none is
     * used when nothing has been submitted.
     */
    public enum SURVEY_STATE {
        none,
        pending,
        sent;

        public static final SURVEY_STATE getValue(String stateString) {
            return getValue(stateString, SURVEY_STATE.none);
        }

        /**
         * Falls back to defValue for null or empty input, and also for any string that is not
         * exactly a constant name. valueOf is case-sensitive and throws on unknown names, and that
         * exception is swallowed. For example, "sent" gives sent, while "Sent" gives defValue.
         */
        public static final SURVEY_STATE getValue(String stateString, SURVEY_STATE defValue) {
            SURVEY_STATE state = defValue;
            if (!TextUtils.isEmpty(stateString)) {
                try {
                    state = SURVEY_STATE.valueOf(stateString);
                } catch (Exception ex) {
                }
            }
            return state;
        }
    }
    
    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String surveySessionId) {
        getDataMapper().setValue(SurveySessionId, surveySessionId);
    }

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public void setSurveyId(String surveyId) {
        getDataMapper().setValue(SurveyId, surveyId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    public int getPublish() {
        return getDataMapper().getInt(Publish);
    }

    public void setPublish(int publish) {
        getDataMapper().setValue(Publish, publish);
    }

    /**
     * When this is true, isCompleted always reports false and getState hides a "sent" record, so
     * the session can be submitted again.
     */
    public boolean getMultipleSubmission() {
        return getDataMapper().getBoolean(MultipleSubmission);
    }

    public void setMultipleSubmission(boolean multipleSubmission) {
        getDataMapper().setValue(MultipleSubmission, multipleSubmission);
    }

    public String getStartTime() {
        return getDataMapper().getString(StartTime);
    }

    public void setStartTime(String startTime) {
        getDataMapper().setValue(StartTime, startTime);
    }

    public String getEndTime() {
        return getDataMapper().getString(EndTime);
    }

    public void setEndTime(String endTime) {
        getDataMapper().setValue(EndTime, endTime);
    }


    /**
     * Returns true only for a saved, single-submission session asked about without a questionId,
     * when the attendee's completed record has the state sent or pending. A missing session id,
     * multiple submission, a non-empty questionId or no record all give false.
     */
    public boolean isCompleted(String questionId, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO, String attendeeId) {
        boolean isCompleted = false;
        String surveySessionId = getObjectId();
        if (TextUtils.isEmpty(surveySessionId) || getMultipleSubmission() || !TextUtils.isEmpty(questionId)) {
            isCompleted = false;
        } else {
            QMCompletedSurvey completedSurveySession = completedSurveyDAO.getCompletedSurveysWithSurveySessionId(surveySessionId, attendeeId);
            if (completedSurveySession.exists()) {
                String state = completedSurveySession.getState();
                // The state is copied out before invalidate, so the comparison below does not
                // depend on the invalidated object.
                completedSurveySession.invalidate();
                if (SURVEY_STATE.sent.name().equals(state) || SURVEY_STATE.pending.name().equals(state)) {
                    isCompleted = true;
                }
            } else {
                completedSurveySession.invalidate();
            }

        }
        return isCompleted;
    }

    /**
     * A session counts as tied to an event exactly when its eventId is non-empty.
     */
    public boolean isEventSurveySession() {
        return !TextUtils.isEmpty(getEventId());
    }
    
    /**
     * Like isCompleted, this returns none for an unsaved session, a non-empty questionId or a
     * missing record. Otherwise it maps the stored state with SURVEY_STATE.valueOf, which throws
     * if the stored string is not a constant name, unlike getValue.
     */
    public SURVEY_STATE getState(String questionId, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO, String attendeeId) {
        SURVEY_STATE state;
        String surveySessionId = getObjectId();
        if (TextUtils.isEmpty(surveySessionId)) {
            state = SURVEY_STATE.none;
        } else if (!TextUtils.isEmpty(questionId)) {
            state = SURVEY_STATE.none;
        } else {
            QMCompletedSurvey completedSurveySession = completedSurveyDAO.getCompletedSurveysWithSurveySessionId(surveySessionId, attendeeId);
            if (completedSurveySession.exists()) {
                String state1 = completedSurveySession.getState();
                completedSurveySession.invalidate();
                // For multiple-submission sessions only pending is passed through. A stored "sent"
                // becomes none, so the session shows as open again, while "pending" stays pending.
                // Single-submission sessions report the stored state as it is.
                if (getMultipleSubmission() && !SURVEY_STATE.valueOf(state1).equals(SURVEY_STATE.pending)) {
                    state = SURVEY_STATE.none;
                } else {
                    state = SURVEY_STATE.valueOf(state1);
                }
            } else {
                completedSurveySession.invalidate();
                state = SURVEY_STATE.none;
            }
        }
        return state;
    }
    
    /**
     * Returns "" when the survey id has no row. Otherwise it returns the localized "general" label
     * when eventId is empty, or the event's title. The survey object is only used to check that
     * the row exists.
     */
    public String getSurveyHeaderType(Context context, String surveyId, String eventId, SurveyDAO surveyDAO, EventDAO eventDAO) {
        String surveyHeaderType;
        QMSurvey survey = surveyDAO.init(surveyId);
        if (!survey.exists()) {
            survey.invalidate();
            surveyHeaderType = "";
        } else {
            survey.invalidate();
            if (TextUtils.isEmpty(eventId)) {
                surveyHeaderType = L.getString(context, L.LABEL_GENERAL);
            } else {
                QMEvent selectedEvent = eventDAO.init(eventId);
                surveyHeaderType = selectedEvent.getTitle();
                selectedEvent.invalidate();
            }
        }
        return surveyHeaderType;
    }

    //Check to see if we are within the start/end time of the survey.
    public Boolean isSurveyAvailable(){
    	 Boolean isSurveyAvailable = true;
    	try {
    		Date startTimeDate = DateTimeExtensions.parseFormattedDate(getStartTime(), "yyyy-MM-dd HH:mm:ss");
    		Date endTimeDate = DateTimeExtensions.parseFormattedDate(getEndTime(), "yyyy-MM-dd HH:mm:ss");

    		 Date today = new Date();
    		
	        isSurveyAvailable = today.equals(startTimeDate) || today.equals(endTimeDate) || ((today.after(startTimeDate)) && (today.before(endTimeDate)));
    	} catch (ParseException pe){
    		QL.with(mDBContext, this).e(pe.getMessage());
    	}
        return isSurveyAvailable;
    }
}
