/*
 * Activity feed component: setup creates the feed DAO over the event's database, and the intent
 * builders open the feed screen and the post screen. The feed shows announcements plus gallery,
 * Twitter, events and speakouts, each added only when its config field is exactly "true". Most of
 * the list-provider methods return null, false or 0. The exceptions are the options-menu methods,
 * which expose a post action that opens QMCommonPostActivity when the device is online.
 * activityFeedDAO is null until setup runs, so getActivityFeedDAO and isUserGalleryInFeed depend
 * on setup having been called.
 */
package com.dralatix.conference.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.dralatix.conference.activityfeed.dao.ActivityFeedDAO;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDAOImpl;
import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.conference.activityfeed.view.ActivityFeedFragmentActivity;
import com.dralatix.conference.activityfeed.view.ActivityFeedListFragment;
import com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMCommonPostActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMActivityFeedComponent extends QMComponentBase
        implements QMStandardListProvider<ListAdapter, QMActivityFeed> {

    private static final String COMPONENT_NAME = "ActivityFeed";
    private static final String COMPONENT_KEY = "activityfeed";
    /**
     * Type reported to analytics; it has the same text as COMPONENT_NAME but is kept as a separate
     * constant.
     */
    private static final String ACTIVITY_FEED_COMPONENT_TYPE = "ActivityFeed";
    /**
     * Names of the config fields read by getActivityFeedComponentsKeyList; only the exact string
     * "true" turns a source on.
     */
    private static final String FEED_GALLERY_KEY = "gallery";
    private static final String FEED_TWITTER_KEY = "twitter";
    private static final String FEED_EVENTS_KEY = "events";
    private static final String FEED_SPEAKOUTS_KEY = "speakouts";
    /**
     * Assigned only in setup, so it stays null before that call.
     */
    private ActivityFeedDAO activityFeedDAO;

    public QMActivityFeedComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public ActivityFeedDAO getActivityFeedDAO() {
        return activityFeedDAO;
    }

    public static String getComponentName() {
        return QMActivityFeedComponent.COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return QMActivityFeedComponent.COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return ACTIVITY_FEED_COMPONENT_TYPE;
    }

    @Override
    public void setup(Context context) {
        // Built from the event's own context, locale manager and database manager, so the feed
        // reads the same event data as the other components.
        activityFeedDAO = new ActivityFeedDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A fixed set of four dependencies, declared whatever the feed fields enable.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMAnnouncementsComponent.getComponentKey());
        dependentComponents.add(QMEventsComponent.getComponentKey());
        dependentComponents.add(QMGalleryComponent.getComponentKey());
        dependentComponents.add(QMTwitterComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        //nothing here
    }

    @Override
    public void refresh() {
        //nothing here
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {

        //prepare the intent for the post activity
        Intent i = new Intent(context, QMCommonPostActivity.class);

        // The standard bundle for qmObject comes first; the keys put below then add or replace the
        // post-screen settings.
        Bundle bundle = prepareBundle(context, qmObject);

        // Every post uses this fixed object id, whatever qmObject is.
        String activityFeedObjectID = "Generalposts";

        bundle.putString("activeRecordObjectID", activityFeedObjectID);
        // Tells QMCommonPostActivity which fragment class to show for the post form.
        bundle.putString("fragmentName", ActivityFeedPostFragment.class.getName());
        // The screen title is resolved through the localizer, so it follows the event's selected
        // language.
        i.putExtra("activity_title", getLocaler().getString(L.LABEL_NEW_POST_TITLE));
        i.putExtras(bundle);

        return i;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).d("No Detail for Activity feed");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent i = new Intent(context, ActivityFeedFragmentActivity.class);
        i.putExtras(this.prepareBundle(context));
        return i;
    }

    @Override
    public QMFragment getMainFragment(Bundle savedInstanceState) {
        // The result of prepareBundle(savedInstanceState) becomes the list fragment's arguments.
        Bundle args = prepareBundle(savedInstanceState);
        QMFragment frag = ActivityFeedListFragment.newInstance(args);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).d("No Search for Activity feed");
        return null;
    }

    @Override
    public ListAdapterLoaderHelper<ListAdapter, QMActivityFeed> getLoaderHelper() {
        return null;
    }

    @Override
    public QMActivityFeed getListData(Context ctx) {
        return null;
    }

    @Override
    public ListAdapter getListAdapter(Context ctx, QMActivityFeed listData) {
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, QMActivityFeed listData) {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context ctx, int position,
                                                 long id, QMActivityFeed listData) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public boolean providesOptionsMenu() {
        // true makes the host build the options menu whose post item getOnOptionsItemSelected
        // handles.
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, QMActivityFeed listData) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, QMActivityFeed listData) {

    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
                                       QMActivityFeed listData) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, QMActivityFeed listData) {
        switch (item.getItemId()) {
            case R.id.post:
                // When the online check fails, nothing is started; in both cases control reaches
                // the default case and the method returns false.
                if (ActivityUtility.isOnlineForAction(ctx)) {
                    // listData is passed as the QMObject for prepareBundle in getDetailIntent.
                    Intent i = getDetailIntent(ctx, listData);
                    ctx.startActivity(i);
                }
            default:
                break;
        }
        return false;
    }

    public ArrayList<String> getActivityFeedComponentsKeyList() {
        // Announcements are always first, followed by gallery, Twitter, events and speakouts in
        // that order. Example: gallery "true", twitter "false", events missing and speakouts
        // "true" give [announcements, gallery, speakouts]; "TRUE" would not count, since equals is
        // case-sensitive.
        ArrayList<String> comps = new ArrayList<String>();
        comps.add(QMAnnouncementsComponent.getComponentKey());
        if (this.getField(FEED_GALLERY_KEY) != null && this.getField(FEED_GALLERY_KEY).equals("true")) {
            comps.add(QMGalleryComponent.getComponentKey());
        }

        if (this.getField(FEED_TWITTER_KEY) != null && this.getField(FEED_TWITTER_KEY).equals("true")) {
            comps.add(QMTwitterComponent.getComponentKey());
        }

        if (this.getField(FEED_EVENTS_KEY) != null && this.getField(FEED_EVENTS_KEY).equals("true")) {
            comps.add(QMEventsComponent.getComponentKey());
        }
        if (this.getField(FEED_SPEAKOUTS_KEY) != null && this.getField(FEED_SPEAKOUTS_KEY).equals("true")) {
            comps.add(QMSpeakoutsComponent.getComponentKey());
        }
        return comps;
    }

    public boolean isSpeakOutAvailableInfeed() {
        // Rebuilds the key list from the config fields on every call.
        return getActivityFeedComponentsKeyList().contains(QMSpeakoutsComponent.getComponentKey());
    }

    public boolean isUserGalleryInFeed() {
        // Needs setup to have run first, because the DAO is created there.
        return getActivityFeedDAO().isUserGalleryInFeed();
    }

}
