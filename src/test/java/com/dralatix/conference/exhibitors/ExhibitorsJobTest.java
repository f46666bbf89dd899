/*
 * Drives the exhibitor screens end to end against a local EventServer, starting from the home
 * screen's Exhibitors icon. Each screen is started from the intent that the previous tap produced,
 * and the single test depends on the order of its steps: filter by one category, back out, open
 * the all-exhibitors row, check a detail screen's call and booth rows, back out again, then
 * search. The "All" label and the call button text are looked up through event E200's localizer,
 * so the taps find whatever text is configured.
 */
package com.dralatix.conference.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.exhibitors.category.view.search.CategorizedExhibitorSearchActivity;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import eventserver.EventServer;

/**
 * Exhibitors of the sample event: the categories, a category's and all exhibitors, one's details
 * with its numbers to call and its booth on the map, and the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExhibitorsJobTest {

    /**
     * A new server for each test, started before it and stopped after it, so no server state
     * carries from one test to the next.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // The server gets the data directory and the app's own ConferenceDB.sql, so it answers
        // with the same schema the app ships.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void browsesExhibitorsByCategoryAndFindsThem() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Activity categories = JobScreens.start(JobScreens.tapIcon(home, "Exhibitors"));
        JobScreens.waitForText(categories, "Software");
        // The hardware category must show one company and must not show the other, which proves
        // the category filter.
        Activity hardware = open(categories, JobScreens.tapRow(categories, "Hardware"));
        JobScreens.waitForText(hardware, "Contoso");
        assertFalse(JobScreens.containsText(JobScreens.texts(hardware), "Northwind"));
        // Going back returns to the categories list, where the "All" row is tapped next.
        hardware.onBackPressed();

        Activity all = open(categories, JobScreens.tapRow(categories, ((QMApplication) RuntimeEnvironment.getApplication())
                .getMultiEventManager().getQuickEvent("E200").getLocaler().getString(L.LABEL_ALL)));
        JobScreens.waitForText(all, "Contoso");
        Activity details = open(all, JobScreens.tapRow(all, "Northwind"));
        JobScreens.waitForText(details, "Cloud tooling.");
        JobScreens.waitForText(details, "+351 210 100 001");
        // The details screen must show the description, the phone number and the contact name
        // before its rows are tapped.
        JobScreens.waitForText(details, "Nia West");

        // the call row offers the company's and the contact's numbers
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        JobScreens.tapRow(details, event.getLocaler().getString(L.BUTTON_CALL_COMPANY), true);
        AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two entries in the dialog list: the company's number and the contact's number.
        assertEquals(2, numbers.getListView().getAdapter().getCount());
        numbers.dismiss();
        // the booth row opens the interactive map at the exhibitor's landmark
        QMInteractiveMapsComponent maps = event.getQuickEventComponent().getInteractiveMapsComponent();
        // The expected booth is looked up in the same way, by the exhibitors component name and id
        // "X1" on the event's landmark map, so its name and id come from the data instead of being
        // written into the test.
        QMLandmark booth = maps.getLandmarkDAO().getFirstLandmarkForObject(QMExhibitorsComponent.getComponentName(), "X1", maps.getLandmarkMap());
        Intent map = JobScreens.tapRow(details, booth.getName(), true);
        // -1 is only the default for an absent extra, so a map intent without the landmark id
        // fails here.
        assertEquals(booth.getId(), map.getLongExtra("landmark_record_ID", -1));
        details.onBackPressed();

        JobScreens.drain(all);
        // The search key on the all-exhibitors list must start the categorized search screen,
        // which the next started intent is checked against.
        all.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        Intent searchIntent = JobScreens.next(all);
        assertEquals(CategorizedExhibitorSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = JobScreens.start(searchIntent);
        // The query is passed without submitting. "north" finds an exhibitor whose name starts
        // with a capital letter, so the match is partial and case-insensitive, and the other
        // company drops out.
        JobScreens.find(search, SearchView.class).setQuery("north", false);
        JobScreens.waitForText(search, "Northwind");
        assertFalse(JobScreens.containsText(JobScreens.texts(search), "Contoso"));
    }

    /**
     * Stays on from when the tap produced no intent, meaning the content showed in the same
     * activity; otherwise starts the intent's activity and returns it.
     */
    private static Activity open(Activity from, Intent intent) throws Exception {
        return intent == null ? from : JobScreens.start(intent);
    }
}
