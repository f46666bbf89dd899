/*
 * Wires the like-minded feature into the event app. setup builds the network helper, the set-list
 * provider and the local DAO, and the other members hand out screens, data access and per-attendee
 * flags built on them. The screen builders return the interests list as a fragment or an activity
 * and the set list as the main fragment, each tagged with a localized title and, in most cases,
 * the component id and the event app id. Interest selections go to the server through the network
 * helper, or to the local store through saveInterestLocally. setup must run before any DAO,
 * network or preference call, because those fields start out null.
 */
package com.dralatix.conference.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.dao.LikeMindedDAOImpl;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelper;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.conference.likeminded.view.LikeMindedSetListFragment;
import com.dralatix.conference.likeminded.view.details.LikeMindedInterestFragmentActivity;
import com.dralatix.conference.likeminded.view.details.LikeMindedInterestListFragment;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

public class QMLikeMindedComponent extends QMComponentBase {

    public QMLikeMindedComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    private static final String COMPONENT_NAME = "Like Minded";
    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    private static final String COMPONENT_KEY = "like-minded";
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    private static final String LIKE_MINDED_COMPONENT_TYPE = "LikeMinded";

    protected QMEventSharedPreferences mSPManager;
    /**
     * These are key prefixes that get the attendee id appended, so attendee "42" uses
     * "userHasSeenInterests42" and "shouldShowUserAlert42".
     */
    static final String USER_HAS_SEEN_INTERESTS = "userHasSeenInterests";
    static final String SHOULD_SHOW_USER_TOAST = "shouldShowUserAlert";

    @Override
    public String getAnalyticComponentType() {
        return LIKE_MINDED_COMPONENT_TYPE;
    }
    protected LikeMindedNetworkHelper mNetworkHelper;
    private LikeMindedDAO mLikeMindedDAO;
    private LikeMindedStandardListProvider likeMindedStandardListProvider;

    protected Context mContext;

    /**
     * Both are cached by shouldDisplayInterestSectionInProfile and stay 0 until it first runs.
     * mSingleSetId keeps its old value when the listing turns out empty.
     */
    private long mSingleSetId;
    private int mNumberOfLikeMindedSets;


    /**
     * Builds all collaborators from the quick event. The DAO reuses the event's context, locale
     * manager and database manager, and mContext keeps the context passed here.
     */
    @Override
    public void setup(Context context) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        NetworkManagerInterface networkManager = quickEvent.getQuickEventComponent().getNetworkManager();
        mNetworkHelper = new LikeMindedNetworkHelperImpl(quickEvent, networkManager);
        likeMindedStandardListProvider = new LikeMindedStandardListProvider(this);
        mLikeMindedDAO = new LikeMindedDAOImpl(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        mSPManager = getQMQuickEvent().getEventSharedPreferences();
        mContext = context;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback qmCallback) {
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject obj) {
        // Returns the interests list as a fragment. The bundle also asks the fragment not to
        // ignore its background and carries the localized interests title.
        Bundle bundle = prepareBundle(context, obj);
        bundle.putBoolean("fragmentIgnoreBackground",false);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
        QMFragment frag = LikeMindedInterestListFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject obj) {
        // Opens the interests list activity with the component id, the localized title and the
        // event app id as extras. The object argument is not used.
        Intent intent = new Intent(context, LikeMindedInterestFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // Starts from prepareBundle(extras), then adds the component id, the app id and the title
        // before building the set-list fragment.
        Bundle bundle = prepareBundle(extras);
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_INTERESTS));

        QMFragment frag = LikeMindedSetListFragment.newInstance(bundle);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface(){
        // Builds a new provider on each call instead of returning the one created in setup.
        return new LikeMindedStandardListProvider(this);
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public LikeMindedDAO getLikeMindedDAO(){
        return this.mLikeMindedDAO;
    }

    public void saveInterests(QMCallback<Boolean> callback, String likeMindedId, ArrayList<String> interestsIdArray){
        mNetworkHelper.saveInterests(callback,likeMindedId,interestsIdArray);
    }

    public void getInterests(QMCallback<Boolean> callback){
        mNetworkHelper.getInterests(callback);
    }

    /**
     * Any exception from save is logged as a warning and swallowed, so callers get no signal that
     * the record was not stored.
     */
    public void saveInterestLocally(QMMyInterest myInterest) {
        try {
            myInterest.save();
        } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).w("Unable to save selected interest", e);
        }
    }

    public boolean getUserHasSeenInterests(String attendeeId){
        // Defaults to false when nothing has been stored for this attendee.
        return mSPManager.getBooleanValue(USER_HAS_SEEN_INTERESTS + attendeeId, false);
    }

    public boolean shouldShowUserAlert(String attendeeId) {
        // This is true only if the attendee has at least one chosen interest and the flag is not
        // stored as false. With 3 interests and no stored flag it returns true; with 0 interests
        // it returns false whatever the flag says.
        return userHasSelectedInterests(attendeeId) && mSPManager.getBooleanValue(SHOULD_SHOW_USER_TOAST+attendeeId,true);
    }

    public void setUserHasSeenInterests(String attendeeId,boolean value){
        mSPManager.setBooleanValue(USER_HAS_SEEN_INTERESTS + attendeeId, value);
    }

    public void setShouldShowUserToast(String attendeeId,boolean value){
        mSPManager.setBooleanValue(SHOULD_SHOW_USER_TOAST+attendeeId,value);
    }


    /**
     * Reads the set listing once, caches the row count and the first set's id for the getters
     * below, and reports whether any set exists. It returns false and leaves the caches untouched
     * when setup has not run.
     */
    public boolean shouldDisplayInterestSectionInProfile(){
        boolean shouldDisplayInterestSection = false;
        if(mLikeMindedDAO != null){
            Cursor likeMindedCursor = mLikeMindedDAO.getListingData();
            // init runs on the cursor only when it has a first row.
            boolean hasRows = likeMindedCursor.moveToFirst();
            mNumberOfLikeMindedSets = likeMindedCursor.getCount();
            if (hasRows) {
                QMLikeMinded likeMinded = mLikeMindedDAO.init(likeMindedCursor);
                mSingleSetId = likeMinded.getId();
                likeMinded.invalidate();
            }
            // The cursor is used only inside this method, and the count has already been captured.
            likeMindedCursor.close();
            if(mNumberOfLikeMindedSets!=0){
                shouldDisplayInterestSection = true;
            }
        }
        return shouldDisplayInterestSection;
    }

    protected boolean userHasSelectedInterests(String attendeeId) {
        boolean userHasInterests = false;
        // Unlike shouldDisplayInterestSectionInProfile, this does not check for a null DAO, so
        // setup must have run first.
        int interestsChosenCount = mLikeMindedDAO.getMyInterestListingCount(attendeeId);
        if(interestsChosenCount > 0) {
            userHasInterests = true;
        }
        return userHasInterests;
    }

    public int getNumberOfLikeMindedSets(){
        return mNumberOfLikeMindedSets;
    }

    public long getSingleSetId(){
        return mSingleSetId;
    }

}
