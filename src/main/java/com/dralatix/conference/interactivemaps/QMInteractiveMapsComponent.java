/*
 * Connects the interactive maps feature to the quick-event framework and builds the intents and
 * fragments that open its screens. All setup happens in onPostSetup. It records a landmark DAO for
 * the events component and for the exhibitors component when each is configured. It then creates
 * the map DAO, the landmark DAO and the list provider that later calls share, so those calls need
 * onPostSetup to have run first. The main fragment opens the map detail directly when exactly one
 * map exists and shows the list otherwise. Landmark links resolve the landmark's map so the detail
 * screen can open on it.
 */
package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAOImpl;
import com.dralatix.conference.interactivemaps.dao.LandmarkEventDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkExhibitorDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkObjectBaseDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAOImpl;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.interactivemaps.view.ObjectsLinkedToLandmarkFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsSingleFragment;
import com.dralatix.conference.interactivemaps.view.search.LandmarkSearchActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMInteractiveMapsComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Interactive Maps";
    private static final String COMPONENT_KEY = "interactive-maps";

    /**
     * Landmark DAOs keyed by the name of the component whose objects they link. The map is filled
     * in onPostSetup and exposed through getLandmarkMap.
     */
    private Map<String, LandmarkObjectBaseDAO> landmarkMap;
    /**
     * Taken from the quick event component in onPostSetup.
     */
    QMMultiEventManager multiEventManager;

    protected MapDAO mapDAO;
    private LandmarkDAO landmarkDAO;

    /**
     * The list provider handed to the standard list screen. It shares mapDAO with this component.
     */
    protected InteractiveMapsListFragmentImpl interactiveMapsListFragment;


    public QMInteractiveMapsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
        landmarkMap = new HashMap<String, LandmarkObjectBaseDAO>();
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        multiEventManager = getQuickEventComponent().getMultiEventManager();

        QMQuickEvent quickEvent = getQMQuickEvent();

        // The lookup gives null when the events component is not configured, and then no event
        // landmarks are registered. The exhibitors block below follows the same rule.
        QMEventsComponent eventsComponent = (QMEventsComponent) quickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        if (eventsComponent != null) {
            addToLandmarkMap(QMEventsComponent.getComponentName(), new LandmarkEventDAO(quickEvent, getDatabaseManager(), eventsComponent.getEventDAO()));
        }

        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) quickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        if (exhibitorsComponent != null) {
            addToLandmarkMap(QMExhibitorsComponent.getComponentName(), new LandmarkExhibitorDAO(quickEvent, exhibitorsComponent.getExhibitorDAO(), getDatabaseManager()));
        }

        // Both DAOs use the quick event's context, its locale manager and the database manager.
        landmarkDAO = new LandmarkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mapDAO = new MapDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        // Built last because it needs mapDAO. getMainFragment and getListFragmentInterface read
        // this field, so they depend on onPostSetup having run.
        interactiveMapsListFragment = new InteractiveMapsListFragmentImpl(this, getLocaler(), mapDAO);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Lists the two components whose DAOs onPostSetup looks up.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMExhibitorsComponent.getComponentKey());
        dependentComponents.add(QMEventsComponent.getComponentKey());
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

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObject) {
        // The object argument is not read. Callers add the map or landmark ids to the intent
        // themselves.
        Intent intent = new Intent(context, InteractiveMapDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObject) {
        // With a null object, only the prepared bundle and the title are passed. This is what the
        // list provider relies on before it adds the row id itself.
        Bundle bundle = prepareBundle(context, qpObject);
        if(qpObject != null) {
            bundle.putLong("map_record_ID", qpObject.getId());
        }
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        QMFragment frag = InteractiveMapDetailsSingleFragment.newInstance(bundle);
        return frag;
    }

    public QMFragment getDetailFragment(Context context, QMObject qpObject, Bundle bundle) {
        // Context and object are not read. It only adds the component and app ids to the caller's
        // bundle, which in getMainFragment already carries the map id.
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = InteractiveMapDetailsSingleFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        Bundle bundle = prepareBundle(extras);
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag;
        // Example: with one map, the list is skipped and that map's detail opens at once. With
        // zero or three maps, the standard list is shown with the analytics key override.
        if (interactiveMapsListFragment.getNumberOfAvailableMaps() == 1) {
            // Runs the listing query a second time and builds the map from it. invalidate is
            // called only after the id has been copied into the bundle.
            QMMap map = mapDAO.init(mapDAO.getListingData());
            bundle.putLong("map_record_ID", map.getId());
            map.invalidate();
            frag = getDetailFragment(null, null, bundle);
        } else {
            frag = new QMStandardListFragment();
            bundle.putString("analytics_key_override", "details:primary");
        }
        // Both branches reach this line, so the chosen fragment always gets this bundle, including
        // the component and app ids put in above.
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, LandmarkSearchActivity.class);
        Bundle bundle = prepareBundle(context);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public Intent getLandmarksLinkViewIntent(Context context) {
        Bundle bundle = prepareBundle(context);
        bundle.putString("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_MAP_LANDMARKS));
        Intent landmarkLinkListIntent = new Intent(context, ObjectsLinkedToLandmarkFragmentActivity.class);
        landmarkLinkListIntent.putExtras(bundle);
        return landmarkLinkListIntent;
    }

    /**
     * A second put under the same name replaces the earlier DAO.
     */
    protected void addToLandmarkMap(String string, LandmarkObjectBaseDAO baseDAO) {
        landmarkMap.put(string, baseDAO);
    }

    public Map<String, LandmarkObjectBaseDAO> getLandmarkMap() {
        return landmarkMap;
    }

    public Intent launchMapWithLandmark(Context context, QMLandmark landmark) {
        // Uses the id of the map the landmark itself belongs to.
        return launchMapWithLandmark(context, landmark, landmark.getMapId());
    }

    public Intent launchMapWithLandmark(Context context, QMLandmark landmark, String mapId) {
        // Stays null when no landmark is given, and null is then returned.
        Intent mapIntent = null;
        if (landmark != null) {
            mapIntent = getDetailIntent(context, landmark);
            // Adds the app id under snapAppId as well, on top of snapEventAppId from
            // getDetailIntent. The title set next replaces the one from getDetailIntent with the
            // label from the quick event's localizer.
            mapIntent.putExtra("snapAppId", getQMQuickEvent().getAppId());
            mapIntent.putExtra("landmark_record_ID", landmark.getId());
            mapIntent.putExtra("activity_title",
                    getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
            // If the map id finds no map, the intent still carries the landmark id but no map id.
            QMMap map = mapDAO.init(mapId);
            if (map != null) {
                mapIntent.putExtra("map_record_ID", map.getId());

                // Only seating maps get this flag. For other map types the extra is left absent
                // rather than set to false.
                if (map.getType() == QMMap.MapType.SEATING_MAP) {
                    mapIntent.putExtra("is_seating_map", true);
                }

                map.invalidate();
            }
        }

        return mapIntent;
    }

    public MapDAO getMapDAO() {
        return mapDAO;
    }

    public LandmarkDAO getLandmarkDAO() {
        return landmarkDAO;
    }

    protected void setMapDAO(MapDAO mapDAO) {
        this.mapDAO = mapDAO;
    }

    protected void setLandmarkDAO(LandmarkDAO landmarkDAO) {
        this.landmarkDAO = landmarkDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return interactiveMapsListFragment;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        // Returns whatever the map DAO builds for this id.
        return mapDAO.init(objectId);
    }

}
