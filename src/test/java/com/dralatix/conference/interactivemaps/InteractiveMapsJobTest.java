/*
 * Exercises the interactive maps of the sample event against a local event server that is created
 * for each test. Tapping a map row returns no intent, because the map fragment replaces the list
 * inside the same activity. The helpers wait for the server's 16-pixel-wide image and tap it
 * through the photo view's own tap listener, fetched by reflection. Screens opened by taps are
 * read as intents and started by hand. The search result is fed back with receiveResult, and the
 * map's saved state shows where the pin went.
 */
package com.dralatix.conference.interactivemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.interactivemaps.view.ObjectsLinkedToLandmarkFragmentActivity;
import com.dralatix.conference.interactivemaps.view.search.LandmarkSearchActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.view.map.MapElement;
import com.dralatix.core.view.map.QMapView;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;

import eventserver.EventServer;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The interactive maps of the sample event: the list; a map, whose image the event server serves,
 * with its landmarks: a hall lists the session and the booth in it, a booth opens its exhibitor;
 * the landmark search finds a session's landmark and selects it on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMapsJobTest {

    /**
     * A new server for each test, started before it and stopped after it.
     */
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
    public void showsMapsTheirLandmarksAndFindsALandmark() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Intent listIntent = JobScreens.tapIcon(home, "Interactive Maps");
        assertEquals(QMStandardListFragmentActivity.class.getName(), listIntent.getComponent().getClassName());
        FragmentActivity list = (FragmentActivity) JobScreens.start(listIntent);
        JobScreens.waitForText(list, "First floor");

        // on a phone the map takes the list's place in the same screen
        assertNull(JobScreens.tapRow(list, "Ground floor"));
        // The map now lives in the list activity, so the same object is used as the map screen.
        Activity ground = list;
        waitForMapImage(ground);
        // Pixel (4, 4) becomes the fractions 0.25 and 0.25 of the image, which land on the Hall A
        // landmark.
        tapMap(ground, 4, 4);
        // Reads the intent that the tap started, without launching it.
        Intent hallA = JobScreens.next(ground);
        assertEquals(ObjectsLinkedToLandmarkFragmentActivity.class.getName(), hallA.getComponent().getClassName());
        Activity inHallA = JobScreens.start(hallA);
        JobScreens.waitForText(inHallA, "Opening Keynote");
        JobScreens.waitForText(inHallA, "Northwind");
        // Only things linked to Hall A are listed, so the Contoso booth stays out.
        assertFalse(JobScreens.containsText(JobScreens.texts(inHallA), "Contoso"));

        // Pops the map fragment to get back to the list rows.
        list.getSupportFragmentManager().popBackStackImmediate();
        assertNull(JobScreens.tapRow(list, "First floor"));
        Activity first = list;
        waitForMapImage(first);
        // Pixel (11, 8) is 0.6875 and 0.5 of the image. It opens Contoso, whose exhibitor page
        // shows the email address.
        tapMap(first, 11, 8);
        Intent contoso = JobScreens.next(first);
        JobScreens.waitForText(JobScreens.start(contoso), "hi@contoso.example");

        // The map fragment sits in R.id.content. The search item is fed straight to the fragment's
        // options handler.
        Fragment map = list.getSupportFragmentManager().findFragmentById(R.id.content);
        map.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        Intent searchIntent = JobScreens.next(first);
        assertEquals(LandmarkSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = JobScreens.start(searchIntent);
        // Passing false does not submit the query. The list filters as it is typed, so only
        // Northwind matches "north".
        JobScreens.find(search, SearchView.class).setQuery("north", false);
        JobScreens.waitForText(search, "Northwind");
        assertFalse(JobScreens.containsText(JobScreens.texts(search), "Contoso"));
        JobScreens.tapRow(search, "Northwind");
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Robolectric does not route the result back by itself, so it is delivered by hand to the
        // map's activity with the search screen's own result intent.
        shadowOf(first).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // the found landmark, the Northwind booth at 3, 8, gets the map's pin
        Bundle pins = new Bundle();
        ((QMapView) first.findViewById(R.id.map)).saveInstanceState(pins);
        // saveInstanceState writes the marker count and each marker under mapMarkers0, mapMarkers1
        // and so on; exactly one pin is expected.
        assertEquals(1, pins.getInt("mapMarkerCount"));
        MapElement pin = pins.getParcelable("mapMarkers0");
        // A delta of 0 demands exact image-pixel coordinates.
        assertEquals(3, pin.getX(), 0);
        assertEquals(8, pin.getY(), 0);
    }

    private static void waitForMapImage(Activity map) throws Exception {
        ImageView image = map.findViewById(R.id.map);
        // The width of 16 is the image size that tapMap's coordinates are based on. A drawable of
        // any other size is not yet the map.
        JobScreens.waitFor("the map image", () -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 16);
    }

    /** A tap on the map's image at x, y of its 16 x 16 pixels, as the photo view reports it. */
    private static void tapMap(Activity map, int x, int y) throws Exception {
        ImageView image = map.findViewById(R.id.map);
        // getSuperclass() expects the field to sit exactly one level above the view's class; at
        // any other level this throws NoSuchFieldException.
        Field listener = image.getClass().getSuperclass().getDeclaredField("mPhotoTapListener");
        listener.setAccessible(true);
        ((PhotoViewAttacher.OnPhotoTapListener) listener.get(image)).onPhotoTap(image, x / 16f, y / 16f);
        JobScreens.waitFor("the tap", () -> true);
    }

    @Test
    public void listsATappedLandmarkUnderTheMap() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        FragmentActivity list = (FragmentActivity) JobScreens.start(JobScreens.tapIcon(home, "Interactive Maps"));
        assertNull(JobScreens.tapRow(list, "First floor"));
        waitForMapImage(list);
        // Before the tap the screen has no Contoso text, so the wait below proves the tap added
        // it.
        assertFalse(JobScreens.containsText(JobScreens.texts(list), "Contoso"));
        tapMap(list, 11, 8);
        // The exhibitor intent is only read and not started. The Contoso text must therefore come
        // from the list under the map.
        JobScreens.next(list);
        // the exhibitor opens, and the map lists the booth that was tapped
        JobScreens.waitForText(list, "Contoso");
    }
}
