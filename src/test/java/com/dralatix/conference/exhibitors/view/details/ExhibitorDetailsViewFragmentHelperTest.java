/*
 * Exercises the exhibitor details helper's add-to and remove-from My Exhibitors flow, using real
 * exhibitor and My Exhibitors components backed by a seeded ConferenceDB. The event and the My
 * Exhibitors network helper are dynamic proxies built by fake(), which answers a few methods from
 * this class's fields and gives defaults for all others. The test registers itself on the event
 * bus to count added-exhibitor events, records every network call in order, and checks both counts
 * after the components are torn down.
 */
package com.dralatix.conference.exhibitors.view.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAOImpl;
import com.dralatix.conference.myexhibitors.event.QMExhibitorAddedToMyExhibitorsEvent;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorDetailsViewFragmentHelperTest {

    /**
     * One database shared by the proxied event's context and by the DAOs, so the helper and both
     * components see the same rows.
     */
    private final TestEventDatabases db = new TestEventDatabases();
    /**
     * The proxy returns this very map, so components put into it after the event proxy exists are
     * still visible through the event.
     */
    private final Map<String, QMComponent> components = new HashMap<>();
    /**
     * Network calls in the order made, written as "method exhibitorId" for add and delete, or as
     * the method name alone for the sync.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Raised by the bus subscriber. It must end at 1 after two add calls.
     */
    private int addedEvents;

    /**
     * The event: its components and signed-in attendee "att1"; the network helper records the
     * calls and answers them with success; everything else answers nothing.
     */
    private Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Dispatch uses only the method name, so any interface method with one of these
                // names gets this answer, whichever proxied type declares it.
                switch (method.getName()) {
                    case "getQMComponentsByKey":
                        return components;
                    case "getQMContext":
                        return db.qmContext;
                    case "getUserAttendeeId":
                        return "att1";
                    case "addMyExhibitor":
                    case "deleteMyExhibitor":
                        // args[1] is recorded as the exhibitor id. The callback in args[0] gets
                        // success at once, on the calling thread, so the helper's follow-up runs
                        // before the add or delete call returns.
                        calls.add(method.getName() + " " + args[1]);
                        ((QMCallback<Boolean>) args[0]).done(true, null);
                        return null;
                    case "getMyExhibitors":
                        calls.add(method.getName());
                        return null;
                }
                // Every other method gets false, zero, a fresh proxy for an interface return type,
                // or null, so chained calls through the event don't fail on a null receiver.
                Class<?> returnType = method.getReturnType();
                if (returnType == boolean.class) {
                    return Boolean.FALSE;
                }
                if (returnType == int.class || returnType == long.class) {
                    // Casting to Object makes the conditional's type Object. Without the cast,
                    // numeric promotion would turn the int answer into a Long, and the proxy would
                    // then fail to unbox it for an int method.
                    return returnType == int.class ? (Object) Integer.valueOf(0) : Long.valueOf(0);
                }
                return returnType.isInterface() ? fake(returnType) : null;
            }
        });
    }

    /**
     * Otto calls this for every QMExhibitorAddedToMyExhibitorsEvent posted while this instance is
     * registered.
     */
    @Subscribe
    public void onExhibitorAdded(QMExhibitorAddedToMyExhibitorsEvent event) {
        addedEvents++;
    }

    /**
     * Adding stores the favourite (a game activity), sends it to the server and then has My
     * Exhibitors sync; adding again does nothing; removing undoes it on both sides.
     */
    @Test
    public void menuActionAddsTheExhibitorToMyExhibitorsOnceAndRemovesIt() throws Exception {
        db
                .exec("ConferenceDB",
                        "INSERT INTO Exhibitors (qmActive, exhibitorId, company, boothNumber) VALUES ('1', 'x1', 'Acme', 'B12')");
        QMQuickEvent quickEvent = (QMQuickEvent) fake(QMQuickEvent.class);
        ExhibitorDAOImpl exhibitorDAO = new ExhibitorDAOImpl(db.qmContext, db.localeAccessor, db.manager, null);
        QMExhibitorsComponent exhibitors = new QMExhibitorsComponent(RuntimeEnvironment.getApplication(), quickEvent);
        exhibitors.setExhibitorDAO(exhibitorDAO);
        QMMyExhibitorsComponent myExhibitors = new QMMyExhibitorsComponent(RuntimeEnvironment.getApplication(), quickEvent);
        // Not a subclass: the bus finds @Subscribe methods on the registered class itself only.
        Method setNetworkHelper = QMMyExhibitorsComponent.class.getDeclaredMethod("setNetworkHelper", MyExhibitorsNetworkHelper.class);
        // setAccessible lifts the access check so the proxied network helper can be put into the
        // component.
        setNetworkHelper.setAccessible(true);
        setNetworkHelper.invoke(myExhibitors, fake(MyExhibitorsNetworkHelper.class));
        myExhibitors.setExhibitorDAO(exhibitorDAO);
        myExhibitors.setMyExhibitorDAO(new MyExhibitorsDAOImpl(db.qmContext, db.localeAccessor, db.manager));
        // Registered under their component keys, where the helper and the components look each
        // other up through the event.
        components.put(QMExhibitorsComponent.getComponentKey(), exhibitors);
        components.put(QMMyExhibitorsComponent.getComponentKey(), myExhibitors);

        ExhibitorDetailsViewFragmentHelper helper = new ExhibitorDetailsViewFragmentHelper(quickEvent);
        QMExhibitor exhibitor = exhibitorDAO.init("x1");
        // Registered only around the try block. The finally removes it from the bus singleton even
        // when an assertion fails, so later tests don't call into this instance.
        QMEventBus.getInstance().register(this);
        try {
            assertFalse(helper.isInMyExhibitors(exhibitor));
            helper.addToMyExhibitors(exhibitor);
            assertTrue(helper.isInMyExhibitors(exhibitor));
            // The second add must send nothing and post nothing, which the call list and the event
            // count below confirm.
            helper.addToMyExhibitors(exhibitor);
            helper.removeFromMyExhibitors(exhibitor);
            assertFalse(helper.isInMyExhibitors(exhibitor));
        } finally {
            QMEventBus.getInstance().unregister(this);
            myExhibitors.tearDown();
        }

        assertEquals(1, addedEvents);
        // Each real change is followed by exactly one getMyExhibitors sync. Four entries in all
        // show that the repeated add made no call.
        assertEquals(Arrays.asList("addMyExhibitor x1", "getMyExhibitors", "deleteMyExhibitor x1", "getMyExhibitors"), calls);
    }
}
