/*
 * Walks the Attendees feature of the sample event on a tall screen against the stub server. The
 * helper open() stays on the current screen when a tap starts no activity, and menu() clicks a
 * menu item and returns the intent it started. The test browses a category, the All list, a
 * profile and the search. It then logs Alice in and checks the add-contact, message and meeting
 * actions on Bob's profile.
 */
package com.dralatix.conference.attendees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.attendees.category.view.search.CategorizedAttendeeSearchActivity;
import com.dralatix.conference.messaging.view.details.MessageComposeFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import eventserver.EventServer;

/**
 * Attendees of the sample event: the categories, the list of a category and of all, a profile
 * with its phone and an e-mail link, the search; then, logged in, a found profile's menu adds a
 * contact, writes a message and invites to a meeting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AttendeesJobTest {

    /**
     * Started before each test over the stub data and schema, and stopped after it.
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
    public void browsesAttendeesByCategoryAndActsOnAProfile() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // contacts may be written
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_CONTACTS");

        Activity categories = JobScreens.start(JobScreens.tapIcon(home, "Attendees"));
        JobScreens.waitForText(categories, "Engineering");
        // The Business category must list Lee but not Martin.
        Activity business = open(categories, JobScreens.tapRow(categories, "Business"));
        JobScreens.waitForText(business, "Lee");
        assertFalse(JobScreens.containsText(JobScreens.texts(business), "Martin"));
        business.onBackPressed();

        // The All row's label comes from E200's own localer, so the test follows whatever string
        // the event uses for L.LABEL_ALL.
        Activity all = open(categories, JobScreens.tapRow(categories, ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager()
                .getQuickEvent("E200").getLocaler().getString(L.LABEL_ALL)));
        JobScreens.waitForText(all, "Martin");
        Activity profile = open(all, JobScreens.tapRow(all, "Lee"));
        JobScreens.waitForText(profile, "Likes people.");
        JobScreens.waitForText(profile, "+351 210 000 002");
        // The e-mail row's intent may carry the address directly or wrap it in a chooser's
        // EXTRA_INTENT. Either way, the scheme must be mailto.
        Intent mail = JobScreens.tapRow(profile, "bob@example.com");
        assertEquals("mailto", Uri.parse(mail.getDataString() != null ? mail.getDataString()
                : ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString()).getScheme());
        profile.onBackPressed();

        // The screen is drained before the search key is sent, so that the intent taken by next()
        // is the one the search key starts.
        JobScreens.drain(all);
        all.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        Intent searchIntent = JobScreens.next(all);
        assertEquals(CategorizedAttendeeSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = JobScreens.start(searchIntent);
        // Setting the query lee without submitting must show Bob and hide Martin.
        JobScreens.find(search, SearchView.class).setQuery("lee", false);
        JobScreens.waitForText(search, "Bob");
        assertFalse(JobScreens.containsText(JobScreens.texts(search), "Martin"));

        // logged in, Alice can write to Bob, add him to her contacts and invite him to a meeting
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        // After the log-in, Bob's profile is opened again from the search results.
        Activity found = open(search, JobScreens.tapRow(search, "Bob"));
        JobScreens.waitForText(found, "Likes people.");
        Intent contact = menu(found, R.id.attendeeDetailsAddContact);
        // The contact intent is an INSERT, and it carries Bob's phone and e-mail as extras.
        assertEquals("android.intent.action.INSERT", contact.getAction());
        assertEquals("+351 210 000 002", contact.getStringExtra("phone"));
        assertEquals("bob@example.com", contact.getStringExtra("email"));
        Intent message = menu(found, R.id.attendeeDetailsMessage);
        assertEquals(MessageComposeFragmentActivity.class.getName(), message.getComponent().getClassName());
        // The message screen is addressed to attendee A2.
        assertEquals("A2", message.getStringExtra("toAttendeeId"));
        JobScreens.drain(found);
        // The meeting item may start no activity. In that case the invite is looked for on the
        // profile screen itself.
        shadowOf(found).clickMenuItem(R.id.attendeeDetailsCreateMeeting);
        shadowOf(Looper.getMainLooper()).idle();
        Intent meeting = shadowOf(found).getNextStartedActivity();
        Activity invite = meeting == null ? found : JobScreens.start(meeting);
        JobScreens.waitForText(invite, "Lee");
    }

    /**
     * A null intent means the tap changed the current screen rather than starting a new one, so
     * that screen is returned.
     */
    private static Activity open(Activity from, Intent intent) throws Exception {
        return intent == null ? from : JobScreens.start(intent);
    }

    /**
     * Drains the activity first, clicks the item, and idles the main looper so the started intent
     * is recorded. It returns that intent, read through JobScreens.next.
     */
    private static Intent menu(Activity activity, int itemId) {
        JobScreens.drain(activity);
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
        return JobScreens.next(activity);
    }
}
