/*
 * Lists the answers of one survey question as widget rows and handles taps according to the
 * question type. Open-ended questions render a text block showing the stored response or a styled
 * placeholder, and a tap launches the open-ended entry screen for a result. Every other type
 * renders single-choice rows, and a tap flips the answer's selected flag; radio-button questions
 * also clear the others. Selection is kept on the QMSurveyAnswer objects themselves. The optional
 * listener is told after each change.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.view.details.SurveyAnswerSelectedActionListener;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragment;
import com.dralatix.conference.surveys.view.details.SurveyOpenEndedFragmentActivity;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleChoiceWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class SurveyAnswersWidgetListAdapter extends QMWidgetListAdapter<QMSurveyAnswer>{
	
	private QMSurveyQuestion mSurveyQuestion;
	/**
	 * Field initializers run only after the super constructor returns, so mQMQuickEvent has to be
	 * set by the base class by then.
	 */
	private QMContext mQMContext = mQMQuickEvent.getQMContext();
	private final QMSurveySession mSurveySession;
	/**
	 * May be null; the click handler checks it before notifying.
	 */
	private final SurveyAnswerSelectedActionListener mSurveyAnswerSelectedActionListener;

	public SurveyAnswersWidgetListAdapter(QMQuickEvent qmEvent, Context context,
			int resource, int textViewResourceId,
			List<QMSurveyAnswer> objects, QMStyleSheet styleSheet, 
			SurveyAnswerSelectedActionListener surveyAnswerSelectedActionListener,
			QMSurveyQuestion surveyQuestion, QMSurveySession surveySession) {

		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);

		mSurveyAnswerSelectedActionListener = surveyAnswerSelectedActionListener;
		mSurveyQuestion = surveyQuestion;
		mSurveySession = surveySession;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call builds a new widget and inflates a new row view; convertView is not reused.
		QMSurveyAnswer surveyAnswer = getItem(position);
		QMSmartTextBlockWidget widget = createRowWidget(surveyAnswer);

		View rowView = widget.createView(parent, mLayoutInflater);
		// The click action is attached before setupView, then the widget is bound with no cursor,
		// styled and given its right-hand view.
		widget.setItemClick( getItemClickListener(surveyAnswer));
		widget.setupView(rowView);
		widget.bindView(null);
		widget.styleView();
		widget.showRightView();

		return widget.getView();
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMSurveyAnswer surveyAnswer){
		QMSmartTextBlockWidget widget;

		// The type string is compared with the enum's toString, so any type not spelled exactly as
		// OPEN_ENDED falls to the single-choice branch.
		if (mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {
			widget = new QMSimpleTextBlockWidget( 
					getContext(), 
					mQMQuickEvent.getQMContext(),
					mStyleSheet, 
					mQMQuickEvent.getQPicContext());

			QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

			// With no response, the row shows the localized comments label instead, styled in
			// italic, start-aligned, in the title colour at size 14.
			if (TextUtility.isEmpty(surveyAnswer.response)) {
				mapper.setTextView2Data(mLocaler.getString(L.LABEL_COMMENTS));
				QMWidgetStyle widgetStyle = new QMWidgetStyle();
				widgetStyle.setTextTypeface(Typeface.ITALIC);			
				widgetStyle.setTextAlignment(Gravity.START);
				widgetStyle.setTextColor(mStyleSheet.getTitleColor());
				widgetStyle.setTextSize(14);
				mapper.setTextView2Style(widgetStyle);
			} else {
				mapper.setTextView2Data(surveyAnswer.response);
			}
			widget.setDataMapper(mapper);

		} else {
			// The single-choice widget gets the answer itself and fills its own mapper through the
			// no-argument setDataMapper.
			widget = new QMSingleChoiceWidget( 
					mContext,
					this.mQMContext,
					mStyleSheet, 
					mQMQuickEvent.getQPicContext(),
					surveyAnswer);
			((QMSingleChoiceWidget)widget).setDataMapper();
		}
		return widget;
	}

	@Override
	public QMWidgetAction<QMSurveyAnswer> getItemClickListener(final QMSurveyAnswer object) {
		return new QMWidgetAction<QMSurveyAnswer>(mContext, object) {
					
			@SuppressWarnings("unchecked")
			@Override
			public void click(View view, final QMSurveyAnswer obj) {
				if (mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {
					
					QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(
							QMSurveysComponent.getComponentKey());
					// The open-ended screen gets the component id, app id, question id and survey
					// session id as extras; it is started for a result under
					// INTENT_OPEN_ENDED_REQUEST_CODE, which needs mContext to be an Activity.
					Intent detailIntent = new Intent(mContext, SurveyOpenEndedFragmentActivity.class);
					
					detailIntent.putExtra("component_id", detailComponent.getComponentId());
					detailIntent.putExtra("snapEventAppId", mQMQuickEvent.getAppId());
					detailIntent.putExtra("ID", mSurveyQuestion.getId());
					detailIntent.putExtra(QMBundleKeys.SURVEY_SESSION_ID, mSurveySession.getId()); 
					
					((Activity) mContext).startActivityForResult(detailIntent, SurveyDetailsFragment.INTENT_OPEN_ENDED_REQUEST_CODE);
				} else {
					// Because this toggles, a second tap on a selected answer deselects it, even
					// for radio buttons, which can leave none selected.
					obj.selected = !obj.selected;
					if(mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.RADIO_BUTTONS.toString())){
						int numItems = SurveyAnswersWidgetListAdapter.this.getCount();
						// For radio-button questions every other answer, compared with equals, is
						// cleared; with A selected, tapping B leaves only B selected. Other types
						// leave the other answers as they are.
						for(int i =0; i <numItems; i++){
							QMSurveyAnswer surveyAnswer = SurveyAnswersWidgetListAdapter.this.getItem(i);
							if(!surveyAnswer.equals(obj)){
								surveyAnswer.selected = false;
							}
						}
					}
					// Notified after every toggle, but not after the open-ended branch.
					if (mSurveyAnswerSelectedActionListener != null) {
						mSurveyAnswerSelectedActionListener.onSurveyAnswerSelected();
					}
				}
			}
		};
	}

}
