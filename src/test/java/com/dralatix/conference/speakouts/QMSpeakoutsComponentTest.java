/*
 * Unit tests for QMSpeakoutsComponent built on fakes whose methods answer from maps keyed by
 * method name. The first test builds a fake event whose network manager is reached through its
 * quick-event component. It captures the request that report sends and then calls the completion
 * callback by hand, once for success and once for failure. The second test seeds the test database
 * with two topics and checks which fragment getMainFragment returns for an empty Bundle and for
 * the extras of a topic's detail Intent.
 */
package com.dralatix.conference.speakouts;

import static com.dralatix.conference.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.Fakes.Answer;
import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference.speakouts.view.QMSpeakOutsRecyclerViewFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QMSpeakoutsComponentTest {

    /** Reporting a post sends flagContent [token, "SpeakOuts", id, ""] and hands the id back. */
    @Test
    public void reportSendsFlagContentForTheSpeakOutAndCallsBackWithItsId() {
        Context context = RuntimeEnvironment.getApplication();
        // Slot 0 receives the request body and slot 1 the completion callback, copied out of
        // argument positions 2 and 4 of callRPCMethodName, so the test can inspect them after
        // report returns.
        final Object[] sent = new Object[2];
        Map<String, Object> network = new HashMap<>();
        // The answer sends nothing and returns null, so the completion runs only when the test
        // calls it, and its timing stays under test control.
        network.put("callRPCMethodName", new Answer() {
            public Object answer(Object[] args) {
                sent[0] = args[2];
                sent[1] = args[4];
                return null;
            }
        });
        Map<String, Object> user = new HashMap<>();
        user.put("getUserAuthenticationToken", "tok");
        Map<String, Object> quickEventComponent = new HashMap<>();
        // The network manager is reached through the event's quick-event component, so this fake
        // is nested inside the event fake.
        quickEventComponent.put("getNetworkManager", fake(com.dralatix.core.networking.NetworkManagerInterface.class, network));
        Map<String, Object> event = new HashMap<>();
        event.put("getQMContext", new QMContext("app-1"));
        event.put("getAppId", "app-1");
        event.put("getRPCUrl", "https://events.example/rpc");
        // The user manager fake supplies the token that must appear as the first RPC parameter.
        event.put("getQMUserManager", fake(com.dralatix.conference.core.user.QMUserManager.class, user));
        event.put("getQuickEventComponent", fake(com.dralatix.core.dagger.subcomponents.QuickEventComponent.class, quickEventComponent));

        QMSpeakoutsComponent component = new QMSpeakoutsComponent(context, fake(QMQuickEvent.class, event));
        final String[] reported = new String[1];
        // Preset to a sentinel so that the later assertNull proves done ran with a null error, not
        // that it was never called.
        final Exception[] error = {new Exception("not called")};
        component.report("so-7", new QMCallback<String>() {
            @Override
            public void done(String id, Exception e) {
                reported[0] = id;
                error[0] = e;
            }
        });

        // The cast fixes the body type that report must send; the params are read back by
        // position.
        QPJsonRequestBody body = (QPJsonRequestBody) sent[0];
        assertEquals("flagContent", body.getMethod());
        assertEquals("tok", body.getParam(0));
        assertEquals("SpeakOuts", body.getParam(1));
        assertEquals("so-7", body.getParam(2));
        assertEquals("", body.getParam(3));

        NetworkCompletionCallback completion = (NetworkCompletionCallback) sent[1];
        // A success with empty headers and an "{}" body returns true and forwards the reported id
        // with no error.
        assertTrue(completion.done(new HashMap<String, String>(), "{}", null));
        assertEquals("so-7", reported[0]);
        assertNull(error[0]);

        // a failed report reaches the caller with its error, for the "flag failed" toast
        NetworkManagerException failure = new NetworkManagerException("server unavailable");
        // A failure returns false and passes the very same exception object on, which assertSame
        // checks by identity.
        assertFalse(completion.done(null, null, failure));
        assertSame(failure, error[0]);
    }

    /** A topic opened as its own screen lists that topic's posts, not the topics again. */
    @Test
    public void topicDetailScreenShowsThePostsOfThatTopic() {
        Context context = RuntimeEnvironment.getApplication();
        // Both topics are active and published, with sort orders 1 and 2, so the topic list has
        // more than one entry.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO SpeakoutTopics (qmActive, speakoutTopicId, title, publish, sortOrder) VALUES "
                        + "('1', 't1', 'Food', 1, 1), ('1', 't2', 'Keynote', 1, 2)");
        Map<String, Object> locale = new HashMap<>();
        locale.put("getSelectedLocale", "en");
        locale.put("getQuickEventSelectedLocale", "en");
        Map<String, Object> event = new HashMap<>();
        event.put("getQMContext", db.qmContext);
        event.put("getAppId", TestEventDatabases.APP_ID);
        event.put("getDatabaseManager", db.manager);
        event.put("getQMEventLocaleManager", fake(QMLocaleManager.class, locale));
        // Besides the locale getters, only the context, app id and database manager are mapped on
        // this fake.
        QMSpeakoutsComponent component = new QMSpeakoutsComponent(context, fake(QMQuickEvent.class, event));

        // with two topics, the main screen is the topic list
        assertFalse(component.getMainFragment(new Bundle()) instanceof QMSpeakOutsRecyclerViewFragment);

        // a tap on a topic outside a fragment host starts the list activity, which asks getMainFragment
        QMSpeakOutTopic topic = component.getSpeakOutTopicDAO().init("t2");
        Intent intent = component.getDetailIntent(context, topic);
        // The detail Intent's extras are fed back into getMainFragment, and they now select the
        // posts fragment, with the topic id under "activeRecordObjectID".
        QMFragment posts = component.getMainFragment(intent.getExtras());
        assertTrue(posts instanceof QMSpeakOutsRecyclerViewFragment);
        assertEquals("t2", posts.getArguments().getString("activeRecordObjectID"));
        assertEquals("Keynote", intent.getStringExtra("activity_title"));
    }
}
