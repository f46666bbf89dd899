/*
 * Checks the Twitter source of the activity feed without a network. A fake QMQuickEvent answers by
 * method name, and a real QMTwitterComponent is registered in the components map that the fake
 * hands out. The test then walks three states: no hash code, a hash code while signed out, and the
 * tag list a signed-in search would use.
 */
package com.dralatix.conference.activityfeed.dao;

import static com.dralatix.conference.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.activityfeed.model.TwitterFeedItem;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwitterDataSourceTest {

    /** Signed out of Twitter, the feed shows one "connect Twitter" card, on its first page only. */
    @Test
    public void signedOutFeedGetsOnlyTheConnectItem() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, QMComponent> components = new HashMap<>();
        Map<String, Object> event = new HashMap<>();
        // The fake answers each listed method with the value stored under its name. The map for
        // getQMComponentsByKey is the same object that receives the Twitter component below, so
        // the component is visible through the event even though it is added after the fake is
        // built.
        event.put("getQMContext", new QMContext("app-2"));
        event.put("getAppId", "app-2");
        event.put("getQMComponentsByKey", components);
        QMQuickEvent quickEvent = fake(QMQuickEvent.class, event);
        QMTwitterComponent twitter = new QMTwitterComponent(context, quickEvent);
        components.put(QMTwitterComponent.getComponentKey(), twitter);
        // The data source is built only after the component is registered.
        TwitterDataSource source = new TwitterDataSource(quickEvent, context);

        // no hash code configured: no Twitter items at all
        assertTrue(source.getCurrentFeedItems(context, 0).isEmpty());

        // Takes a mutable copy of the single-entry map and sets only the hash code, with no tags
        // and no sign-in.
        twitter.setFields(new HashMap<>(Collections.singletonMap("twitterHashCode", "#conf")));
        // Offset 0 is the first page. It yields exactly one item: a non-login Twitter item at the
        // Twitter priority. An offset of one page, NUMBER_ITEMS_DISPLAYED, yields nothing, so the
        // card shows on the first page only.
        ArrayList<FeedItem> firstPage = source.getCurrentFeedItems(context, 0);
        assertEquals(1, firstPage.size());
        assertFalse(((TwitterFeedItem) firstPage.get(0)).isLogin());
        assertEquals(TwitterFeedItem.TWITTER_ITEM_PRIORITY, firstPage.get(0).getPriority());
        assertTrue(source.getCurrentFeedItems(context, DataSource.NUMBER_ITEMS_DISPLAYED).isEmpty());

        // once signed in, the feed searches the hash code and each tag once
        Map<String, String> fields = new HashMap<>();
        fields.put("twitterHashCode", "#conf");
        // The tags repeat the hash code and end in a trailing comma. The resulting list is the
        // hash code followed by #keynote. The space is trimmed, the duplicate #conf appears once,
        // and the empty piece after the last comma is dropped.
        fields.put("twitterTweetTags", "#conf, #keynote,");
        twitter.setFields(fields);
        assertEquals(Arrays.asList("#conf", "#keynote"), twitter.getTwitterDAO().getListTwitterTags());
    }
}
