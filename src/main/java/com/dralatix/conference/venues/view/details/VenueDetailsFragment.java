/*
 * Shows one venue's details and builds an options menu of actions on it: call, open the website,
 * view its map image, navigate in Google Maps and copy its address. initData loads the venue
 * through the venues component's DAO, using the long "ID" argument, and stores it both in qmVenue
 * and in the inherited mDetailObject. The menu and action methods read the venue from those
 * fields, so they rely on the argument bundle having been present. onPrepareOptionsMenu sets each
 * item's visibility through getMenuItemIsVisible. When both navigating and copying are possible,
 * it instead moves those two actions into a submenu under a group item. The fragment registers
 * itself on the event bus so that touch-interception events reach its list view.
 */
package com.dralatix.conference.venues.view.details;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.events.QMDisallowInterceptTouchEvent;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class VenueDetailsFragment extends QMDetailsViewFragment{
    public static final String TAG =  VenueDetailsFragment.class.getName();

    private QMAnalyticsHelper mAnalyticsHelper;
    /**
     * Holds the same object as mDetailObject after initData; the website and map-image actions
     * read the venue through mDetailObject, and the other actions read this field.
     */
    private QMVenue qmVenue;

    private QMVenuesComponent mVenuesComponent;
    private VenueDAO mVenueDAO;

    public VenueDetailsFragment(){
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = this.getArguments();
        // The cast throws ClassCastException if the configured component is not a
        // QMVenuesComponent.
        mVenuesComponent = (QMVenuesComponent)qmComponent;
        mVenueDAO = mVenuesComponent.getVenueDAO();
        if(bundle != null){
            // Bundle.getLong returns 0 when "ID" is absent, so the DAO is then asked for id 0.
            long id = bundle.getLong("ID");
            qmVenue = mVenueDAO.init(id);
            mDetailObject = qmVenue;
        }
        // A failure while fetching either helper is only logged here, so the null check below
        // still decides whether the fragment can continue.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during initData()",e);
        }
        // Placed after the try block so that a null result and an exception during the lookup both
        // end in this IllegalArgumentException.
        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registration lets the @Subscribe handler below receive events; unregisterBusStops
        // removes it again.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the DAO again from the component saved in initData, so this depends on initData
        // having run first.
        if(mVenueDAO == null){
            mVenueDAO = mVenuesComponent.getVenueDAO();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_venue_details_new, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateOptionsMenuTitle(menu);
        // True only when the address can be copied and Google Maps can open it. In that case both
        // actions are shown inside the group item's submenu rather than as separate items.
        boolean gotoGroup = canCopyAddress() && canGotoMapActivity();
        // Index of the group item found so far. The group item must come before the goto and copy
        // items in the inflated menu, because those branches read the submenu at this index.
        int i = -1;
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            if(item.getItemId() == R.id.venueDetailsGotoGroup){
                i = index;
                item.setVisible(gotoGroup);
            } else if(gotoGroup && item.getItemId() == R.id.venueDetailsGoto){
                SubMenu subMenu = menu.getItem(i).getSubMenu();
                // The findItem check stops repeated prepare passes from adding the same entry to
                // the submenu again each time.
                if(subMenu.findItem(item.getItemId()) == null){
                    subMenu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle()).setIcon(item.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                // Hides the top-level copy of the action so that it appears only inside the
                // submenu.
                item.setVisible(false);
            } else if(gotoGroup && item.getItemId() == R.id.venueDetailsCopy){
                SubMenu subMenu = menu.getItem(i).getSubMenu();
                if(subMenu.findItem(item.getItemId()) == null){
                    subMenu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle()).setIcon(item.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                item.setVisible(false);
            } else {
                // Handles all other items, and also goto and copy when they are not grouped.
                item.setVisible(getMenuItemIsVisible(item.getItemId()));
            }
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        // Each venue item is visible only when the venue holds the data that its action needs;
        // unknown ids are left to the base class.
        switch(itemId){
            case R.id.venueDetailsCall:
                return !TextUtility.isEmpty(qmVenue.getPhone());

            case R.id.venueDetailsWebsite:
                return !TextUtility.isEmpty(qmVenue.getWebsite());

            case R.id.venueDetailsMapImage:
                String imageUrl = qmVenue.getMapFileUrl();
                return !TextUtility.isEmpty(imageUrl);

            case R.id.venueDetailsGoto:
                return canGotoMapActivity();

            case R.id.venueDetailsCopy:
                return canCopyAddress();

            default:
                return super.getMenuItemIsVisible(itemId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //tel:phone_number
            case R.id.venueDetailsCall:
                // Builds a tel: URI for the dialer, then reports the call to analytics with the
                // venue's object id.
                Uri uri = Uri.parse("tel:"+qmVenue.getPhone());
                ActivityUtility.dialNumber(mContext, uri);
                mAnalyticsHelper.reportAnalyticsByKey("VenuePhone", "phone:primary", mDetailObject.getObjectId());
                return true;

            case R.id.venueDetailsWebsite:
                ActivityUtility.openInDeviceBrowser(mContext, ((QMVenue)mDetailObject).getWebsite());
                mAnalyticsHelper.reportAnalyticsByKey("VenueWebsite", "website:primary", mDetailObject.getObjectId());
                return true;

            case R.id.venueDetailsMapImage:
                // Opens the map image in a new fragment inside the current activity, passing the
                // object id and using the venue name as the title.
                VenueMapImageFragment detailsFragment = VenueMapImageFragment.newInstance(mDetailObject.getObjectId(), ((QMVenue)mDetailObject).getName());
                ActivityUtility.setActivityFragmentContent(getActivity(), detailsFragment);
                return true;

            case R.id.venueDetailsGoto:
                gotoMapActivity();
                return true;

            case R.id.venueDetailsCopy:
                copyToClipBoard();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics(){
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    //region Event Bus

    @Subscribe
    public void onRequestDisallowInterceptTouchEvent(QMDisallowInterceptTouchEvent event){
        mListView.requestDisallowInterceptTouchEvent(true);
    }

    //endregion Event Bus

    private boolean canGotoMapActivity(){
        // Google Maps must be able to handle the intent. Coordinates that are invalid, or exactly
        // 0,0, are usable only with a mappable address: for example, 0,0 with an empty address
        // gives false, and 0,0 with an address gives true.
        boolean canGotoMap = true;
        if(googleMapInstalled() == null){
            canGotoMap = false;
        } else if(!qmVenue.isValidLatLon() || (qmVenue.getLongitude() == 0D && qmVenue.getLatitude() == 0D)) {
            String addressLabel = qmVenue.getMappableAddress();
            if(TextUtils.isEmpty(addressLabel)){
                canGotoMap = false;
            }
        }
        return canGotoMap;
    }

    private boolean canCopyAddress(){
        // Either address form is enough to enable copying.
        return !TextUtility.isEmpty(qmVenue.getMappableAddress()) || !TextUtility.isEmpty(qmVenue.getAddress());
    }

    private void gotoMapActivity(){
        Intent intent = googleMapInstalled();
        if(intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns a geo: intent for Google Maps, or null if that app cannot handle it. For example,
     * latitude 51.5, longitude -0.12 and the address "1 Main St" give
     * "geo:51.5,-0.12?q=1%20Main%20St". The coordinates are always included, even when they are
     * 0,0.
     */
    private Intent googleMapInstalled(){
        double longitude = qmVenue.getLongitude();
        double latitude = qmVenue.getLatitude();
        String addressLabel = qmVenue.getMappableAddress();
        Uri uri;
        if(!TextUtils.isEmpty(addressLabel)) {
            //create query Uri where google maps will pick the first result, preference will be given to a search by address
            uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + android.net.Uri.encode(addressLabel));
        } else {
            //create complete Uri without query, google maps will locate based on lat long coordinates.
            uri = Uri.parse("geo:" + latitude + "," + longitude);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Setting the package limits resolution to the Google Maps app, so resolveActivity returns
        // null when that app is not available.
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            intent = null;
        }
        return intent;
    }

    private void copyToClipBoard(){
        // Copies the mappable address first, then the plain address, and the venue name only when
        // both are empty.
        String addressToCopy = qmVenue.getName();
        if(!TextUtility.isEmpty(qmVenue.getMappableAddress())) {
            addressToCopy = qmVenue.getMappableAddress();
        } else if(!TextUtility.isEmpty(qmVenue.getAddress())) {
            addressToCopy = qmVenue.getAddress();
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText(qmVenue.getName(), addressToCopy);
            clipboard.setPrimaryClip(clip);
            // The confirmation toast is shown only when a clipboard service was available.
            ActivityUtility.showShortToastMessage(mContext, mVenuesComponent.getLocaler().getString(L.ALERT_ADDRESS_COPIED));
        }
    }
}
