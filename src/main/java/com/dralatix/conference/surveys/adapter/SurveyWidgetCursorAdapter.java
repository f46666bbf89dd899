/*
 * Turns a cursor of survey-session rows into list widgets grouped under section headers. Each row
 * becomes a QMSurveySession through the session DAO. Each session becomes a QMSurveySessionWidget,
 * which also gets the survey, completed-survey and question DAOs. Header text comes from the
 * session's getSurveyHeaderType, using its event and survey ids. The header id is the hash of that
 * text upper-cased, so texts that differ only in case share one header, and every row with a blank
 * event id falls under id 0.
 */
package com.dralatix.conference.surveys.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class SurveyWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSurveySession> {

    /**
     * Set once by the constructor and never replaced in this class; mEventDAO is read only when
     * building header text.
     */
    private SurveySessionDAO mSurveySessionDAO;
    private SurveyDAO mSurveyDAO;
    private EventDAO mEventDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;

    public SurveyWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, SurveyDAO surveyDAO, SurveySessionDAO surveySessionDAO, CompletedSurveyDAO completedSurveyDAO, SurveyQuestionsSurveyDAO surveyQuestionsSurveyDAO, EventDAO eventDAO) {
        super(context, data, qmEvent, styleSheet);
        mSurveyDAO = surveyDAO;
        mSurveySessionDAO = surveySessionDAO;
        mCompletedSurveyDAO = completedSurveyDAO;
        mSurveyQuestionsSurveyDAO = surveyQuestionsSurveyDAO;
        mEventDAO = eventDAO;
    }

    @Override
    protected QMSurveySession getCursorData(Cursor cursor) {
        // Reads the session from the cursor's current row, with no position argument.
        return mSurveySessionDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMSurveySession object) {
        return new QMSurveySessionWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet,
                mQMQuickEvent.getQPicContext(), object, mSurveyDAO, mCompletedSurveyDAO,
                mSurveyQuestionsSurveyDAO,
                mQMQuickEvent.getLocaler(), mQMQuickEvent);
    }

    @Override
    public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession object) {
        // No click action is given for any session.
        return null;
    }

    @Override
    protected String getHeaderViewText(int position) {
        // The row at position is read again on each call rather than cached, so the text follows
        // the cursor's current contents.
        QMSurveySession surveySession = mSurveySessionDAO.init(getCursor(), position);
        String eventId = surveySession.getEventId();
        String surveyId = surveySession.getSurveyId();
        return surveySession.getSurveyHeaderType(mContext, surveyId, eventId, mSurveyDAO, mEventDAO);
    }

    @Override
    public long getHeaderId(int position) {
        QMSurveySession surveySession = mSurveySessionDAO.init(getCursor(), position);
        String eventId = surveySession.getEventId();
        // Both checks are needed: the first rejects null and "", the second an all-space id such
        // as "  ", which trims to "" and so gets no header of its own.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventId.trim())) {
            // Example: header texts "Day 1" and "DAY 1" both become "DAY 1" and hash alike, so
            // they share one header; getHeaderViewText reads the row a second time here.
            return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
        }
        // Every session without a usable event id lands in the single group with id 0.
        return 0;
    }
}
