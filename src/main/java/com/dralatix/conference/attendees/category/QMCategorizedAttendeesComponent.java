/*
 * Extends the attendee component so that its lists, search and item clicks go through a category
 * layer. onPostSetup first builds an attendee category DAO from the event's context, its locale
 * manager and the database manager. It then builds a QMCategorizedComponentHelper from that DAO,
 * the attendee DAO, the base title and this component. The navigation overrides build the plain
 * attendee intent or fragment through the superclass and pass it to the helper to adjust.
 * mCategoryDAO and categorizedComponentHelper stay null until onPostSetup runs, so the intent,
 * fragment and adapter methods need it to have run first.
 */
package com.dralatix.conference.attendees.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.CategorizedAttendeeWidgetCursorAdapter;
import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.category.view.search.CategorizedAttendeeSearchActivity;
import com.dralatix.conference.categories.QMCategorizedComponentHelper;
import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCategorizedAttendeesComponent extends QMAttendeesComponent implements QMNestedListProvider<QMCursorBaseAdapter2, Cursor>{

	/**
	 * Set once in onPostSetup; every navigation method and getCategoryListProvider delegate to it.
	 */
	protected QMCategoryListProvider categorizedComponentHelper;

	protected AttendeeCategoryDAOImpl mCategoryDAO;

	public QMCategorizedAttendeesComponent(Context CurrentActivityContext, QMQuickEvent app) {
		super(CurrentActivityContext, app);
	}

	@Override
	public void setup(Context context) {
		super.setup(context);
	}
	@Override
	public void onPostSetup(Context context){
		super.onPostSetup(context);
		// shouldHideEmptyCategories and shouldUseNestedCategories are read here, so a subclass
		// that overrides them changes how this DAO is built: here nesting is off and empty
		// categories are hidden.
		mCategoryDAO = new AttendeeCategoryDAOImpl(
				getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(),
				getDatabaseManager(),
				shouldHideEmptyCategories(),
				shouldUseNestedCategories());
		QMQuickEvent event = getQMQuickEvent();
		// Must come after the DAO is built, because the helper receives mCategoryDAO.
		// super.getTitle() passes the base class title, not any override of getTitle.
		categorizedComponentHelper = new QMCategorizedComponentHelper(
				getComponentId(),
				event.getAppId(),
				getLocaler(),
				getField("useCategories"),
				mCategoryDAO,
				event,
				getQPAttendeeDAO(),
				super.getTitle(),
				this);
	}

	@Override
	public Intent getMainViewIntent(Context CurrentActivityContext) {
		Intent intent = super.getMainViewIntent(CurrentActivityContext);
		// The standard attendee main view intent is built first, and the helper then returns its
		// adjusted form.
		return categorizedComponentHelper.prepareMainViewIntent(intent);
	}

	@Override
	public QMFragment getMainFragment(Bundle savedInstanceState) {
		QMFragment fragment = super.getMainFragment(savedInstanceState);
		return categorizedComponentHelper.prepareMainFragment(savedInstanceState, fragment);
	}

	@Override
	public Intent getSearchIntent(Context CurrentActivityContext) {
		// Does not call the superclass; the helper builds the search intent for
		// CategorizedAttendeeSearchActivity, which reads its category from the
		// "activeRecordObjectID" extra.
		return categorizedComponentHelper.prepareSearchIntent(
				CurrentActivityContext,
				CategorizedAttendeeSearchActivity.class);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context activity, int position,
			long id, Cursor data)
	{
		// Both a detail intent and the plain main view intent are built before the helper runs, so
		// it has both targets along with the clicked position, id and cursor.
		Intent detailIntent = getDetailIntent(activity, null);
		Intent mainViewIntent = super.getMainViewIntent(activity);
		return categorizedComponentHelper.prepareOnListItemClickedIntent(activity, position, id, data, detailIntent, mainViewIntent);
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, long id,
			Cursor data) {
		// The clicked row id is stored under "ID" in the bundle that is given to the base main
		// fragment.
		Bundle saveData = new Bundle();
		saveData.putLong("ID", id);
		Fragment detailFragment = getDetailFragment(context, null);
		// super.getMainFragment skips this class's override, so prepareMainFragment is not applied
		// to this fragment.
		Fragment mainViewFragment = super.getMainFragment(saveData); 
		return categorizedComponentHelper.prepareOnListItemClickedFragment(context, position, id, data, detailFragment, mainViewFragment);
	}

	public AttendeeCategoryDAOImpl getCategoryDAO(){
		return mCategoryDAO;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface(){
		// Returns this component because it implements the nested list provider itself.
		return this;
	}

	@Override
	public CategorizedAttendeeWidgetCursorAdapter getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent qmContext = getQMQuickEvent();
		QMStyleSheet styleSheet = qmContext.getStyleSheet();
		// The adapter is given the helper's current category, so the rows it shows follow the
		// category being browsed.
		return new CategorizedAttendeeWidgetCursorAdapter(
				ctx,
				data,
				qmContext,
				styleSheet,
				mAttendeeDAO,
				mCategoryDAO,
				categorizedComponentHelper.getCurrentCategory());
	}

	@Override
	public QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> getCategoryListProvider(){
		return categorizedComponentHelper;
	}

	@Override
	public boolean shouldUseNestedCategories(){
		return false;
	}

	@Override
	public boolean shouldHideEmptyCategories(){
		return true;
	}

}
