/*
 * Exercises the venues screens of the sample event against a per-test EventServer. The test grants
 * location, opens the venue list from the Venues icon, and taps a venue whose details replace the
 * list in the same activity. It finds the Google map inside the details through the recursive
 * fragment() search and waits for its marker. It then copies the address and sends the venue to a
 * Google Maps activity registered in the shadow package manager. Finally it pops back to the list
 * and opens a second venue whose floor map the event server serves.
 */
package com.dralatix.conference.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.venues.view.details.VenueDetailsFragment;
import com.dralatix.conference.venues.view.details.VenueMapImageFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import eventserver.EventServer;

/**
 * The venues of the sample event: the list; a venue's details with its place on the map, its
 * address copied and handed to Google Maps; a venue known by its floor map alone, whose map the
 * event server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class VenuesJobTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsVenuesShowsOneOnTheMapAndAnotherByItsFloorMap() throws Exception {
        // Location is granted before the event opens, so the map screens run with the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Intent listIntent = JobScreens.tapIcon(home, "Venues");
        assertEquals(QMStandardListFragmentActivity.class.getName(), listIntent.getComponent().getClassName());
        FragmentActivity list = (FragmentActivity) JobScreens.start(listIntent);
        JobScreens.waitForText(list, "Hall B");

        // on a phone a venue's details take the list's place in the same screen
        assertNull(JobScreens.tapRow(list, "Hall A"));
        FragmentActivity hallA = list;
        JobScreens.waitForText(hallA, "Main hall");
        final AtomicReference<GoogleMap> map = new AtomicReference<GoogleMap>();
        // getMapAsync hands the map to the reference, and the wait then polls until the map has at
        // least one marker.
        fragment(hallA, SupportMapFragment.class).getMapAsync(map::set);
        JobScreens.waitFor("the map", () -> map.get() != null && !map.get().getMarkers().isEmpty());
        LatLng marker = map.get().getMarkers().get(0).getPosition();
        // The marker is compared to within 1e-6 degrees.
        assertEquals(38.7167, marker.latitude, 1e-6);
        assertEquals(-9.1395, marker.longitude, 1e-6);

        VenueDetailsFragment details = fragment(hallA, VenueDetailsFragment.class);
        // The copy item puts the address on the clipboard and shows a toast.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.venueDetailsCopy));
        ClipboardManager clipboard = (ClipboardManager) hallA.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Av. da Liberdade 1"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Registers an activity in the Google Maps package with a VIEW filter for geo URIs, so the
        // go-to intent resolves to that package.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(hallA.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(hallA.getPackageManager()).addIntentFilterForActivity(maps, geo);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.venueDetailsGoto));
        Intent google = JobScreens.next(hallA);
        assertEquals("com.google.android.apps.maps", google.getPackage());
        // The geo URI starts with the venue's latitude and longitude, followed by its query.
        assertTrue(google.getDataString(), google.getDataString().startsWith("geo:38.7167,-9.1395?q="));

        // Popping the back stack immediately brings back the list rows before the next tap.
        list.getSupportFragmentManager().popBackStackImmediate();
        assertNull(JobScreens.tapRow(list, "Annex"));
        FragmentActivity annex = list;
        JobScreens.waitForText(annex, "Workshops, across the courtyard");
        // the floor map's picture takes the tap
        annex.findViewById(R.id.actionView).performClick();
        JobScreens.waitFor("the floor map", () -> fragment(annex, VenueMapImageFragment.class) != null);
        ImageView mapView = annex.findViewById(R.id.map);
        // The wait ends only when the drawable has been set and reports an intrinsic width of 16.
        JobScreens.waitFor("the floor map image", () -> mapView.getDrawable() != null && mapView.getDrawable().getIntrinsicWidth() == 16);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // A breadth-first walk over a copy of the list. Child fragments are appended while it
        // runs, so a map nested inside the details fragment is found too. The first match in that
        // order is returned, or null if there is none.
        List<Fragment> fragments = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }
}
