/*
 * Shows survey sessions as display-only rows, each drawn by a QMSurveySessionWidget. Each widget
 * is handed survey, question and completed-survey DAOs that share one database manager. The
 * constructor gets that manager through DatabaseManagerAccessor and builds the DAOs once, so every
 * row reuses the same instances.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.List;

public class SurveysWidgetListAdapter extends QMWidgetListAdapter<QMSurveySession>{

	/**
	 * These initializers run after the super constructor and before the constructor body, so
	 * initializeDAOs can rely on mQMContext and mLocaleManager.
	 */
	private QMContext mQMContext = mQMQuickEvent.getQMContext();
	private QMLocaleManager mLocaleManager = mQMQuickEvent.getQMEventLocaleManager();
	private Localer mLocaler = mQMQuickEvent.getLocaler();
	private QMDatabaseManager mDatabaseManager;

	private CompletedSurveyDAO mCompletedSurveyDAO;
	private SurveyDAO mSurveyDAO;
	private SurveyQuestionsSurveyDAO mSurveyQuestionSurveyDAO;

	
	public SurveysWidgetListAdapter(QMQuickEvent qmEvent, Context context,
			int resource, int textViewResourceId,
			List<QMSurveySession> objects, QMStyleSheet styleSheet) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
		DatabaseManagerAccessor dbAccessor = new DatabaseManagerAccessor(context);
		// The manager must be assigned before initializeDAOs, since every DAO is built with it.
		mDatabaseManager = dbAccessor.getDBManager();
		initializeDAOs();
	}

	private void initializeDAOs(){
		// All three DAOs share the context, locale manager and database manager; only the survey
		// DAO also gets the Android context and the quick event.
		mSurveyDAO = new SurveyDAOImpl(getContext(), mQMContext, mLocaleManager, mDatabaseManager, mQMQuickEvent);
		mSurveyQuestionSurveyDAO = new SurveyQuestionsSurveyDAOImpl(mQMContext, mLocaleManager, mDatabaseManager);
		mCompletedSurveyDAO = new CompletedSurveyDAOImpl(mQMContext, mLocaleManager, mDatabaseManager);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QMSurveySession surveySession = getItem(position);
		// A new widget and view are built on every call; convertView is not reused.
		QMSmartTextBlockWidget widget = createRowWidget(surveySession);		
				
		View rowView = widget.createView(parent, mLayoutInflater);
		
		// Unlike a clickable row, no item click is attached here, so rows respond to no tap
		// through this adapter.
		widget.setupView(rowView);
		widget.bindView(null);
		widget.styleView();
		widget.showRightView();
		return widget.getView();
	}

	@Override
	public QMSurveySessionWidget createRowWidget(QMSurveySession surveySession){
		// The localer comes straight from the quick event on each call, not from the mLocaler
		// field.
		return new QMSurveySessionWidget( 
				getContext(),
				mQMQuickEvent.getQMContext(), 
				mStyleSheet, 
				mQMQuickEvent.getQPicContext(),
				surveySession,
				mSurveyDAO,
				mCompletedSurveyDAO,
				mSurveyQuestionSurveyDAO,
				mQMQuickEvent.getLocaler(),
				mQMQuickEvent
		);
	}
	

	@Override
	public QMWidgetAction<QMSurveySession> getItemClickListener(final QMSurveySession object) {
		return null; // Row clicks are not handled by this adapter.
	}
	
	
}
