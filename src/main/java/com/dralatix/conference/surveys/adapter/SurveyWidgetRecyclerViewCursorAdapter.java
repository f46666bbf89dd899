/*
 * The RecyclerView form of the survey list binds survey-session rows from a cursor to
 * QMSurveySessionWidget views grouped under headers. Every DAO comes from the QMSurveysComponent
 * held for the adapter's life, and the event comes from its getQMQuickEvent. onCreateViewHolder
 * builds a widget with no session and creates its view. onBindViewHolder then reads the session at
 * the cursor and hands it to the holder. Header ids hash the upper-cased header text, and rows
 * without an event id are grouped under the hash of the localized general label.
 */
package com.dralatix.conference.surveys.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyWidgetRecyclerViewCursorAdapter
        extends QMRecyclerViewCursorAdapter<QMSurveySessionWidget, QMSurveySession, SurveyWidgetRecyclerViewCursorAdapter.ViewHolder> {

    /**
     * Source of every DAO this adapter uses; assigned once in the constructor.
     */
    protected final QMSurveysComponent qmSurveysComponent;

    public SurveyWidgetRecyclerViewCursorAdapter(Context context, Cursor data, QMSurveysComponent qmSurveysComponent) {
        super(context, data, qmSurveysComponent.getQMQuickEvent());
        this.qmSurveysComponent = qmSurveysComponent;
    }

    @Override
    public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession object) {
        return null;
    }


    @Override
    protected QMSurveySessionWidget initWidget() {
        // The session argument is null because widgets are made before any row is known; the real
        // session reaches the widget later through ViewHolder.bind.
        return new QMSurveySessionWidget(getContext(),
                mQMQuickEvent.getQMContext(),
                mStyleSheet,
                mQMQuickEvent.getQPicContext(),
                null,
                qmSurveysComponent.getSurveyDAO(),
                qmSurveysComponent.getCompletedSurveysDAO(),
                qmSurveysComponent.getSurveyQuestionsSurveyDAO(),
                mQMQuickEvent.getLocaler(),
                mQMQuickEvent);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // No filtered query is offered: every constraint returns null.
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own widget instance, so no widget is shared between rows.
        QMSurveySessionWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new ViewHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // The base binding runs first; the session is then built from the cursor at whatever row
        // it was handed at, without a position.
        super.onBindViewHolder(holder, cursor);
        QMSurveySession data = qmSurveysComponent.getSurveySessionDAO().init(cursor);
        holder.bind(data);
    }

    /**
     * Pairs one view with the widget that created it; binding is left to the base holder.
     */
    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMSurveySession, QMSurveySessionWidget> {

        public ViewHolder(View view, QMSurveySessionWidget widget) {
            // The outer adapter instance is passed to the base holder.
            super(SurveyWidgetRecyclerViewCursorAdapter.this, view, widget);
        }

        @Override
        public void bind(QMSurveySession data) {
            super.bind(data);
        }
    }


    @Override
    protected String getHeaderViewText(int position) {
        QMSurveySession surveySession = qmSurveysComponent.getSurveySessionDAO().init(getCursor(), position);
        String eventId = surveySession.getEventId();
        String surveyId = surveySession.getSurveyId();
        return surveySession.getSurveyHeaderType(mContext, surveyId, eventId,
                qmSurveysComponent.getSurveyDAO(),
                qmSurveysComponent.getEventDAO());
    }

    @Override
    public long getHeaderId(int position) {
        QMSurveySession surveySession = qmSurveysComponent.getSurveySessionDAO().init(getCursor(), position);
        String eventId = surveySession.getEventId();
        // The trimmed check also rejects an all-space event id such as "  ", not only null or "".
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventId.trim())) {
            return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
        }
        // Blank event ids share the hash of the localized general label instead of 0, so that
        // group's id follows whatever text the localizer returns for it.
        return mQMQuickEvent.getLocaler().getString(L.LABEL_GENERAL).hashCode();
    }

}
