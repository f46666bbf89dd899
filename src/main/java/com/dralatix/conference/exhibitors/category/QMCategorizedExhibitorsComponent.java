/*
 * Adds category browsing to the exhibitors component by handing its screens to a categorized
 * component helper. setup builds the category DAO with empty categories hidden and nesting off.
 * onPostSetup then builds the helper from that DAO, the exhibitor DAO, the "useCategories" field
 * and this component, so setup must run first and the helper cannot be used before onPostSetup.
 * Main, search and list-click screens come from the superclass and are passed through the helper,
 * which also acts as the category list provider.
 */
package com.dralatix.conference.exhibitors.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.conference.categories.QMRecyclerViewCategorizedComponentHelper;
import com.dralatix.conference.categories.QMRecyclerViewCategoryListProvider;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.dao.ExhibitorCategoryDAOImpl;
import com.dralatix.conference.exhibitors.category.view.search.CategorizedExhibitorSearchActivity;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMRecyclerViewNestedListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent
		implements QMRecyclerViewNestedListProvider<QMRecyclerViewCursorAdapter, Cursor, QMExhibitor>,
		QMSocialListLoaderProvider {

	protected QMRecyclerViewCategorizedComponentHelper categorizedComponentHelper;
	protected ExhibitorCategoryDAOImpl mCategoryDAO;

	public QMCategorizedExhibitorsComponent(Context context, QMQuickEvent qmSnapEvent) {
		super(context, qmSnapEvent);
	}

	@Override
	public void setup(Context context) {
		super.setup(context);
		// The two flags come from the overridable methods at the end of the class, so a subclass
		// changes category behaviour by overriding them before setup runs.
		this.mCategoryDAO = new ExhibitorCategoryDAOImpl(getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(),
				getDatabaseManager(), shouldHideEmptyCategories(), shouldUseNestedCategories());
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		categorizedComponentHelper =
				new QMRecyclerViewCategorizedComponentHelper
						(getComponentId(),
								qmQuickEvent.getAppId(),
								getLocaler(),
								getField("useCategories"),
								mCategoryDAO,
								qmQuickEvent,
								getExhibitorDAO(),
								super.getTitle(),
								this);
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// The helper receives the plain exhibitor main-view intent and returns the intent actually
		// used.
		return categorizedComponentHelper.prepareMainViewIntent(super.getMainViewIntent(context));
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		return categorizedComponentHelper.prepareMainFragment(bundle, super.getMainFragment(bundle));
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return categorizedComponentHelper.prepareSearchIntent(context, CategorizedExhibitorSearchActivity.class);
	}

	@Override
       public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
           // The helper is given both a detail intent built with no item and the plain exhibitor
           // main-view intent, together with the tapped row.
           return categorizedComponentHelper.prepareOnListItemClickedIntent(context, position, id, cursor,
                   getDetailIntent(context, null), super.getMainViewIntent(context));
       }

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int tapPosition, long id,
	                                             Cursor cursor) {
		Bundle args = new Bundle();
		// The tapped id is treated as a category row id: it goes into the bundle under "ID" and is
		// used to load the category whose own id goes under "category".
		args.putLong("ID", id);
		QMCategoryObject category = mCategoryDAO.init(id);
		args.putString("category", category.getCategoryId());
		// The category object is invalidated once its id has been copied into the bundle.
		category.invalidate();
		// getMainFragment(args) also runs through the helper's prepareMainFragment, so the
		// fallback is already the categorized main fragment for the tapped category.
		return categorizedComponentHelper.prepareOnListItemClickedFragment(context, tapPosition, id,
				cursor, getDetailFragment(context, null), getMainFragment(args));
	}

	@Override
	public boolean shouldSendV2Data() {
		return false;
	}

	public ExhibitorCategoryDAOImpl getCategoryDAO() {
		return mCategoryDAO;
	}

	@Override
	public QMRecyclerViewStandardListProvider
				getRecyclerViewFragmentInterface() {
		// The component acts as its own standard list provider.
		return this;
	}

	@Override
	public QMRecyclerViewCategoryListProvider<QMRecyclerViewCursorAdapter, Cursor>
				getCategoryListProvider() {
		return categorizedComponentHelper;
	}

	@Override
	public boolean shouldUseNestedCategories() {
		// This value is read only in setup when the category DAO is built, so a later change does
		// not reach an existing DAO.
		return false;
	}

	@Override
	public boolean shouldHideEmptyCategories() {
		// Like the nesting flag, this is passed to the category DAO in setup.
		return true;
	}
}
