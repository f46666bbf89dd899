package com.dralatix.conference.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwitterStandardListProviderTest {

    interface Answer { Object answer(Object[] args); }

    /** An interface whose methods give the named answers, and defaults (nested fakes) otherwise. */
    @SuppressWarnings("unchecked")
    static <T> T fake(final Class<T> type, final Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
                }
                Object answer = answers.get(method.getName());
                if (answer instanceof Answer) return ((Answer) answer).answer(args);
                if (answer != null) return answer;
                Class<?> r = method.getReturnType();
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == long.class) return 0L;
                if (r == float.class) return 0f;
                if (r == double.class) return 0d;
                if (r.isInterface()) return fake(r, new HashMap<String, Object>());
                return null;
            }
        });
    }

    /** The list's login/logout item logs a signed-in user out: tokens gone, list shows the login message. */
    @Test
    public void logoutItemRemovesTheStoredTokensAndAsksForLogin() {
        Context context = RuntimeEnvironment.getApplication();
        QMContext qmContext = new QMContext("app-1");
        Map<String, Object> localer = new HashMap<>();
        localer.put("getString", new Answer() {
            public Object answer(Object[] args) {
                return String.valueOf(args[0]);
            }
        });
        Map<String, Object> event = new HashMap<>();
        event.put("getQMContext", qmContext);
        event.put("getAppId", "app-1");
        event.put("getLocaler", fake(Localer.class, localer));
        QMTwitterComponent twitter = new QMTwitterComponent(context, fake(QMQuickEvent.class, event));

        // as TwitterOAuthFragment's listener stores them after a login
        QMSPManagerImpl preferences = new QMSPManagerImpl(context);
        preferences.putStringSharedPreferences(qmContext, "access_token", "token");
        preferences.putStringSharedPreferences(qmContext, "secret_token", "secret");
        assertFalse(twitter.isTwitterLoginRequired());
        TwitterStandardListProvider provider = (TwitterStandardListProvider) twitter.getListFragmentInterface();
        assertEquals("LABEL_NO_TWEETS", provider.getListHeaderMessage(context));

        final Boolean[] reload = new Boolean[1];
        assertTrue(provider.getOnOptionsItemSelected(context, new RoboMenuItem(R.id.logout), new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                reload[0] = result;
            }
        }));
        assertEquals(Boolean.FALSE, reload[0]);
        assertTrue(new TwitterHelperClassic(context, twitter).requireLogin());
        assertTrue(twitter.isTwitterLoginRequired());
        assertEquals("LABEL_TWITTER_LOGIN_MESSAGE", provider.getListHeaderMessage(context));

        // any other menu item is left to the screen
        assertFalse(provider.getOnOptionsItemSelected(context, new RoboMenuItem(R.id.send), (QMCallback<Boolean>) null));
    }
}
