/*
 * Abstract base for survey-session data access that keeps an Android Context and a QMQuickEvent in
 * protected fields for subclasses, and passes the database context, locale accessor and database
 * manager up to QMBaseDAO. Subclasses must supply a session lookup by session and attendee id and
 * a cursor of survey event links for one event.
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public abstract class SurveySessionDAO extends  QMBaseDAO<QMSurveySession>{

	protected QMQuickEvent qmQuickEvent;
	protected Context context;

	public SurveySessionDAO(Context context, QMContext dbContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager, QMQuickEvent qmQuickEvent) {
		super(dbContext, QMLocaleAccessor, databaseManager);
		this.context = context;
		this.qmQuickEvent = qmQuickEvent;
	}

	public abstract QMSurveySession init(String sessionId, String attendeeId);
	public abstract Cursor getSurveyEventLinksByEventId(String eventId);
}
