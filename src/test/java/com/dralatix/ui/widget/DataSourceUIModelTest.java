/*
 * Checks DataSourceUIModel's sort order and the saving and loading of each data source's selected
 * flag, keyed by the current event id and the attendee id. currentEvent builds a
 * QMMultiEventManager from a dynamic proxy whose only answer is the event id, so the saved data
 * can be switched between events without a real manager.
 */
package com.dralatix.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataSourceUIModelTest {

    /**
     * Proxy.newProxyInstance requires QMMultiEventManager to be an interface; every method except
     * getCurrentQuickEventId returns null, so calling one with a primitive return type would throw
     * NullPointerException.
     */
    private static QMMultiEventManager currentEvent(final String appId) {
        return (QMMultiEventManager) Proxy.newProxyInstance(QMMultiEventManager.class.getClassLoader(),
                new Class[]{QMMultiEventManager.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getCurrentQuickEventId".equals(method.getName()) ? appId : null;
                    }
                });
    }

    @Test
    public void filterSelectionIsSavedPerEventAndAttendee() {
        Context context = RuntimeEnvironment.getApplication();
        DataSourceUIModel twitter = new DataSourceUIModel("TWITTER", "Twitter", 0, true);
        DataSourceUIModel gallery = new DataSourceUIModel("GALLERY", "Gallery", 0, true);
        // The last constructor argument true gives an item that starts selected.
        assertTrue(twitter.isSelected());

        ArrayList<DataSourceUIModel> model = new ArrayList<>(Arrays.asList(twitter, gallery));
        // The comparator puts GALLERY before TWITTER, and the loaded list below comes back in that
        // same order.
        Collections.sort(model, new DataSourceUIModel.DataSourceUIModelComparator());
        assertEquals("GALLERY", model.get(0).getName());

        // as the feed's filter spinner toggles an item, then ActivityFeedListFragment saves
        twitter.setSelected(false);
        // Saves the whole sorted list, TWITTER now unselected, under event 42 and attendee att-1.
        DataSourceUIModel.persistDataSourceEnabledState(context, model, currentEvent("42"), "att-1");

        // Loads under the same event and attendee, giving both items with their flags.
        ArrayList<DataSourceUIModel> saved = DataSourceUIModel.retrieveDataSourceEnabledState(context, currentEvent("42"), "att-1");
        assertEquals(2, saved.size());
        assertEquals("GALLERY", saved.get(0).getName());
        assertTrue(saved.get(0).isSelected());
        assertEquals("TWITTER", saved.get(1).getName());
        assertFalse(saved.get(1).isSelected());

        // nothing saved for another attendee or event: ActivityFeedDataSourceHelper then uses the configuration
        assertNull(DataSourceUIModel.retrieveDataSourceEnabledState(context, currentEvent("42"), "att-2"));
        // Same attendee, different event id: still nothing saved.
        assertNull(DataSourceUIModel.retrieveDataSourceEnabledState(context, currentEvent("43"), "att-1"));
    }
}
