/*
 * Runs the real startup chain from the launcher against an event server. It picks the container's
 * first language if asked, downloads the event and reaches the web sign-on screen. signOn stands
 * in for the identity page: it sets the authData cookie for the page's last loaded URL and tells
 * the web view client the page finished, after which the screen must finish so the chain can go
 * on. A wrong token must bring the sign-on page back with nobody logged in, in the app or on the
 * server; the right one must reach the home screen.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;

import eventserver.EventServer;

/**
 * Single sign-on from the start, with an event that configures it (the run's input: the events of
 * -Devent.server.data, E203 by default): its log-in is the identity provider's page, whose part the
 * test plays (Robolectric's web view loads no page) by setting the authData cookie as the page
 * would. A token the server does not know logs nobody in and the page is asked again; the user's
 * SSO token logs the user in and the start goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSignOnJobTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Data directory and port can be replaced by system properties; Integer.getInteger falls
        // back to 8090 when the property is unset or not a number.
        server = new EventServer(new File(System.getProperty("event.server.data", "stubs/eventserver/sso")), new File("src/main/db/ConferenceDB.sql"));
        server.start(Integer.getInteger("event.server.port", 8090));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theIdentityPagesAnswerLogsTheUserIn() throws Exception {
        String eventId = System.getProperty("start.event", "E203");
        StartChain start = new StartChain();
        Activity screen = start.launch();
        // The language screen only appears on some starts; its first list item is picked and the
        // chain resumed once it finishes.
        if (screen instanceof ContainerLanguagesFragmentActivity) {
            shadowOf(JobScreens.find(screen, ListView.class)).performItemClick(0);
            LauncherToHomeScreenTest.waitFor(screen::isFinishing, "the container's language");
            screen = start.done(screen);
        }
        LauncherToHomeScreenTest.tapDownload(screen.findViewById(R.id.event_fragment).findViewById(R.id.listView), eventId);
        LauncherToHomeScreenTest.waitFor(screen::isFinishing, "the download of " + eventId);
        Activity sso = start.done(screen);
        assertEquals(QMWebActivity.class, sso.getClass());
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent(eventId);

        // With a token the server does not know, the chain is expected to start the sign-on page
        // once more.
        Activity again = start.done(signOn(sso, "alice@example.com", "sso-token-of-someone-else"));
        assertEquals(QMWebActivity.class, again.getClass());
        assertFalse(event.getQMUserManager().getUserLoggedIn());
        assertFalse(server.getLoggedIn(eventId).contains("alice@example.com"));

        Activity home = start.done(signOn(again, "alice@example.com", "sso-alice-7f3a"));
        assertTrue(home.toString(), home instanceof MainEventActivity);
        assertTrue(event.getQMUserManager().getUserLoggedIn());
        // The attendee id that the server's data is expected to hold for this user.
        assertEquals("A1", event.getQMUserManager().getUserAttendeeId());
        assertTrue(server.getLoggedIn(eventId).contains("alice@example.com"));
    }

    /** The identity page signs the user in: it sets the authData cookie and finishes loading. */
    private static Activity signOn(Activity page, String nameId, String token) throws Exception {
        WebView web = JobScreens.find(page, WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The JSON with nameId and token is URL-encoded, so its braces, quotes and colons become
        // percent escapes in the cookie value.
        CookieManager.getInstance().setCookie(url, "authData=" + URLEncoder.encode(
                "{\"nameId\":\"" + nameId + "\",\"token\":\"" + token + "\"}", "UTF-8"));
        // Calling onPageFinished directly stands in for the page load that Robolectric's web view
        // never performs.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        LauncherToHomeScreenTest.waitFor(page::isFinishing, "the identity page's answer");
        return page;
    }
}
