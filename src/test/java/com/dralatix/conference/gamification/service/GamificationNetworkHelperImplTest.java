/*
 * Unit-tests the reply callbacks that GamificationNetworkHelperImpl builds, without any network.
 * Each test makes a helper whose event, user manager and locale accessor are dynamic proxies. It
 * takes the callback wrapping a QMBundleCallback and calls done directly, either with a JSON reply
 * string or with a NetworkManagerException. The leaderboard callback must turn the reply into
 * attendees and a bundle with my rank and score. The submit callback must report false for a
 * failed message activity and true for other activity types.
 */
package com.dralatix.conference.gamification.service;

import android.os.Bundle;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gamification.dao.GameCenterDAOImpl;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GamificationNetworkHelperImplTest {

    /** Answers the named method with the value and everything else with nothing. */
    private static <T> T fake(Class<T> type, final String name, final Object value) {
        // java.lang.reflect.Proxy accepts only interfaces, so every type faked here must be an
        // interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Matching is by name only, so every overload of that name returns the same value.
                // A value whose type does not fit the return type makes the proxy throw
                // ClassCastException.
                if (method.getName().equals(name)) {
                    return value;
                }
                // A proxy that returns null for a primitive return type throws
                // NullPointerException, so primitives get a zero value instead.
                return defaultValue(method.getReturnType());
            }
        }));
    }

    private GamificationNetworkHelperImpl helper() {
        // The DAO's locale accessor reports "en" as the selected locale.
        GameCenterDAOImpl dao = new GameCenterDAOImpl(new QMContext("app"),
                fake(QMLocaleAccessor.class, "getSelectedLocale", "en"), null);
        // The fakes are nested: the event's getQMUserManager returns a user manager proxy that
        // reports attendee id A9.
        return new GamificationNetworkHelperImpl(fake(QMQuickEvent.class, "getQMUserManager",
                fake(QMUserManager.class, "getUserAttendeeId", "A9")), dao, null);
    }

    @Test
    public void leaderboardReplyBecomesRankedAttendees() {
        // The anonymous callback can only touch effectively final locals, so it writes into a
        // final list and into a one-element array that holds the bundle.
        final List<QMLeaderboardAttendee> attendees = new ArrayList<>();
        final Bundle[] bundle = new Bundle[1];
        helper().getGameLeaderboardCallback(new QMBundleCallback<ArrayList<QMLeaderboardAttendee>>() {
            @Override
            public void done(ArrayList<QMLeaderboardAttendee> list, Bundle b, Exception e) {
                attendees.addAll(list);
                bundle[0] = b;
            }
        }).done(null, "{\"myRank\":\"2\",\"myScore\":\"40\",\"leaderboard\":["
                + "{\"attendeeId\":\"A1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"totalGameScore\":\"55\",\"rank\":\"1\"}]}", null);

        // The reply's myRank and myScore strings land under gameMyRank and gameMyScore unchanged,
        // as "2" and "40".
        assertEquals("2", bundle[0].getString("gameMyRank"));
        assertEquals("40", bundle[0].getString("gameMyScore"));
        assertEquals(1, attendees.size());
        assertEquals("A1", attendees.get(0).getLeaderboardAttendeeId());
        // firstName and lastName are joined with one space: "Ann" and "Lee" give "Ann Lee".
        assertEquals("Ann Lee", attendees.get(0).getFullName());
        assertEquals("55", attendees.get(0).getTotalGameScore());
        assertEquals("1", attendees.get(0).getRank());
    }

    @Test
    public void aFailedSubmitReportsFalseOnlyForMessages() {
        final List<Boolean> results = new ArrayList<>();
        QMBundleCallback<Boolean> callback = new QMBundleCallback<Boolean>() {
            @Override
            public void done(Boolean showMessage, Bundle b, Exception e) {
                results.add(showMessage);
            }
        };
        GamificationNetworkHelperImpl helper = helper();
        // These are the parameters of the failed request. The second slot holds the activity type
        // name, which is what decides the callback's result.
        Object[] params = {"token", GamificationNetworkHelper.GAME_ACTIVITY_TYPES.message.name(), null, "en"};
        helper.getGameSubmitCallback(callback).done(null, null, new NetworkManagerException("ALERT_MESSAGE_CACHED", null, params));
        // The same array is reused for the second failure, with only the activity type changed to
        // mySchedule.
        params[1] = GamificationNetworkHelper.GAME_ACTIVITY_TYPES.mySchedule.name();
        helper.getGameSubmitCallback(callback).done(null, null, new NetworkManagerException("ALERT_MESSAGE_CACHED", null, params));

        // Results arrive in call order: message gives FALSE and mySchedule gives TRUE.
        assertEquals(Boolean.FALSE, results.get(0));
        assertEquals(Boolean.TRUE, results.get(1));
    }

    /**
     * Only boolean, int and long get zero values. Any other primitive return type would get null
     * from here.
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
