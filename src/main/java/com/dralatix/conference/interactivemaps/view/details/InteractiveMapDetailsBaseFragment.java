/*
 * Shows a map image with landmark regions on it, a red pin on the current selection, and a list of
 * the selected elements below the map. initData gets the interactive maps component and its DAOs,
 * and initUI finds the views, calls bindContents and restores the map view's saved state.
 * loadMapImage shows a progress layout while the image loads. When the load succeeds,
 * onMapImageLoaded resets the view, lets the subclass add regions (usually through loadRegions)
 * and selects any landmark that configureBundle resolved. A tapped region first goes through
 * launchDetail, and the pin and list change only if that returns true; a landmark search started
 * from the menu comes back through onActivityResult.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.map.Layer;
import com.dralatix.core.view.map.MapElement;
import com.dralatix.core.view.map.MapElementOptions;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.core.view.map.QMapView;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class InteractiveMapDetailsBaseFragment extends QMFragment {

    /**
     * Request code for the landmark search started from the options menu; onActivityResult handles
     * only results that carry this code.
     */
    private static final int REQUEST_LANDMARK_SEARCH = 66;
    protected TextView mStatusDescription;
    protected QMapView mMapView;
    protected MapDAO mapDAO;
    protected LandmarkDAO landmarkDAO;
    /**
     * Maps a landmark object id to the region element created for it; loadRegions clears and
     * refills it each time regions are loaded.
     */
    protected HashMap<String, MapElement> mMapOfLandmarkRegions;
    /**
     * DetailListAdapter uses this list directly as its data, so code changes it in place (clear,
     * addAll) and must never assign a new list here.
     */
    protected List<MapElement> mSelectedElements = new ArrayList<>();
    protected ListView mDetailSection;
    protected DetailListAdapter mDetailListAdapter;
    protected ProgressBar mLoadingProgressBarIndeterminate;
    protected ProgressBar mLoadingProgressBarDeterminate;
    protected View mLoadingProgressLayout;
    protected View mMapGroup;
    protected Spinner mMapSpinner;
    protected QMInteractiveMapsComponent qpInteractiveMapsComponent;
    /**
     * Landmark from the "landmark_record_ID" argument, resolved by configureBundle; it is null
     * when no such record exists, and onDestroy invalidates it.
     */
    protected QMLandmark mPreSelectedLandmark;
    /**
     * Created on first use by getOnRegionsSelectedListener and then reused, so calling
     * setupMapView more than once does not build new listeners.
     */
    protected Layer.OnElementsSelectedListener mRegionsSelectedListener;
    protected View mEmptyDetailsView;
    /**
     * By default, markers allow changing the selection; a seating map does not.
     */
    private boolean allowChangePinSelection = true;

    @Override
    public void onResume() {
        super.onResume();
        // Recreating the menu on every resume runs getMenuItemIsVisible again, so item visibility
        // follows the current state.
        invalidateOptionsMenu();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The DAOs are taken from this component, so initData must run before configureBundle or
        // loadRegions, which both use landmarkDAO.
        this.qpInteractiveMapsComponent = getQMQuickEvent().getQuickEventComponent().getInteractiveMapsComponent();
        mMapOfLandmarkRegions = new HashMap<String, MapElement>();
        mapDAO = qpInteractiveMapsComponent.getMapDAO();
        landmarkDAO = qpInteractiveMapsComponent.getLandmarkDAO();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        bindContents();
        if (savedInstanceState != null) {
            // setupFragment has to assign mMapView first, which is why restoring the map state
            // comes after it and after bindContents.
            mMapView.restoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // Relies on initUI having assigned mMapView, since the map view saves its own state into
        // the same bundle.
        mMapView.saveInstanceState(saveInstanceState);
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextStyleSecondary(mStatusDescription, styleSheet);
    }

    @Override
    protected void setupFragment(View view) {
        mMapView = (QMapView)view.findViewById(R.id.map);
        mDetailSection = (ListView)view.findViewById(R.id.mapLandmarkListView);
        mMapSpinner = (Spinner)view.findViewById(R.id.map_seletionSpinner);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
        mMapGroup = view.findViewById(R.id.map_group);
        mLoadingProgressLayout = view.findViewById(R.id.progressBarLayout);
        mLoadingProgressBarIndeterminate = (ProgressBar) view.findViewById(R.id.progressBarIndeterminate);
        mLoadingProgressBarDeterminate = (ProgressBar) view.findViewById(R.id.progressBarDeterminate);
        mStatusDescription = (TextView)view.findViewById(R.id.empty);

        Bundle arguments = getArguments();
        // A missing key keeps the default of true; a value of true for "is_seating_map" turns
        // selection changes off.
        if (arguments != null && arguments.containsKey("is_seating_map")) {
            allowChangePinSelection = !arguments.getBoolean("is_seating_map");
        }
    }

    /**
     * Used when there is no map to show: hides the map group and the progress layout, then, if the
     * layout has an empty view, fills it with the style background colour, the component icon, the
     * component title and a localized "no details" subtitle.
     */
    protected void bindEmptyDetailView(){
        mMapGroup.setVisibility(View.GONE);
        TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
        if (mEmptyDetailsView != null){

            int styleBackgroundColor = qmQuickEvent.getStyleSheet().getBackgroundColor();
            mEmptyDetailsView.setBackgroundColor(styleBackgroundColor);

            ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
            TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
            TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
            Drawable icon = qmComponent.getIcon(mContext);
            if (icon != null){
                iconImageView.setImageDrawable(icon);
                TextUtility.setViewVisibility(iconImageView, View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the text
                // does not move when there is no icon.
                TextUtility.setViewVisibility(iconImageView, View.INVISIBLE);
            }
            TextUtility.setTextStylePrimary(titleTextView, styleSheet);
            TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);

            TextUtility.setText(titleTextView, qmComponent.getTitle());
            TextUtility.setText(subtitleTextView, qmComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_NO_DETAILS_AVAILABLE));
            TextUtility.setViewVisibility(mEmptyDetailsView, View.VISIBLE);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.map_fragment;
    }

    /**
     * Region bounds are always hidden, but the tap listeners are attached only when selection may
     * change, so a seating map does not react to taps.
     */
    protected void setupMapView() {
        mMapView.showRegionBound(false);

        if (allowChangePinSelection) {
            mMapView.setTapMissedListener(getOnTapMissedListener());
            mMapView.setOnRegionsSelectedListener(getOnRegionsSelectedListener());
        }
    }

    protected void setupDetailSectionList(){
        // The adapter wraps mSelectedElements by reference; it must exist before onMapImageLoaded
        // runs, because that method clears it.
        mDetailListAdapter = new DetailListAdapter(mContext,
                R.layout.detail_section_row,
                mSelectedElements);
        mDetailSection.setAdapter(mDetailListAdapter);
        mDetailSection.setOnItemClickListener(getDetailSectionListOnItemClickListener());
    }

    /**
     * A tapped list row opens the detail for that element; the boolean that launchDetail returns
     * is not used here.
     */
    protected AdapterView.OnItemClickListener getDetailSectionListOnItemClickListener(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapElement e = (MapElement)parent.getItemAtPosition(position);
                launchDetail(e);
            }
        };
    }

    /**
     * Reads the map and landmark record ids from the arguments and keeps -1 for both when there
     * are none. It also resolves mPreSelectedLandmark, replacing it with null when the record does
     * not exist, and returns the map id. The options menu calls it as well, so the lookup runs
     * again each time.
     */
    protected long configureBundle() {
        long mapRecordId = -1;
        long landmarkRecordId = -1;
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getLong returns 0 for a missing key, so the -1 default applies only when the
            // arguments themselves are null.
            mapRecordId = args.getLong("map_record_ID");
            landmarkRecordId = getArguments().getLong("landmark_record_ID");
        }

        mPreSelectedLandmark = landmarkDAO.init(landmarkRecordId);
        if (!mPreSelectedLandmark.exists()) {
            mPreSelectedLandmark.invalidate();
            mPreSelectedLandmark = null;
        }

        return mapRecordId;
    }

    /**
     * Hides the map group and shows the progress layout, then loads the full image straight into
     * mMapView; the callback switches the views back.
     */
    protected void loadMapImage(QMapModel mapModel) {
        TextUtility.setViewVisibility(mMapGroup, View.GONE);
        TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
        this.qmQuickEvent.getQPicContext().with(mContext)
                .loadOriginal(mapModel.getUrl())
                .into(mMapView, getMapLoadedCallback());
    }

    /**
     * When the load fails, the error is logged, ActivityUtility.isOnlineForAction is called, and
     * the status text and progress layout are hidden while the map group stays hidden.
     */
    private Callback getMapLoadedCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                InteractiveMapDetailsBaseFragment.this.onMapImageLoaded();
            }

            @Override
            public void onError() {
                QL.with(qmContext, this).e("Failed to load the map.");
                ActivityUtility.isOnlineForAction(mContext);
                TextUtility.setViewVisibility(mStatusDescription, View.GONE);
                TextUtility.setViewVisibility(mLoadingProgressLayout,View.GONE);
            }
        };
    }

    protected void onMapImageLoaded() {
        // The image callback can arrive after the fragment has been detached, and touching views
        // or resources then would fail, so nothing happens unless it is still added.
        if (isAdded()) {
            mMapView.reset();
            mDetailSection.setVisibility(View.GONE);
            mSelectedElements.clear();
            // ArrayAdapter.clear acts on the same shared list and also notifies the ListView,
            // which the plain list clear above does not.
            mDetailListAdapter.clear();
            mMapGroup.setVisibility(View.VISIBLE);
            TextUtility.setViewVisibility(mMapGroup, View.VISIBLE);
            TextUtility.setViewVisibility(mStatusDescription, View.GONE);
            TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
            // Regions have to be loaded before the preselection, because selectElement finds the
            // element by searching the map view for its key and would find nothing on an empty
            // map.
            loadMapRegions();
            if (mPreSelectedLandmark != null) {
                selectElement(mPreSelectedLandmark.getObjectId());
            }
        }
    }

    /**
     * Subclasses add their regions to mMapView here; it runs after every successful image load,
     * right after the map view is reset.
     */
    protected abstract void loadMapRegions();

    /**
     * Adds one region per landmark of the given map, keyed by object id, titled with the landmark
     * name, with an empty description and placed at the landmark's x/y. An empty cursor leaves no
     * regions; if two rows share an object id, the later region replaces the earlier one in
     * mMapOfLandmarkRegions.
     */
    protected void loadRegions(QMapModel mapModel) {
        Cursor landmarkCursor = landmarkDAO.getListingData(mapModel.getMapId());
        mMapOfLandmarkRegions.clear();
        // Load all the landmarks as region.
        for (int i = 0; i < landmarkCursor.getCount(); i++) {
            QMLandmark landmark = landmarkDAO.init(landmarkCursor, i);
            long x = landmark.getX();
            long y = landmark.getY();
            MapElementOptions option = new MapElementOptions();
            option.key(landmark.getObjectId());
            option.title(landmark.getName());
            option.description("");
            option.position(x, y);
            MapElement landmarkRegion = mMapView.loadRegion(option);
            mMapOfLandmarkRegions.put(landmark.getObjectId(), landmarkRegion);
            // landmarkDAO.init reads row i by index, and moveToNext keeps the cursor's own
            // position moving in step with it.
            landmarkCursor.moveToNext();
        }
        landmarkCursor.close();
    }

    protected void selectElement(String landmarkId) {
        // A null or empty id is ignored, and so is an id that matches no region on the map.
        if (!TextUtils.isEmpty(landmarkId)) {
            MapElement element = mMapView.search(landmarkId);
            if (element != null) {
                selectElement(element);
            }
        }
    }

    /**
     * Turns a single element into a one-item selection where the same element also gets the pin.
     */
    protected void selectElement(MapElement selected) {
        List<MapElement> clickedRegions = new ArrayList<MapElement>();
        clickedRegions.add(selected);
        selectElements(clickedRegions, selected);
    }

    /**
     * Replaces the old selection: clearMarkers keeps at most one pin on the map. The list shows
     * every clicked element, and the pin goes on the nearest one; for example, a tap that hits
     * regions A and B with B closest lists both and pins B.
     */
    protected void selectElements(List<MapElement> clickedElements, MapElement nearestElement) {
        mMapView.clearMarkers();
        mDetailSection.setVisibility(View.VISIBLE);
        mSelectedElements.clear();
        mSelectedElements.addAll(clickedElements);
        mDetailListAdapter.notifyDataSetChanged();
        MapElementOptions options = nearestElement.getOptions();
        mMapView.dropMarker(options.getX(), options.getY(), R.drawable.pin_red);
    }

    /**
     * @return false if no objects are linked to the landmark, true otherwise
     */
    protected boolean launchDetail(MapElement element) {

        // The region key is the landmark object id that loadRegions set, and it is the id used to
        // look up nearby objects.
        String landmarkId = element.getOptions().getKey();
        Cursor objectsAtThisLandmark = null;
        try {

            objectsAtThisLandmark = qpInteractiveMapsComponent.getLandmarkDAO()
                    .getNearbyObjectsToLandmark(landmarkId, qpInteractiveMapsComponent.getLandmarkMap());
            int numberOfObjectsAtThisLandmark = objectsAtThisLandmark.getCount();

            // With several linked objects, a landmark links screen opens so the user can choose;
            // it receives the landmark id as "activeRecordObjectID".
            if (numberOfObjectsAtThisLandmark > 1){
                Intent landmarkLinks =
                        qpInteractiveMapsComponent.getLandmarksLinkViewIntent(mContext);

                landmarkLinks.putExtra("activeRecordObjectID", landmarkId);
                startActivity(landmarkLinks);
                return true;
            } else if (numberOfObjectsAtThisLandmark == 1){

                // The cursor has to be on its only row before the DAO can read the component name
                // and object id from it.
                objectsAtThisLandmark.moveToFirst();

                Pair<String, Long> componentAndObjectData = qpInteractiveMapsComponent.getLandmarkDAO()
                        .getComponentNameAndObjectIdFrom(qpInteractiveMapsComponent.getLandmarkMap(),
                                objectsAtThisLandmark);

                QMComponent component = qmQuickEvent.getQMComponentsByName().get(
                        componentAndObjectData.first);

                // This branch returns true even when the component name is not found, because
                // launchDetailView then does nothing.
                launchDetailView(component, componentAndObjectData.second.longValue());
            } else {
                return false;
            }

        } finally {
            // The finally block closes the cursor on every path, including the early returns from
            // the branches above.
            if (objectsAtThisLandmark != null){
                objectsAtThisLandmark.close();
            }
        }

        return true;
    }

    /**
     * Does nothing unless there is a component and a non-negative id. The id goes in as "ID"
     * together with the app id, and any exception thrown while building or starting the intent is
     * logged, not passed on.
     */
    protected void launchDetailView(QMComponent component, long detailRecordId) {
        if (component != null && detailRecordId >= 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("ID", detailRecordId);
            attachAppIdToBundle(bundle);
            try {
                Intent intent = component.getDetailIntent(mContext, null);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                QL.with(qmContext, this).e("Error going to " + component.getTitle() + " details from interactive map.", e);
            }
        }
    }

    protected QMapView.onTapMissedListener getOnTapMissedListener() {
        return new QMapView.onTapMissedListener() {

            @Override
            public void onMissed() {
                // A tap that hits no region hides the detail list and empties the shared
                // selection.
                mDetailSection.setVisibility(View.GONE);
                mSelectedElements.clear();
            }
        };
    }

    private Layer.OnElementsSelectedListener getOnRegionsSelectedListener(){
        if (this.mRegionsSelectedListener != null){
            return mRegionsSelectedListener;
        }
        this.mRegionsSelectedListener = new Layer.OnElementsSelectedListener() {
            @Override
            public void onElementsSelected(
                    List<MapElement> clickedElements, MapElement nearestElement) {
                // A landmark with no linked objects makes launchDetail return false, which leaves
                // the current pin and list unchanged.
                if (launchDetail(nearestElement)){
                    selectElements(clickedElements, nearestElement);
                }
            }
        };
        return mRegionsSelectedListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result's "ID" extra is a landmark record id. The landmark is loaded only to read its
        // object id and is invalidated straight away, before the selection is made.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LANDMARK_SEARCH) {
            Bundle args = data.getExtras();
            if (args != null) {
                long recordId = args.getLong("ID");
                QMLandmark qLandmark = landmarkDAO.init(recordId);
                String landmarkId = qLandmark.getObjectId();
                qLandmark.invalidate();
                selectElement(landmarkId);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_standard_menu_without_searchview, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            // getMenuItemIsVisible decides each inflated item's visibility, so subclasses can hide
            // items one by one.
            item.setVisible(getMenuItemIsVisible(itemId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.search:
                // The search opens for a result and gets the current map record id from
                // configureBundle; the chosen landmark comes back in onActivityResult.
                Intent searchIntent = qmComponent.getSearchIntent(mContext);
                Bundle bundle = new Bundle();
                bundle.putBoolean("activityIsCalledForReturn", true);
                bundle.putLong("map_record_ID", configureBundle());
                searchIntent.putExtras(bundle);
                startActivityForResult(searchIntent, REQUEST_LANDMARK_SEARCH);
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registers this fragment with the event bus; unregisterBusStops below undoes it.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreSelectedLandmark != null) {
            mPreSelectedLandmark.invalidate();
        }
        // Cancels a map image load that is still pending, so its callback is not delivered into a
        // destroyed fragment.
        this.qmQuickEvent.getQPicContext().with(mContext).cancelRequest(mMapView);
    }

    /**
     * Rows show each element's title and description. A row whose options are null gets blank
     * text, so a recycled row never shows stale values.
     */
    protected class DetailListAdapter extends ArrayAdapter<MapElement>{

        Context mContext;
        int mRowLayout;

        protected DetailListAdapter(Context context, int resourceID, List<MapElement> elements) {
            super(context, resourceID, elements);
            this.mRowLayout = resourceID;
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view, and its ViewHolder is
            // stored as the row's tag so later calls skip findViewById.
            if(convertView==null){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(mRowLayout, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.elementTitleView = (TextView)convertView.findViewById(R.id.mapElement_title);
                viewHolder.elementDetailView = (TextView)convertView.findViewById(R.id.mapElement_detail);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            MapElement element = this.getItem(position);
            MapElementOptions options = element.getOptions();
            if (options != null){
                viewHolder.elementTitleView.setText(options.getTitle());
                viewHolder.elementDetailView.setText(options.getDescription());
            } else {
                viewHolder.elementTitleView.setText("");
                viewHolder.elementDetailView.setText("");
            }
            return convertView;
        }
    }

    /**
     * Holds a row's two TextViews so that recycled rows can reuse them.
     */
    private static class ViewHolder{
        private TextView elementTitleView;
        private TextView elementDetailView;
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    /**
     * Builds the app name, an underscore and the decimal String.hashCode of the map name; for
     * example, "abc" hashes to 96354, giving "<AppName>_96354". Hash codes can be negative, and
     * different names can collide.
     */
    protected String getFileName(String mapName) {

        String docHash = String.valueOf(mapName.hashCode());

        String docFileName = getString(R.string.AppName) + "_" + docHash;

        return docFileName;
    }
}
