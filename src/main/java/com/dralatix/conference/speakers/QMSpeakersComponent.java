/*
 * Plugs speaker data into the app's generic list, detail, social and search screens. setup builds
 * the SpeakerDAO from the event's context, locale manager and database manager. Listing, detail
 * lookup and search all go through that DAO, so setup must run before any of them. The main screen
 * is the standard social recycler list fragment, with this object registered as its social loader
 * provider. A row click opens the speaker details activity or fragment, carrying the row id under
 * "ID". Social features exist only when the social component is registered in the event's
 * component map.
 */
package com.dralatix.conference.speakers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.speakers.adapter.SpeakersRecyclerViewCursorAdapter;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.speakers.view.details.SpeakerDetailViewFragmentHelper;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragment;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.conference.speakers.view.search.SpeakerSearchActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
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

public class QMSpeakersComponent extends QMComponentBase implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSpeaker>, QMSocialListLoaderProvider, SearchComponent {

    /**
     * Reported as the analytics component type; this is separate from COMPONENT_NAME.
     */
    private static final String SPEAKER_COMPONENT_TYPE = "Speaker";

    private SpeakerDAO mSpeakerDAO;
    /**
     * Also returned by getTargetComponentName, so social data for speakers is matched by this
     * name.
     */
    public static final String COMPONENT_NAME = "Speakers";
    private static final String COMPONENT_KEY = "speakers";

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public QMSpeakersComponent(Context ctx, QMQuickEvent qmQuickEvent) {
        super(ctx, qmQuickEvent);
    }

    @Override
    public String getAnalyticComponentType() {
        return SPEAKER_COMPONENT_TYPE;
    }

    @Override
    public void setup(Context ctx) {
        // The DAO is created here rather than in the constructor, so getSpeakerDAO returns null
        // until setup has run, unless setSpeakerDAO was called first.
        mSpeakerDAO = new SpeakerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The returned set holds a single key, the events component's.
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        return dependentComponents;
    }

    /**
     *
     * Called when we are done with this {@link com.dralatix.quickstart.configuration.QMComponent} for whatever reason.
     */
    @Override
    public void tearDown() {

    }


    /**
     * Both refresh overloads have empty bodies; speaker data is read from the DAO each time a
     * query method is called.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject qmObject) {
        Intent intent = new Intent(ctx, SpeakerDetailsFragmentActivity.class);

        Bundle bun = prepareBundle(ctx, qmObject);
        // Adds a localized details title under "activity_title" on top of whatever prepareBundle
        // puts in for the object.
        bun.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));

        intent.putExtras(bun);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject qmObject) {
        // This is the fragment counterpart of getDetailIntent, with the same bundle keys set as
        // arguments.
        QMFragment frag = new SpeakerDetailsFragment();

        Bundle bun = prepareBundle(ctx, qmObject);
        bun.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));

        frag.setArguments(bun);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        // The list itself is produced by getMainFragment, using this component as the list
        // provider.
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(ctx));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        Bundle bun = prepareBundle(extras);
        QMFragment frag = new QMRecyclerViewStandardSocialListFragment();
        ((QMRecyclerViewStandardSocialListFragment)frag).setQMSocialListLoaderProvider(this);
        frag.setArguments(bun);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = new Intent(ctx, SpeakerSearchActivity.class);
        intent.putExtras(prepareBundle(ctx));
        return intent;
    }

    public SpeakerDAO getSpeakerDAO() {
        return mSpeakerDAO;
    }

    public void setSpeakerDAO(SpeakerDAO speakerDAO) {
        mSpeakerDAO = speakerDAO;
    }

   @Override
   public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
       return this;
   }

    @Override
    public Cursor getListData(Context ctx) {
        return mSpeakerDAO.getListingData();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data) {
        // Intent.putExtras merges, so the intent keeps "activity_title" from getDetailIntent and
        // gains the row id. For example, clicking a row with id 42 adds ID=42.
        Intent intent = getDetailIntent(ctx, null);
        Bundle bun = prepareBundle(ctx);
        bun.putLong("ID", id);
        intent.putExtras(bun);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context ctx, int position, long id, Cursor data) {
        Fragment fragment = getDetailFragment(ctx, null);
        Bundle bun = prepareBundle(ctx);
        bun.putLong("ID", id);
        // setArguments replaces the bundle set in getDetailFragment, so the fragment receives
        // prepareBundle(ctx)'s keys and ID but not "activity_title".
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new SpeakerDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // The social component is looked up by its key each time this is called; isSocialEnabled
        // treats a null result as social being off.
        QMSocialComponent galleryLikesComponent = (QMSocialComponent)getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        return galleryLikesComponent;
    }

    @Override
    public String getTargetComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public boolean isSocialEnabled() {
        // The null check short-circuits before the flags are read. Social is on if either flag is
        // set; for example, likes off and comments on gives true.
        return getSocialComponent() != null && (getSocialComponent().isSpeakerLikesEnabled() || getSocialComponent().isSpeakerCommentsEnabled());
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    @Override
    public QMObject getDetailObject(String id) {
        // Builds a single speaker from its string id through the DAO.
        return getSpeakerDAO().init(id);
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor cursor) {
        // isSocialEnabled is read once, when the adapter is built, so a later change in the social
        // settings needs a new adapter.
        return new SpeakersRecyclerViewCursorAdapter(ctx, cursor, this, isSocialEnabled());
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return "";
    }

    @Override
    public String getListTitle(Context ctx) {
        // Formats the localized empty-speakers label with the component title.
        return getLocaler().getString(L.LABEL_EMPTY_SPEAKERS, getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_speakers;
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
    public void getOnCreateContextMenu(Context ctx, Menu menu, String objectId) {
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String objectId) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater mi, Cursor data) {
        // This is used because providesOptionsMenu returns true.
        mi.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        // The search item is reported as handled without any action here; every other item returns
        // false.
        switch (item.getItemId()) {
            case R.id.search:
                return true;
        }
        return false;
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
    public Cursor getSearchQuery(String constraint) {
        // The raw constraint goes straight to the DAO's universal filter, which returns the
        // matching cursor.
        return getSpeakerDAO().getUniversalSpeakersListFilter(constraint);
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getSpeakerDAO();
    }

    @Override
    public QMWidget getSearchWidget(Context context, Cursor searchCursor, int position) {
        // Builds the speaker for the row at position in the search cursor, then wraps it in a
        // speaker widget with the event's context, style sheet and image context.
        return new QMSpeakerWidget(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getQPicContext(), getSpeakerDAO().init(searchCursor, position), null, false);
    }

    @Override
    public boolean isSearchAvailable() {
        // Search is offered exactly when the component is publicly available.
        return isPubliclyAvailable();
    }
}
