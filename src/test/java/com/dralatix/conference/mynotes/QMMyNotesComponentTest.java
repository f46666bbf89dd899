/*
 * Calls QMMyNotesComponent.addNote twice against proxy fakes of QMQuickEvent and
 * MyNotesNetworkHelper: on the first call the fake server accepts the note with id N7, on the
 * second it fails. The fake records what reaches addNewNote and answers the callback from
 * serverNoteId, which the test sets just before each call. The test also subscribes itself to the
 * event bus and counts note-added events.
 */
package com.dralatix.conference.mynotes;

import com.dralatix.conference.mynotes.event.QMNoteAddedToMyNotesEvent;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QMMyNotesComponentTest {

    /**
     * One "text|type|id" entry per addNewNote call, in call order.
     */
    private final List<String> sent = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private String serverNoteId;
    private int addedEvents;

    /** Answers addNewNote with serverNoteId (an error when it is null), everything else with nothing. */
    private Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("addNewNote")) {
                    sent.add(args[1] + "|" + args[2] + "|" + args[3]);
                    ((QMCallback<String>) args[0]).done(serverNoteId, serverNoteId == null ? new Exception("offline") : null);
                    return null;
                }
                Class<?> returnType = method.getReturnType();
                if (returnType == boolean.class) {
                    return Boolean.FALSE;
                }
                if (returnType == int.class || returnType == long.class) {
                    // The (Object) cast keeps the boxes apart: without it the conditional would
                    // promote Integer to long, and an int-returning method would get a Long that
                    // the proxy cannot hand back as an int.
                    return returnType == int.class ? (Object) Integer.valueOf(0) : Long.valueOf(0);
                }
                // Interface return types get another fake, so chained calls on the fake event keep
                // working instead of hitting null.
                return returnType.isInterface() ? fake(returnType) : null;
            }
        });
    }

    @Subscribe
    public void onNoteAdded(QMNoteAddedToMyNotesEvent event) {
        addedEvents++;
    }

    @Test
    public void onlyANoteTheServerTookIsAnnounced() throws Exception {
        QMMyNotesComponent notes = new QMMyNotesComponent(RuntimeEnvironment.getApplication(), (QMQuickEvent) fake(QMQuickEvent.class));
        notes.setNetworkHelper((MyNotesNetworkHelper) fake(MyNotesNetworkHelper.class));
        QMCallback<String> callback = new QMCallback<String>() {
            @Override
            public void done(String noteId, Exception e) {
                results.add(noteId != null ? noteId : e.getMessage());
            }
        };
        // Registered before the calls so onNoteAdded counts their events, and unregistered in
        // finally because the bus is a shared singleton.
        QMEventBus.getInstance().register(this);
        try {
            serverNoteId = "N7";
            notes.addNote(callback, "E1", QMMyNotesComponent.NoteType.EVENT_TYPE, "Ask about pricing");
            serverNoteId = null;
            notes.addNote(callback, "", QMMyNotesComponent.NoteType.GENERAL_TYPE, "Call home");
        } finally {
            QMEventBus.getInstance().unregister(this);
            notes.tearDown();
        }

        assertEquals(Arrays.asList("N7", "offline"), results);
        assertEquals(1, addedEvents);
        assertEquals("Ask about pricing|" + QMMyNotesComponent.NoteType.EVENT_TYPE.getObjectType() + "|E1", sent.get(0));
        // The general note is sent with an empty type and an empty id, so both fields print as
        // nothing.
        assertEquals("Call home||", sent.get(1));
    }
}
