/*
 * Wires the authors feature into the event app: it supplies the author list with its adapter and
 * menu, detail activities and fragments, universal search results, and social-list support. setup
 * creates the author DAO, and the list, search, adapter and header code all read authors through
 * it. So setup, or setAuthorDAO, must run before any of those calls. Social features in the list
 * are turned on only when a social component is registered and author likes or comments are
 * enabled there. List taps and detail requests pass the selected row id to the detail screen under
 * the "ID" key.
 */
package com.dralatix.conference.authors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.authors.adapter.AuthorRecyclerViewCursorAdapter;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.conference.authors.dao.AuthorDAOImpl;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.authors.view.AuthorDetailViewFragmentHelper;
import com.dralatix.conference.authors.view.AuthorDetailsFragment;
import com.dralatix.conference.authors.view.AuthorDetailsFragmentActivity;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAuthorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardSocialListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMAuthorsComponent extends QMComponentBase implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMAuthor>, QMSocialListLoaderProvider, SearchComponent {

	/**
	 * Static key and name that let other code find this component; getTargetComponentName also
	 * returns the name for social lookups.
	 */
	private static final String COMPONENT_KEY = "authors";
	public static final String COMPONENT_NAME = "Authors";
	private static final String AUTHOR_COMPONENT_TYPE="Author";

	/**
	 * Null until setup or setAuthorDAO runs. getListData, getSearchQuery, getSearchWidget and the
	 * adapter all dereference it.
	 */
	private AuthorDAO mAuthorDAO;

	public QMAuthorsComponent(Context ctx, QMQuickEvent quickEvent) {
		super(ctx, quickEvent);
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	@Override
	public String getAnalyticComponentType(){
		return AUTHOR_COMPONENT_TYPE;
	}

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The events component is declared as a dependency by its key, so the author feature
        // relies on events being configured too.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return new AuthorDetailViewFragmentHelper(getQMQuickEvent());
	}

	@Override
	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		return new QMRecyclerViewCursorLoaderHelper();
	}

    @Override
    public Cursor getListData(Context ctx) {
        // Reads through the DAO that setup creates, so calling this first fails with a null DAO.
        return mAuthorDAO.getListingData();
    }

    @Override
	public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
		return this;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		// No header message is shown above the author list.
		return null;
	}

	@Override
	public String getListTitle(Context ctx) {
		// Localized LABEL_EMPTY_AUTHORS text formatted with this component's title.
		return getLocaler().getString(L.LABEL_EMPTY_AUTHORS, getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.icon_authors_empty;
	}

	@Override
	public boolean providesOptionsMenu()
	{
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu(){
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(final Context ctx, MenuItem item, final String objectId){
		return false;
	}

	@Override
	public void getOnCreateContextMenu(final Context ctx, Menu menu, String objectId){

	}

	@Override
	public void getOnCreateOptionsMenu(final Menu menu, MenuInflater inflater, final Cursor cursor){
		// Adds the shared standard list menu, which includes the search item handled in
		// getOnOptionsItemSelected.
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
    public Intent getOnListItemClickedIntent(final Context ctx, final int position, final long id, Cursor cursor) {
        // getDetailIntent already stores the activity title; putExtras merges bundles, so the
        // intent carries both that title and the row id.
        Intent activity = getDetailIntent(ctx, null);
        Bundle bundle = prepareBundle(ctx);
        bundle.putLong("ID", id);
        activity.putExtras(bundle);
        return activity;
    }

    @Override
    public Fragment getOnListItemClickedFragment(final Context ctx, final int position, final long id, Cursor cursor) {
        Fragment fragment = getDetailFragment(ctx, null);
        Bundle bundle = prepareBundle(ctx);
        // The row id goes under "ID", the same key the intent path and the attendee search use.
        bundle.putLong("ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public boolean getOnOptionsItemSelected(final Context ctx, final MenuItem item, final Cursor cursor){
		boolean handled = true;

		// The search item is reported as handled without further work here. Any other item returns
		// false so the caller can process it.
		switch (item.getItemId()) {
			case R.id.search:
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	@Override
	public boolean shouldSendV2Data() {
		return true;
	}

	@Override
	public String getComponentObjectId() {
		return "";
	}

	@Override
	public void setup(Context ctx) {
		// The DAO takes the event's context, its locale manager and the database manager, so
		// queries run against this event's data.
		mAuthorDAO = new AuthorDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
	}

	/**
	 * No cleanup and no refresh work; the list reloads through the DAO cursor instead.
	 */
	@Override
	public void tearDown() {
	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback callback) {

	}

	@Override
	public Intent getDetailIntent(Context ctx, QMObject data) {
		Intent activity = new Intent(ctx, AuthorDetailsFragmentActivity.class);
        // prepareBundle(ctx, data) builds the base extras from the given object, which may be
        // null, as in the list and search click paths.
        Bundle bundle = prepareBundle(ctx, data);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        activity.putExtras(bundle);
        return activity;
	}

	@Override
	public QMFragment getDetailFragment(Context ctx, QMObject data) {
		QMFragment fragment = new AuthorDetailsFragment();
        Bundle bundle = prepareBundle(ctx, data);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(bundle);
        return fragment;
	}

	@Override
	public Intent getMainViewIntent(Context ctx) {
		Intent activity = new Intent(ctx, QMStandardListFragmentActivity.class);
		activity.putExtras(prepareBundle(ctx));
		return activity;
	}

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // The fragment gets the social loader provider before its arguments are set, so the social
        // list fragment can load like and comment data for authors.
        Bundle args = prepareBundle(bundle);
        QMFragment frag = new QMRecyclerViewStandardSocialListFragment();
        ((QMRecyclerViewStandardSocialListFragment) frag).setQMSocialListLoaderProvider(this);
        frag.setArguments(args);
		return frag;
    }

	@Override
	public Intent getSearchIntent(Context ctx) {
		// Search opens the author list activity, whose menu carries the search item.
		Intent activity = new Intent(ctx, QMStandardListFragmentActivity.class);
		activity.putExtras(prepareBundle(ctx));
		return activity;
	}

	public AuthorDAO getAuthorDAO() {
		return mAuthorDAO;
	}

	public void setAuthorDAO(AuthorDAO authorDAO) {
		this.mAuthorDAO = authorDAO;
	}

	@Override
	public QMSocialListLoaderHelper getSocialListLoaderHelper() {
		return new QMSocialListLoaderHelper(this);
	}

	@Override
	public QMSocialComponent getSocialComponent() {
		// Looks the social component up by key in the event's component map; the result is null
		// when none is registered.
		return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
	}

	@Override
	public String getTargetComponentName() {
		return COMPONENT_NAME;
	}

	@Override
	public boolean isSocialEnabled() {
		// Example: with a social component that has likes off and comments on, this returns true;
		// with no social component, it returns false before calling either check.
		return getSocialComponent() != null && (getSocialComponent().isAuthorLikesEnabled() || getSocialComponent().isAuthorCommentsEnabled());
	}

	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return this;
	}

	@Override
	public AuthorRecyclerViewCursorAdapter getRecyclerViewAdapter(final Context ctx, final Cursor cursor) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		// The flag is read once, when the adapter is created, and the adapter keeps that value.
		Boolean shouldShowSocial = isSocialEnabled();
		return new AuthorRecyclerViewCursorAdapter(ctx, cursor, qmQuickEvent, this, shouldShowSocial);
	}

	@Override
	public Cursor getSearchQuery(String queryString) {
		// The raw query string goes to the same DAO filter the adapter uses for in-list filtering.
		return getAuthorDAO().getUniversalAuthorsListFilter(queryString);
	}

	@Override
	public QMBaseDAO<? extends QMObject> getSearchDao() {
		return getAuthorDAO();
	}

	@Override
	public QMWidget getSearchWidget(Context ctx, Cursor cursor, int position) {
		// The search result widget gets the author built from the cursor row at position, no
		// component and social turned off, so search rows show no like or comment controls.
		return new QMAuthorWidget(ctx,
				getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getStyleSheet(),
				getQMQuickEvent().getQPicContext(),
				getAuthorDAO().init(cursor, position),
				"",
				null,
				false);
	}

	@Override
	public boolean isSearchAvailable() {
		// Search is offered only when the component is publicly available.
		return isPubliclyAvailable();
	}
}
