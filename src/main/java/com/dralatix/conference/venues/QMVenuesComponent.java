/*
 * Connects venue data to the app's component framework and builds the screens that show it. setup
 * creates the VenueDAO from the event's context, locale manager and database manager. onPostSetup
 * then creates the list provider, which reads rows back through getVenueDAO. The main list, detail
 * and file-map screens each get a bundle from prepareBundle, and the detail and file-map bundles
 * also carry a localized title. setup must run before getDetailObject or any list loading, and
 * onPostSetup must run before getListFragmentInterface, because both fields stay null until then.
 */
package com.dralatix.conference.venues;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.dao.VenueDAOImpl;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.venues.view.VenueDetailViewFragmentHelper;
import com.dralatix.conference.venues.view.details.VenueDetailsFragment;
import com.dralatix.conference.venues.view.details.VenueDetailsFragmentActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMWebViewOptions;

/**
 * Venues Component
 */
public class QMVenuesComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Venues";
    private static final String COMPONENT_KEY = "venues";

    /**
     * Null until setup runs or setVenueDAO replaces it; getDetailObject and the list provider both
     * read it.
     */
    private VenueDAO mVenueDAO;

    // Fragment Interfaces
    private VenuesStandardListFragmentImpl mStandardListFragmentProvider;

    /**
     * Construction only hands off to the base class; the DAO and list provider are built later, in
     * setup and onPostSetup.
     */
    public QMVenuesComponent(Context context, QMQuickEvent event) {
        super(context, event);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        // The DAO takes the event's context, locale manager and database manager, so it reads from
        // the same database the rest of the component uses.
        mVenueDAO = new VenueDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        // The base post-setup runs first, and the provider is created after it; until then
        // getListFragmentInterface returns null.
        super.onPostSetup(context);
        // Instantiate Fragment Interfaces
        mStandardListFragmentProvider = new VenuesStandardListFragmentImpl(this, getLocaler());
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

    @Override
    public Intent getDetailIntent(Context context, QMObject selectedObject) {
        Intent intent = new Intent(context, VenueDetailsFragmentActivity.class);
        Bundle data = prepareBundle(context, selectedObject);
        // The title is stored under "activity_title" so the detail activity can show the localized
        // Details label.
        data.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(data);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject selectedObject) {
        // Fragment counterpart of getDetailIntent, with the same bundle and title set as fragment
        // arguments instead of intent extras.
        QMFragment fragment = new VenueDetailsFragment();
        Bundle data = prepareBundle(context, selectedObject);
        data.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The main view is the generic list activity, whose rows come from the provider returned
        // by getListFragmentInterface.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle parameters) {
        Bundle data = prepareBundle(parameters);
        QMFragment frag = new QMStandardListFragment();
        frag.setArguments(data);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search is not offered for venues, so callers receive null here and must handle it.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search Intent for Venue is currently unsupported.");
        return null;
    }

    public Intent getDetailFileMapIntent(Context context) {
        Intent intent = new Intent(context, QMWebActivity.class);
        Bundle data = prepareBundle(context);
        data.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(data);
        return intent;
    }

    public Fragment getDetailFileMapFragment(Context context) {
        Bundle data = prepareBundle(context);
        data.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        // Unlike getDetailFileMapIntent, the fragment form also passes web view options with
        // zooming turned on.
        data.putParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS, new QMWebViewOptions().enableZooming(true));
        return QMWebFragment.newInstance(data);
    }

    public VenueDAO getVenueDAO() {
        return mVenueDAO;
    }

    /**
     * Replaces the DAO used by getDetailObject and by the list provider on its next load.
     */
    public void setVenueDAO(VenueDAO venueDAO) {
        mVenueDAO = venueDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mStandardListFragmentProvider;
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject qmObject) {
        // Objects start out allowed, and only a QMVenue whose publish flag is not exactly 1 is
        // refused: publish 1 gives true, publish 0 or 2 gives false, and a non-venue object gives
        // true.
        Boolean hasAccessForObject = true;
        if(qmObject instanceof QMVenue){
            QMVenue venue = (QMVenue) qmObject;
            if(venue.getPublish() != 1){
                hasAccessForObject = false;
            }
        }

        return hasAccessForObject;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Each call returns a new helper built from the current event.
        return new VenueDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMObject getDetailObject(String id) {
        // Detail lookup by id goes straight to the DAO, so it needs setup to have run.
        return mVenueDAO.init(id);
    }
}
