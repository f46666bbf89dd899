/*
 * Pairs a feed data source's display data with the selected flag it inherits from
 * MultiSpinnerUIModel, and saves and restores that flag. persistDataSourceEnabledState writes one
 * JSON array of name and selected pairs under a key built from the current event id and the
 * attendee id. retrieveDataSourceEnabledState reads the array back into bare models that hold only
 * names and flags, so callers must match them by name against fully built models. The comparator
 * gives the filter a stable order that does not depend on list order.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * One data source of the activity feed (a component whose items the feed shows) as an item of the
 * feed's filter: its component type name, title, icon and whether it is shown in the filter. A
 * source is selected (its items shown) until the user unselects it. The selected state is saved
 * per event and per attendee.
 */
public class DataSourceUIModel extends MultiSpinnerUIModel {

    private static final String TAG = DataSourceUIModel.class.getSimpleName();
    /**
     * One preferences file holds every event and attendee; only the key from getKey tells their
     * entries apart.
     */
    private static final String PREFERENCES_NAME = "ActivityFeedDataSources";
    private static final String KEY_NAME = "name";
    private static final String KEY_SELECTED = "selected";

    private final String mName;
    private final String mTitle;
    private final int mIconResourceId;
    private final boolean mDisplayInFilter;

    public DataSourceUIModel(String name, String title, int iconResourceId, boolean displayInFilter) {
        // Every source starts selected, including the bare ones that
        // retrieveDataSourceEnabledState builds before it applies the saved flag.
        super(true);
        mName = name;
        mTitle = title;
        mIconResourceId = iconResourceId;
        mDisplayInFilter = displayInFilter;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * 0 when the source has no icon.
     */
    public int getIconResourceId() {
        return mIconResourceId;
    }

    public boolean getDisplayInFilter() {
        return mDisplayInFilter;
    }

    /**
     * Orders data sources by title, ignoring case, then by name.
     */
    public static class DataSourceUIModelComparator implements Comparator<DataSourceUIModel> {
        @Override
        public int compare(DataSourceUIModel lhs, DataSourceUIModel rhs) {
            // Titles "news" and "News" compare equal ignoring case, so the name decides between
            // them; a null title sorts before any text.
            int result = compareText(lhs.getTitle(), rhs.getTitle());
            return result != 0 ? result : compareText(lhs.getName(), rhs.getName());
        }

        private static int compareText(String lhs, String rhs) {
            if (lhs == null) {
                // Two nulls are equal, and a null sorts before any non-null value.
                return rhs == null ? 0 : -1;
            }
            return rhs == null ? 1 : lhs.compareToIgnoreCase(rhs);
        }
    }

    /**
     * Saves the name and selected state of each data source for the current event and the
     * attendee, replacing what was saved before.
     */
    public static void persistDataSourceEnabledState(Context context, ArrayList<DataSourceUIModel> dataSources, QMMultiEventManager multiEventManager, String attendeeId) {
        JSONArray array = new JSONArray();
        // On a JSON error the method returns before writing, so the previously saved state stays
        // as it was.
        try {
            for (DataSourceUIModel dataSource : dataSources) {
                JSONObject item = new JSONObject();
                item.put(KEY_NAME, dataSource.getName());
                item.put(KEY_SELECTED, dataSource.isSelected());
                array.put(item);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not save the data source states", e);
            return;
        }
        // The whole array replaces the old value for this key, so sources absent from the list
        // lose their saved state; apply writes asynchronously.
        getPreferences(context).edit().putString(getKey(multiEventManager, attendeeId), array.toString()).apply();
    }

    /**
     * @return the data sources saved for the current event and the attendee, holding only their
     * names and selected states, or null when nothing was saved
     */
    public static ArrayList<DataSourceUIModel> retrieveDataSourceEnabledState(Context context, QMMultiEventManager multiEventManager, String attendeeId) {
        String saved = getPreferences(context).getString(getKey(multiEventManager, attendeeId), null);
        if (saved == null) {
            return null;
        }
        ArrayList<DataSourceUIModel> dataSources = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Title null, icon 0 and hidden from the filter: these models carry only the name
                // and selected state. A missing name throws, which discards the whole list.
                DataSourceUIModel dataSource = new DataSourceUIModel(item.getString(KEY_NAME), null, 0, false);
                // A missing flag falls back to true, the same default the constructor gives.
                dataSource.setSelected(item.optBoolean(KEY_SELECTED, true));
                dataSources.add(dataSource);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not read the saved data source states", e);
            // One malformed entry makes the whole restore return null, the same result as when
            // nothing was saved.
            return null;
        }
        return dataSources;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getKey(QMMultiEventManager multiEventManager, String attendeeId) {
        // Without a manager the event id is null, so the key becomes "null_<attendee>"; event "E1"
        // and attendee "42" give "E1_42".
        String eventId = multiEventManager == null ? null : multiEventManager.getCurrentQuickEventId();
        return eventId + "_" + attendeeId;
    }
}
