/*
 * Extends the categorized attendee component so that its main view can become a two-tab pager
 * pairing the ordinary attendee list with a like-minded attendee list. setup creates the network
 * helper, and onPostSetup then fetches the like-minded component and builds the DAO and list
 * helper, so members that use them must run after both. getMainViewIntent and getMainFragment
 * consult shouldLaunchLikeMinded, which needs a configured like-minded component, a logged-in
 * user, at least one set, and no launchParentAction flag. List clicks set that flag, so opening
 * the main view from them falls through to the parent view instead of the pager.
 */
package com.dralatix.conference.attendees.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.util.SortedList;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.likeminded.view.LikeMindedAttendeePagerFragment;
import com.dralatix.conference.attendees.likeminded.view.LikeMindedAttendeesListFragment;
import com.dralatix.conference.attendees.likeminded.view.QMLikeMindedAttendeeFragmentPagerActivity;
import com.dralatix.conference.attendees.likeminded.view.QMLikeMindedAttendeeListHelper;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.dao.LikeMindedDAOImpl;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMLikeMindedAttendeesComponent extends QMCategorizedAttendeesComponent {
    /**
     * Extra key carried in bundles and intents; when true it forces the parent main view rather
     * than the like-minded pager.
     */
    private static String KEY_LAUNCH_PARENT_ACTION = "launchParentAction";

    protected QMLikeMindedComponent mLikeMindedComponent;
    protected LikeMindedDAO mLikeMindedDAO;
    protected QMLikeMindedAttendeeListHelper mListHelper;
    protected LikeMindedNetworkHelperImpl mNetworkHelper;

    public QMLikeMindedAttendeesComponent(Context context, QMQuickEvent qpSnapEvent) {
        super(context, qpSnapEvent);
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        // Built in setup, before onPostSetup, so the fetch and search methods below depend on
        // setup having run.
        mNetworkHelper = new LikeMindedNetworkHelperImpl(getQMQuickEvent(), getQMQuickEvent().getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mLikeMindedComponent = getQMQuickEvent().getQuickEventComponent().getLikeMindedComponent();
        mLikeMindedDAO = new LikeMindedDAOImpl(context,  getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        mListHelper = new QMLikeMindedAttendeeListHelper(this, mLikeMindedComponent, getLocaler(), getGraphicsHelper());
    }

    //region Intents

    @Override
    public Intent getMainViewIntent(Context context) {
        // Starts from the parent's intent so its extras decide the choice; when the like-minded
        // view applies, that intent is replaced by a new one for the pager activity and the
        // parent's extras are not carried over.
        Intent originalIntent = getParentMainViewIntent(context);
        Bundle bundle = originalIntent.getExtras();
        if(shouldLaunchLikeMinded(bundle)){
            originalIntent = new Intent(context, QMLikeMindedAttendeeFragmentPagerActivity.class);
            originalIntent.putExtra("component_id", getComponentId());
            originalIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        }
        return originalIntent;
    }
    /**
     * Lets callers get the plain parent intent, bypassing the override above.
     */
    protected Intent getParentMainViewIntent(Context context) {
        return super.getMainViewIntent(context);
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        QMFragment fragment;

        if(shouldLaunchLikeMinded(bundle)){
            // The prepared bundle receives the component id and event app id that the pager
            // fragment is created with.
            bundle = prepareBundle(bundle);
            bundle.putString("component_id", getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
            fragment = LikeMindedAttendeePagerFragment.newInstance(bundle);
        }else{
            fragment = super.getMainFragment(bundle);
        }
        return fragment;
    }

    /**
     * Used by the pager's first tab to get the ordinary attendee list without going through the
     * override, which could return another pager.
     */
    public QMFragment getParentMainFragment(Bundle bundle) {
        return super.getMainFragment(bundle);
    }

    public QMFragment getLikeMindedListFragment(Bundle bundle) {
        bundle = prepareBundle(bundle);
        QMFragment frag = LikeMindedAttendeesListFragment.newInstance();
        frag.setArguments(bundle);
        return frag;
    }

    public QMLikeMindedAttendeeListHelper getLikeMindedAttendeeListHelper() {
        return mListHelper;
    }

    protected boolean hasLikeMindedComponent() {
        // The field is null until onPostSetup runs, so this reports false before then, and also
        // when the component exists but is not configured.
        return mLikeMindedComponent != null && mLikeMindedComponent.isConfigured();
    }

    public QMLikeMindedComponent getLikeMindedComponent() {
        return mLikeMindedComponent;
    }

    public LikeMindedDAO getLikeMindedDAO() {
        return mLikeMindedDAO;
    }

    public void getMyLikeMindedAttendees(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback ){
        mNetworkHelper.getMyLikeMinded(callback);
    }

    public void searchMyLikeMindedAttendees(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback , String searchString){
        mNetworkHelper.searchMyLikeMinded(callback,searchString);
    }


    public AdapterView.OnItemClickListener getOnListItemClickedIntent(final Context context){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getDetailIntent(context, null);
                final QMAttendeeLikeMindedness myLikeMinded = (QMAttendeeLikeMindedness) parent.getItemAtPosition(position);
                // The row item carries only an attendee id, so the full attendee is loaded through
                // the DAO to fill the detail bundle, and it is invalidated after the activity has
                // been started.
                QMAttendee attendee = getQPAttendeeDAO().init(myLikeMinded.getAttendeeId());
                Bundle bundle = prepareBundle(context, attendee);
                bundle.putLong("ID", attendee.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
                attendee.invalidate();
            }
        };

    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data){
        Bundle bundle = prepareBundle(context);
        // With this flag set, the getMainFragment call below returns the parent fragment, so the
        // helper receives the plain list rather than a nested pager.
        bundle.putBoolean(KEY_LAUNCH_PARENT_ACTION, true);
        bundle.putLong("ID", id);
        return categorizedComponentHelper.prepareOnListItemClickedFragment(context, position, id, data, getDetailFragment(context, null), getMainFragment(bundle));
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data){
        Intent intent = super.getOnListItemClickedIntent(context,position,id, data);
        // Same flag on the intent path, so the main view reached from a list click is the parent
        // one.
        intent.putExtra(KEY_LAUNCH_PARENT_ACTION, true);
        return intent;
    }

    private boolean shouldLaunchParentAction(Bundle bundle) {
        boolean shouldLaunchParentMainView = false;
        // A missing bundle or missing key yields false, so the like-minded pager is the default
        // whenever the other conditions hold.
        if(bundle != null && bundle.containsKey(KEY_LAUNCH_PARENT_ACTION)) {
            shouldLaunchParentMainView = bundle.getBoolean(KEY_LAUNCH_PARENT_ACTION);
        }
        return shouldLaunchParentMainView;
    }

    //end region

    protected boolean shouldLaunchLikeMinded(Bundle bundle) {
        // The set count is read from the DAO on every call, before the other conditions are
        // checked; a count of zero keeps the parent view.
        int count = getLikeMindedDAO().getNumberOfSets();
        return hasLikeMindedComponent() && !shouldLaunchParentAction(bundle) &&
                getQMQuickEvent().getQMUserManager().getUserLoggedIn()
                && count > 0;
    }


    /**
     * Determines if there are interests selected.
     *
     * @return true if some interests have been selected, false otherwise.
     */
    public boolean hasSelectedInterests() {
        // Counts interest listings for the logged-in user's attendee id; any positive count, such
        // as 1, gives true.
        int count = mLikeMindedDAO.getMyInterestListingCount(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        return count > 0;
    }
}
