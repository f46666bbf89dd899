/*
 * Plugs the articles feature into the component framework: setup builds an ArticleDAOCore from the
 * event's context, locale manager and database manager, and the list and detail callbacks read
 * through that DAO. Acting as its own list provider, it supplies a list fragment, a cursor loader
 * helper, an article adapter and the cursor from the DAO. A click on a list row opens the shared
 * widget details screen, as an activity or a fragment, with the row id stored as a long under
 * "ID". Search, refresh and the menu hooks do nothing, return false or return null.
 */
package com.dralatix.conference.articles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.articles.adapter.ArticleRecyclerViewCursorAdapter;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.dao.ArticleDAOCore;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.conference.articles.view.details.ArticleDetailViewFragmentHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMArticlesComponent extends QMComponentBase implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMArticle> {

    /**
     * Exposed through the static getters getComponentName and getComponentKey.
     */
    private static final String COMPONENT_NAME = "Articles";
    private static final String COMPONENT_KEY = "articles";

    /**
     * Null until setup runs or setArticleDAO is called; getListData, getDetailObject and the
     * adapter all read it.
     */
    private ArticleDAO articleDAO;

    public QMArticlesComponent(Context ctx, QMQuickEvent qmQuickEvent) {
        super(ctx, qmQuickEvent);
    }

    @Override
    public void setup(Context ctx) {
        // Creates a new DAO on every call, replacing any DAO injected earlier through
        // setArticleDAO.
        articleDAO = new ArticleDAOCore(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback qmCallback) {

    }

    @Override
    public void tearDown() {
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject selectedItem) {
        // Adds "activity_title" with the localized details label on top of what prepareBundle
        // builds for the selected item.
        Intent detailsIntent = new Intent(ctx, WidgetDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(ctx, selectedItem);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        detailsIntent.putExtras(bundle);

        return detailsIntent;

    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject selectedItem) {
        // Holds the same arguments as getDetailIntent, for hosts that show the detail as a
        // fragment instead of launching an activity.
        QMFragment detailFragment = new WidgetDetailsFragment();
        Bundle args = prepareBundle(ctx, selectedItem);
        args.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent mainViewIntent = new Intent(ctx, QMStandardListFragmentActivity.class);
        Bundle bundle = prepareBundle(ctx);
        mainViewIntent.putExtras(bundle);
        return mainViewIntent;
    }

    @Override
    public QMFragment getMainFragment(final Bundle arguments) {
        // Built from caller-supplied arguments instead of a Context, unlike getMainViewIntent.
        Bundle extras = prepareBundle(arguments);
        QMFragment frag = new QMRecyclerViewStandardListFragment<>();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        // Returning null means this component offers no search screen.
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;

    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // Formats the empty-articles label with the component title.
        return getLocaler().getString(L.LABEL_EMPTY_ARTICLES, getTitle());
    }

    /**
     * Lets a different DAO be supplied; a later setup call overwrites it.
     */
    public void setArticleDAO(final ArticleDAO articleDAO) {
        this.articleDAO = articleDAO;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu menu, String data) {

    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String data) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    /**
     * Returns this object, so the list fragment calls back into the provider methods below.
     */
    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Creates a new helper on every call.
        return new ArticleDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMObject getDetailObject(String selectedObjectID) {
        // Loads the article by its string id through the DAO.
        return articleDAO.init(selectedObjectID);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_articles;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return articleDAO.getListingData();
    }


    @Override
    public ArticleRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor data) {
        QMQuickEvent qmEvent = getQMQuickEvent();
        // Hands the DAO to the adapter so rows can be read through the same data source as the
        // list cursor.
        return new ArticleRecyclerViewCursorAdapter(ctx, data, qmEvent, getArticleDAO());
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int clickedPosition, long clickedObjectId, Cursor data) {
        // Passes null as the selected item, so the detail screen learns which article to show only
        // from the "ID" extra; position and cursor are not used.
        Intent intent = getDetailIntent(context, null);
        intent.putExtra("ID", clickedObjectId);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int clickedPosition, long clickedObjectId, Cursor data) {
        // Depends on getDetailFragment having set arguments, so getArguments returns the bundle
        // that is then modified in place.
        Fragment frag = getDetailFragment(context, null);
        Bundle args = frag.getArguments();
        args.putLong("ID", clickedObjectId);
        return frag;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A new cursor loader helper on each call, matching the Cursor type returned by
        // getListData.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    public ArticleDAO getArticleDAO() {
        return articleDAO;
    }
}
