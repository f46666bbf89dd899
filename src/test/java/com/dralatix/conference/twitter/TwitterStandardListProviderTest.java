/*
 * Tests the Twitter list provider's logout item without a server. QMTwitterComponent is built on a
 * QMQuickEvent faked by method name, whose Localer returns the key it is asked for, so header
 * messages come out as label keys. The test stores both tokens in shared preferences to look
 * signed in. It then selects the logout item and checks the callback, the stored tokens, and the
 * header message before and after.
 */
package com.dralatix.conference.twitter;

import static com.dralatix.conference.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.conference.Fakes.Answer;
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

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwitterStandardListProviderTest {

    /** The list's login/logout item logs a signed-in user out: tokens gone, list shows the login message. */
    @Test
    public void logoutItemRemovesTheStoredTokensAndAsksForLogin() {
        Context context = RuntimeEnvironment.getApplication();
        QMContext qmContext = new QMContext("app-1");
        Map<String, Object> localer = new HashMap<>();
        // getString returns its first argument as text, for example "LABEL_NO_TWEETS" for that
        // key, so the assertions compare keys.
        localer.put("getString", new Answer() {
            public Object answer(Object[] args) {
                return String.valueOf(args[0]);
            }
        });
        Map<String, Object> event = new HashMap<>();
        // The fake answers each named method with the value put under its name.
        event.put("getQMContext", qmContext);
        event.put("getAppId", "app-1");
        event.put("getLocaler", fake(Localer.class, localer));
        QMTwitterComponent twitter = new QMTwitterComponent(context, fake(QMQuickEvent.class, event));

        // as TwitterOAuthFragment's listener stores them after a login
        QMSPManagerImpl preferences = new QMSPManagerImpl(context);
        // Both tokens are stored under the same QMContext the component reads, and with both
        // present no login is required.
        preferences.putStringSharedPreferences(qmContext, "access_token", "token");
        preferences.putStringSharedPreferences(qmContext, "secret_token", "secret");
        assertFalse(twitter.isTwitterLoginRequired());
        TwitterStandardListProvider provider = (TwitterStandardListProvider) twitter.getListFragmentInterface();
        assertEquals("LABEL_NO_TWEETS", provider.getListHeaderMessage(context));

        // The array carries the result out of the anonymous callback. If done were never called it
        // would stay null and fail the check against FALSE.
        final Boolean[] reload = new Boolean[1];
        // true means the provider handled the item itself.
        assertTrue(provider.getOnOptionsItemSelected(context, new RoboMenuItem(R.id.logout), new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                reload[0] = result;
            }
        }));
        assertEquals(Boolean.FALSE, reload[0]);
        // A new TwitterHelperClassic over the same context finds no tokens, which shows they were
        // removed from storage and not just from one object.
        assertTrue(new TwitterHelperClassic(context, twitter).requireLogin());
        assertTrue(twitter.isTwitterLoginRequired());
        assertEquals("LABEL_TWITTER_LOGIN_MESSAGE", provider.getListHeaderMessage(context));

        // any other menu item is left to the screen
        assertFalse(provider.getOnOptionsItemSelected(context, new RoboMenuItem(R.id.send), (QMCallback<Boolean>) null));
    }
}
