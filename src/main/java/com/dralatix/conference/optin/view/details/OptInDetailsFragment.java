/*
 * Builds an opt-in page with a description widget followed by one toggle widget per statement. The
 * data comes either from a JSON web-service result in the arguments bundle, which is also written
 * back through the description and statement objects, or from the opt-in component's stored data.
 * Each toggle is recorded in mOptInStatementList, which later yields the IDs of the statements
 * left toggled on. On first-time load a continue button is added. Clicking it marks the user as
 * submitted, passes the result string and the opted IDs to the component's saveOptInSelection, and
 * then returns to the previous state.
 */
package com.dralatix.conference.optin.view.details;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.dao.OptInDescriptionDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAOImpl;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMOptInToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMOptInContinueButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMOptInDescriptionWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptInDetailsFragment extends QMPageDetailsViewFragment{

	/**
	 * Toggle widgets are appended here as a side effect of building the widgets, and nothing in
	 * this class clears it. Calling getWidgets again therefore adds each statement's toggle a
	 * second time.
	 */
	private ArrayList<QMOptInToggleWidget> mOptInStatementList = new ArrayList<QMOptInToggleWidget>();
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		
		//Setting the background color to the QMQuickEvent View
		mView.setBackgroundColor(styleSheet.getBackgroundColor());
		styleViews();

		//INFLATE VIEWS
		
		ViewGroup optInView = (ViewGroup) mView.findViewById(R.id.optIn_detail);
		// The inflater must be ready before the loop below, because each widget's createView uses
		// it.
		mLayoutInflater = LayoutInflater.from(mContext);
		
		List<QMWidget> widgets = getWidgets();
		// Each widget runs createView, getView, setupView, styleView and bindView in that order
		// before it is appended. The page therefore shows the description first and then the
		// statements in source order.
		for (QMWidget widget:widgets){
			widget.createView(optInView, mLayoutInflater);
			View convertView = widget.getView();
			widget.setupView(convertView);
			widget.styleView();
			widget.bindView(convertView);
			optInView.addView(convertView);
		}
		
		// This is null unless the first-time-load flag is set. The button goes into the
		// activityMain group rather than into optIn_detail with the other widgets.
		QMWidget qmWidget = getContinueButton();
		if (qmWidget != null){
			
			ViewGroup parentView = (ViewGroup) mView.findViewById(R.id.activityMain);

			qmWidget.createView(parentView, mLayoutInflater);
			View convertView = qmWidget.getView();
			qmWidget.setupView(convertView);
			qmWidget.styleView();
			qmWidget.bindView(convertView);
			parentView.addView(convertView);
		}
		
	}
	
	public QMWidget getContinueButton() {
		QMOptInContinueButtonWidget continueButtonWidget = null;
		Bundle bundle = getArguments();
		// getBoolean returns false for a missing key, so without the flag no button is built.
		if (bundle.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD)) {
			continueButtonWidget = new QMOptInContinueButtonWidget(mContext,
					getQMQuickEvent().getQMContext(), getQMQuickEvent()
							.getStyleSheet());
			
			QMButtonWidgetDataMapper dataMapper = new QMButtonWidgetDataMapper(
					getQMQuickEvent().getLocaler().getString(
							L.BUTTON_OPTIN_CONTINUE));
			continueButtonWidget.setDataMapper(dataMapper);

			
			// The click action captures the raw result string now, and that string may be null if
			// the bundle lacks it.
			continueButtonWidget.setItemClick(getContinueButtonAction(
					continueButtonWidget, bundle
							.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT)));
			
			continueButtonWidget.setEnabled(true);

		}
		return continueButtonWidget;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment#getWidgets()
	 */
	@Override
	protected List<QMWidget> getWidgets(){
		
		ArrayList<QMWidget> widgets = new ArrayList<QMWidget>();
		
		addOptInWidgets(widgets);
				
		return widgets;
	}
	
	public void addOptInWidgets(List<QMWidget> widgets){
		Bundle bundle = getArguments();
		
		List<QMWidget> optInList;
		// A missing flag reads as false, so the database is the default source.
		if (bundle.getBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE)){
			optInList = getOptInDataFromWebservice();
		} else {
			optInList = getOptInDataFromDatabase();
		}

		// A null list means the web-service JSON failed to parse, so only the continue button, if
		// any, is shown.
		if (optInList != null){
			widgets.addAll(optInList);
		}

	}

	public List<QMWidget> getOptInDataFromWebservice(){
		
		List<QMWidget> widgets = new ArrayList<QMWidget>();
		Bundle bundle = getArguments();
		
		// Without a result string an empty list is returned, not even a description widget.
		String result = bundle.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);
		if (result != null){
			
			QMOptInDescription optInDescription;
			List<QMOptInStatement> statementList;
			try {
				// Any JSONException, such as a missing optInId, title, description, statements,
				// statementId, statement or opted field, ends the method with null. The
				// description may already have been saved by then.
				JSONObject jObject = new JSONObject(result);					
					
				optInDescription = parseOptInDescriptionObject(jObject);					
				// Persistence errors are only printed, so the page still shows the parsed values.
				try{
					if (optInDescription.exists()) {
						optInDescription.update();
					} else {
						optInDescription.save();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
					
				statementList = parseOptInStatementObject(jObject
						.getJSONArray("statements"));
					
			} catch (JSONException except) {
				QL.with(qmContext,this).e("OptIn: Fail to parse web service result string: " + except.toString());
				return null;
			}
			
			QMOptInDescriptionWidget optInDescriptionWidget = new QMOptInDescriptionWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet()
					, optInDescription.getDescription(),"");
			widgets.add(optInDescriptionWidget);
			optInDescription.invalidate();
			
			for(QMOptInStatement statement: statementList){
				
				String text = statement.getStatement();
				// Statements with empty text get no toggle and are not saved, because continue
				// skips the persistence block below.
				if(TextUtility.isEmpty(text)){
					continue;
				}
				
				QMOptInToggleWidget toggleWidget = new QMOptInToggleWidget(mContext, getQMQuickEvent().getQMContext(), 
						getQMQuickEvent().getStyleSheet() , text, true
						, statement.isOpted(), statement.getOptInStatementId());
				// The toggle goes both into the rendered list and into the list used to collect
				// the opted IDs.
				widgets.add(toggleWidget);
				mOptInStatementList.add(toggleWidget);
				
				try{
					if (statement.exists()) {
						statement.update();
					}else {
						statement.save();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				statement.invalidate();
				
			}
			
		}
		
	return widgets;	
		
	}
	
	/**
	 * Builds the widgets from stored data. Each toggle starts from the stored opted state.
	 */
	public List<QMWidget> getOptInDataFromDatabase(){
		
		List<QMWidget> widgets = new ArrayList<QMWidget>();

		//Retrieve opt in content from the database
		//Retrieve the opt in component
		QMOptInComponent optInComponent = ((QMOptInComponent)getQMQuickEvent().getQMComponentsByKey().get(QMOptInComponent.getComponentKey()));

		//Retrieve the opt in description
		QMOptInDescription optInDescription = optInComponent.getOptInDescription();

		// The component and its description are used without null checks here.
		QMOptInDescriptionWidget optInDescriptionWidget = new QMOptInDescriptionWidget(mContext,
				getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), optInDescription.getDescription(), "");
		widgets.add(optInDescriptionWidget);
		optInDescription.invalidate();

		//Retrieve the opt in statement list
		Cursor cursor = optInComponent.getOptInStatementList();

		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
			// and only the description widget is returned.
			cursor.moveToFirst();
			//init Opt In statement DAO
			OptInStatementDAOImpl statementDAO = new OptInStatementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
			while (!cursor.isAfterLast()) {
				//init Opt In statement
				QMOptInStatement optInStatement = statementDAO.init(cursor);
				QMOptInToggleWidget statementWidget = new QMOptInToggleWidget(mContext, getQMQuickEvent().getQMContext(), 
						getQMQuickEvent().getStyleSheet(), optInStatement.getStatement(), true, optInStatement.isOpted(), optInStatement.getOptInStatementId());
				widgets.add(statementWidget);
				mOptInStatementList.add(statementWidget);

				cursor.moveToNext();
			}
		}

		// The cursor is closed after the loop in every case where it exists.
		if (cursor != null) {
			cursor.close();
		}
		
		return widgets;
	}
	
	private QMOptInDescription parseOptInDescriptionObject(
			JSONObject jObject) throws JSONException {
		QMOptInComponent optInComponent = ((QMOptInComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(QMOptInComponent.getComponentKey()));
		OptInDescriptionDAO descriptionDAO = optInComponent
				.getOptInDescriptionDAO();
		QMOptInDescription optInDescription;
		String optInId = jObject.getString("optInId");

		// The stored description is looked up by optInId. If none exists, a fresh object takes
		// that ID, and the caller's exists() check then chooses save over update. The server's
		// title and description overwrite any stored text in both cases.
		optInDescription = descriptionDAO.init(optInId);

		if (!optInDescription.exists()) {
			optInDescription = descriptionDAO.init();
			optInDescription.setOptInDescriptionId(optInId);		
		}

		optInDescription.setTitle(jObject.getString("title"));	
		optInDescription.setDescription(jObject.getString("description"));	
		
		return optInDescription;
	}
	
	private List<QMOptInStatement> parseOptInStatementObject(
			JSONArray statements) throws JSONException {
		QMOptInComponent optInComponent = ((QMOptInComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(QMOptInComponent.getComponentKey()));
		OptInStatementDAO statementDAO = optInComponent
				.getOptInStatementDAO();
		JSONObject statement;
		QMOptInStatement optInStatement;
		List<QMOptInStatement> statementList = new ArrayList<QMOptInStatement>();
		for (int i = 0; i < statements.length(); i++) {
			statement = statements.getJSONObject(i);
			String statementId = statement.getString("statementId");
			// Statements are handled the same way as the description: they are found by
			// statementId or created with it. The opted flag is overwritten with the server value,
			// so each toggle starts from the server's state.
			optInStatement = statementDAO.init(statementId);
			
			if (!optInStatement.exists()) {
				optInStatement = statementDAO.init();
				optInStatement.setOptInStatementId(statementId);
			}
			optInStatement.setStatement(statement.getString("statement"));
			optInStatement.setIsOpted(statement.getBoolean("opted"));
			
			statementList.add(optInStatement);
		}
		return statementList;
	}
	
	private QMWidgetAction<QMWidget> getContinueButtonAction(
			final QMWidget qmWidget, final String responseJSON) {
		return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
			@Override
			public void click(View view, QMWidget obj) throws Exception {
				// The submitted flag is set before the save starts, and the save callback clears
				// it again if the save does not succeed.
				reportAnalyticsWithName(QMOptInComponent.getComponentName(),
						"OptInSent");

				//Setting Opted In state for user
				getQMQuickEvent().getQMUserManager().setUserHasSubmittedOptIn(true);

				//Save user Opt In selection and then go back to the previous state
				QMOptInComponent optInComp = (QMOptInComponent) qmQuickEvent.getQMComponentsByKey().
						get(QMOptInComponent.getComponentKey());

				// The opted IDs are collected at click time, so they reflect the toggles as the
				// user left them.
				optInComp.saveOptInSelection(saveOptInSelectCallback(), responseJSON, getUserOptedStatementIDs());
				
				//Start Analytics report
				reportV2Analytics(optInComp.getAnalyticComponentType(), "", 
						QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), QMAnalyticEvent.ELEMENT_VALUES.SaveButton.toString()); 
				//End Analytics report
			}
		};
	}
	
	/**
	 * The activity result is OK regardless of success or exception, unlike the activity's own
	 * callback, which checks success. A failed save clears the submitted flag, so the opt-in is
	 * shown and sent again at the next logon.
	 */
	private QMCallback<Boolean> saveOptInSelectCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean success, Exception exception) {
				// A null success is treated the same as false or an exception.
				if (exception != null || success == null || !success) {
					getQMQuickEvent().getQMUserManager().setUserHasSubmittedOptIn(false);
				}
				getActivity().setResult(Activity.RESULT_OK);
				requestReturnToPreviousState();
			}
		};
	}
	
	/**
	 * For example, toggles A on, B off and C on yield the set {A, C}. A set keeps each ID once,
	 * and its iteration order is not defined.
	 */
	private Set<String> getUserOptedStatementIDs(){
		Set<String> optedStatementIDs = new HashSet<String>();
		for (QMOptInToggleWidget statementWidget : mOptInStatementList){
			if (statementWidget.isToggled()){
				optedStatementIDs.add(statementWidget.getOptInStatementId());
			}
		}
		
		return optedStatementIDs;
	}
	
	@Override
	protected int getFragmentLayout(){
		return R.layout.qm_optin_detail_fragment;
	}

	/**
	 * @return the mOptInStatementList
	 */
	public ArrayList<QMOptInToggleWidget> getOptInStatementList() {
		return mOptInStatementList;
	}

	/**
	 * @param optInStatementList the mOptInStatementList to set
	 */
	public void setOptInStatementList(
			ArrayList<QMOptInToggleWidget> optInStatementList) {
		// Replacing the list changes which toggles are read when opted IDs are collected, but it
		// does not change the views already added.
		mOptInStatementList = optInStatementList;
	}
	
}
