/*
 * Exhibitors module of the event app: it creates the exhibitor DAO at setup and serves it to the
 * list, detail, search and social screens. setup must run, or setExhibitorDAO be called, before
 * list data, detail objects or search results are requested, since all of them read exhibitorDAO.
 * getMainFragment records the category from its bundle, and each adapter later built by
 * getRecyclerViewAdapter receives that category. Two configuration fields decide whether exhibitor
 * files exist and how they unlock. The files component is created lazily and then kept for reuse.
 */
package com.dralatix.conference.exhibitors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.adapter.QMExhibitorRecyclerViewCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsViewFragmentHelper;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewDetailsFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardSocialListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMExhibitorsComponent
		extends QMComponentBase
		implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMExhibitor>,
		QMSocialListLoaderProvider,
		SearchComponent {

	private static final String COMPONENT_KEY = "exhibitors";
	public static final String COMPONENT_NAME = "Exhibitors";
	private static final String EXHIBITOR_COMPONENT_TYPE = "Exhibitor";

	/**
	 * Configuration field whose value "true", in any letter case, turns exhibitor files on; any
	 * other value, or no value, leaves them off.
	 */
	protected static final String HAS_EXHIBITOR_FILES_FLAG = "exhibitorFiles";
	/**
	 * Configuration field that getUnlockMethod parses with CodeType.fromString.
	 */
	protected static final String UNLOCK_METHOD_KEY = "exhibitorFilesSecurity";

	protected ExhibitorDAO exhibitorDAO;

	/**
	 * Created by the first getExhibitorFilesComponent call made while files are enabled, and
	 * reused after that.
	 */
	private QMExhibitorFilesComponent mExhibitorFilesComponent;

	/**
	 * Set from the "category" bundle entry in getMainFragment and passed to each adapter; it is
	 * null when the bundle has no such entry.
	 */
	private String mCategoryId;

	public QMExhibitorsComponent(Context ctx, QMQuickEvent quickEvent) {
		super(ctx, quickEvent);
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	@Override
	public String getAnalyticComponentType() {
		return EXHIBITOR_COMPONENT_TYPE;
	}

	/**
	 * Builds the DAO from the event's context, locale manager, database manager and multi-event
	 * manager. getListData, getDetailObject and the search methods all depend on it.
	 */
	@Override
	public void setup(Context context) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		exhibitorDAO = new ExhibitorDAOImpl(qmQuickEvent.getQMContext(),
				qmQuickEvent.getQMEventLocaleManager(), getDatabaseManager(), qmQuickEvent.getQuickEventComponent().getMultiEventManager());
	}

	@Override
	public void onPostSetup(Context ctx) {
		super.onPostSetup(ctx);
	}

	/**
	 * Builds a new set on every call, so callers can change the returned set without affecting
	 * later calls.
	 */
	@Override
	protected Set<String> getDependentComponentKeys() {
		Set<String> dependentComponents = new HashSet<>();

		dependentComponents.add(QMDocumentsComponent.getComponentKey());

		dependentComponents.add(QMInteractiveMapsComponent.getComponentKey());

		dependentComponents.add(QMMyExhibitorsComponent.getComponentKey());

		dependentComponents.add(QMMyNotesComponent.getComponentKey());

		return dependentComponents;
	}

	@Override
	public void tearDown() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback callback) {

	}

	/**
	 * The detail intent and the detail fragment both get the bundle from prepareBundle plus a
	 * localized "Details" title. The list-click methods pass a null object here and add the row ID
	 * under "ID" afterwards.
	 */
	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
		Bundle bundle = prepareBundle(context, object);
		bundle.putString("activity_title",
				getLocaler().getString(L.LABEL_DETAILS));
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent());
	}

	@Override
	public QMRecyclerViewDetailViewFragmentHelper getRecyclerViewDetailFragmentInterface() {
		return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent());
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		QMFragment frag = new QMRecyclerViewDetailsFragment();
		Bundle bundle = prepareBundle(context, object);
		bundle.putString("activity_title",
				getLocaler().getString(L.LABEL_DETAILS));
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtras(prepareBundle(context));
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		bundle = prepareBundle(bundle);
		QMRecyclerViewStandardSocialListFragment frag = new QMRecyclerViewStandardSocialListFragment();
		frag.setQMSocialListLoaderProvider(this);
		frag.setArguments(bundle);
		// Stored so that adapters built later by getRecyclerViewAdapter use this category. A
		// second main fragment with a different category changes it for every adapter built after
		// that.
		setCategoryId(bundle.getString("category"));
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		Intent intent = new Intent(context, ExhibitorSearchActivity.class);

		Bundle bundle = prepareBundle(context);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}

	public ExhibitorDAO getExhibitorDAO() {
		return exhibitorDAO;
	}

	public void setExhibitorDAO(ExhibitorDAO exhibitorDAO) {
		this.exhibitorDAO = exhibitorDAO;
	}

	@Override
	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		return new QMRecyclerViewCursorLoaderHelper();
	}

	@Override
	public Cursor getListData(Context ctx) {
		return exhibitorDAO.getListingData();
	}

	@Override
	public QMExhibitorRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor data) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		return new QMExhibitorRecyclerViewCursorAdapter(ctx, data, quickEvent, this, mCategoryId);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context ctx, int pos, long id, Cursor data) {
		// The cursor row ID goes in as a long extra, so id 42 gives "ID"=42. It carries the
		// selection because the detail object passed above is null.
		Intent intent = getDetailIntent(ctx, null);
		intent.putExtra("ID", id);
		return intent;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context ctx, int pos, long id, Cursor data) {
		// getDetailFragment always sets arguments, so getArguments() is non-null here.
		Fragment intent = getDetailFragment(ctx, null);
		intent.getArguments().putLong("ID", id);
		return intent;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		return "";
	}

	@Override
	public String getListTitle(Context ctx) {
		// Localized label filled in with this component's title.
		return getLocaler().getString(L.LABEL_EMPTY_EXHIBITORS, getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_exhibitors;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, Menu menu, String id) {

	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, String id) {
		return false;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
		// The search item returns true to mark the selection as consumed, but no action is taken
		// here; returning false lets other handlers process the item.
		switch (item.getItemId()) {
			case R.id.search:
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean shouldSendV2Data() {
		return false;
	}

	@Override
	public String getComponentObjectId() {
		return "";
	}

	@Override
	public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
		return this;
	}

	public boolean hasExhibitorFilesConfigured() {
		return "true".equalsIgnoreCase(getField(HAS_EXHIBITOR_FILES_FLAG));
	}

	/**
	 * Returns null when files are not configured, so callers must check. When files are enabled,
	 * the first call's context creates the component and later calls return that same instance
	 * whatever context they pass. If the flag later turns off, null is returned even though the
	 * instance is kept.
	 */
	public QMExhibitorFilesComponent getExhibitorFilesComponent(Context activity) {
		QMExhibitorFilesComponent filesComponent;
		if (!hasExhibitorFilesConfigured()) {
			filesComponent = null;
		} else {
			if (mExhibitorFilesComponent == null) {
				mExhibitorFilesComponent = new QMExhibitorFilesComponent(activity, getQMQuickEvent());
			}
			filesComponent = mExhibitorFilesComponent;
		}
		return filesComponent;
	}

	public CodeType getUnlockMethod() {
		return CodeType.fromString(getField(UNLOCK_METHOD_KEY));
	}

	/**
	 * Looks up the social component by key on every call; the result is null when no such
	 * component is registered, and isSocialEnabled treats that as disabled.
	 */
	@Override
	public QMSocialComponent getSocialComponent() {
		QMSocialComponent galleryLikesComponent = (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
		return galleryLikesComponent;
	}

	@Override
	public String getTargetComponentName() {
		return getComponentName();
	}

	@Override
	public QMSocialListLoaderHelper getSocialListLoaderHelper() {
		return new QMSocialListLoaderHelper(this);
	}

	@Override
	public boolean isSocialEnabled() {
		// The && short-circuit keeps a null result from reaching isExhibitorLikesEnabled; the
		// lookup itself runs twice.
		return getSocialComponent() != null && getSocialComponent().isExhibitorLikesEnabled();
	}

	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return this;
	}

	@Override
	public QMObject getDetailObject(String objectId) {
		// Loads a single exhibitor by ID through the DAO built in setup.
		return exhibitorDAO.init(objectId);
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(String categoryId) {
		mCategoryId = categoryId;
	}

	@Override
	public Cursor getSearchQuery(String query) {
		return getExhibitorDAO().getUniversalExhibitorsFilter(query);
	}

	@Override
	public QMBaseDAO<? extends QMObject> getSearchDao() {
		return this.getExhibitorDAO();
	}

	/**
	 * Builds the widget from the exhibitor at the given cursor position, so each search row is
	 * backed by its own exhibitor object.
	 */
	@Override
	public QMWidget getSearchWidget(Context activity, Cursor c, int position) {
		return new QMExhibitorWidget(activity, getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getQPicContext(), getQMQuickEvent().getLocaler(),
				getExhibitorDAO().init(c, position), true, this);
	}

	@Override
	public boolean isSearchAvailable() {
		// Search follows the component's public availability, so a component that is not public is
		// not searchable.
		return this.isPubliclyAvailable();
	}
}
