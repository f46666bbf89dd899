/*
 * Exercises MyScheduleNetworkHelperImpl without a database or network. A proxy QMQuickEvent
 * reports attendee A9, and a DAO subclass hands back a canned stored row or a fresh row whose save
 * is only recorded. Deletes and saves are recorded in the deleted and saved lists. The test object
 * also subscribes itself to the QMEventBus to count add announcements, so each test reads these
 * fields after calling the helper. The first test feeds insertMyScheduleFromJSON an inactive link
 * under three ownership cases; the second hands the add-completion callback a cached-request
 * failure.
 */
package com.dralatix.conference.myschedule.service;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleNetworkHelperImplTest {

    /**
     * Key values passed to delete on stored rows, in call order. Every helper built within one
     * test appends here, so counts are cumulative: in the first test the third call's delete lands
     * at index 1.
     */
    private final List<String> deleted = new ArrayList<>();
    /**
     * One "objectId/attendeeId" entry per save of a row made by the DAO's init(QMEvent, String),
     * for example "E1/A9".
     */
    private final List<String> saved = new ArrayList<>();
    /**
     * Raised by onAdded, which the bus calls only while the second test has this object
     * registered.
     */
    private int addedEvents;

    /** A stored schedule row of attendee A9 for event E1, added by the user or not. */
    private QMMySchedule storedRow(int userAdded) {
        // Built with null arguments; exists always answers true, so the helper sees the row as
        // already stored. Delete records its key instead of removing anything.
        QMMySchedule row = new QMMySchedule(null, null) {
            @Override
            public boolean exists() {
                return true;
            }

            @Override
            public void delete(String keyValue) {
                deleted.add(keyValue);
            }
        };
        // The second test expects this same id as the deleted key once a user-created removal goes
        // through.
        row.setMyScheduleId("E1-A9");
        row.setMyScheduleObjectId("E1");
        row.setUserAdded(userAdded);
        return row;
    }

    /**
     * The event proxy answers getQMUserManager with a fake reporting attendee A9 and
     * getQMAnalyticsHelper with a fake that answers defaults. Every other method gets null, which
     * the proxy mechanism cannot unbox for a primitive return type. The stored argument may be
     * null, as in the second test.
     */
    private MyScheduleNetworkHelperImpl helper(final QMMySchedule stored) {
        QMQuickEvent event = (QMQuickEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{QMQuickEvent.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getQMUserManager")) {
                            return fake(QMUserManager.class, "A9");
                        }
                        return method.getName().equals("getQMAnalyticsHelper") ? fake(QMAnalyticsHelper.class, null) : null;
                    }
                });
        // init(eventId, attendeeId) always returns the given stored row. init(QMEvent, attendeeId)
        // builds a new row carrying the session's event id and the attendee id, and its save only
        // appends to saved.
        MyScheduleDAOImpl dao = new MyScheduleDAOImpl(null, null, null, event, "Events", "Meetings") {
            @Override
            public QMMySchedule init(String eventId, String attendeeId) {
                return stored;
            }

            @Override
            public QMMySchedule init(QMEvent qEvent, String attendeeId) {
                QMMySchedule row = new QMMySchedule(null, null) {
                    @Override
                    public void save() {
                        saved.add(getMyScheduleObjectId() + "/" + getAttendeeId());
                    }
                };
                row.setMyScheduleObjectId(qEvent.getEventId());
                row.setAttendeeId(attendeeId);
                return row;
            }
        };
        return new MyScheduleNetworkHelperImpl(event, dao, null, null);
    }

    /** Answers getUserAttendeeId with the given value and everything else with nothing. */
    private static <T> T fake(Class<T> type, final String attendeeId) {
        // One proxy serves any interface. getUserAttendeeId returns the given id, null for the
        // analytics fake, and every other method returns defaultValue of its return type, so calls
        // returning boolean, int or long do not receive null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getUserAttendeeId")) {
                    return attendeeId;
                }
                return defaultValue(method.getReturnType());
            }
        }));
    }

    @Subscribe
    public void onAdded(QMMyScheduleDidAddEventToMyScheduleEvent event) {
        addedEvents++;
    }

    /**
     * Case 1: a row with userAdded 0 and a link without createdBy gives true and one delete. Case
     * 2: createdBy "admin" on a user-added row gives false and no new delete. Case 3: createdBy
     * "user" gives true and deletes E1-A9 as the second entry.
     */
    @Test
    public void serverRemovesAUserAddedSessionOnlyWhenItSaysTheUserCreatedIt() throws Exception {
        // The link is inactive (qmActive 0) for the same event and attendee as the stored row. The
        // later cases reuse this object, changing only createdBy.
        JSONObject link = new JSONObject("{\"eventId\":\"E1\",\"attendeeId\":\"A9\",\"attendeeEventLinkId\":\"\",\"qmActive\":0}");

        assertTrue(helper(storedRow(0)).insertMyScheduleFromJSON(link));
        assertEquals(1, deleted.size());

        // put overwrites the key on the same JSONObject, so the third case replaces "admin" with
        // "user" rather than adding a second value.
        link.put("createdBy", "admin");
        assertFalse(helper(storedRow(1)).insertMyScheduleFromJSON(link));
        assertEquals(1, deleted.size());

        link.put("createdBy", "user");
        assertTrue(helper(storedRow(1)).insertMyScheduleFromJSON(link));
        assertEquals("E1-A9", deleted.get(1));
    }

    @Test
    public void aQueuedAddIsSavedLocallyAndAnnounced() {
        // Only the event id is set on this bare QMEvent. The saved entry "E1/A9" joins this id
        // with the attendee that the fake user manager reports.
        QMEvent session = new QMEvent(null, null);
        session.getDataMapper().setValue(QMEvent.EventId, "E1");
        final List<Boolean> results = new ArrayList<>();
        // Unregistering in finally keeps the test object off the shared singleton bus even if the
        // callback throws.
        QMEventBus.getInstance().register(this);
        try {
            // The callback the helper returns is called directly with no result and a
            // NetworkManagerException whose message is the name of ALERT_MESSAGE_CACHED. The
            // asserts below expect this queued request to count as a success: one local save, one
            // bus announcement and true passed to the caller.
            helper(null).getAddToMyScheduleCompletionCallback(session, new QMCallback<Boolean>() {
                @Override
                public void done(Boolean added, Exception e) {
                    results.add(added);
                }
            }).done(null, null, new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name()));
        } finally {
            QMEventBus.getInstance().unregister(this);
        }

        assertEquals(1, saved.size());
        assertEquals("E1/A9", saved.get(0));
        assertEquals(1, addedEvents);
        assertEquals(Boolean.TRUE, results.get(0));
    }

    /**
     * Covers only boolean, int and long; every other return type, object or primitive, gets null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        return type == long.class ? Long.valueOf(0) : null;
    }
}
