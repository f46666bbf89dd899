/*
 * Lists conference tracks as a QMStandardListProvider and hands detail and search navigation to
 * the events component. setup must run before any list call, because it creates the TrackDAO that
 * getListData, getListAdapter and getDetailObject use. The list data is the DAO's cursor with a
 * synthetic "All" row merged in at the top. Opening a track reuses the events component's main
 * view and adds the track id and title as extras. The events component is declared as a dependency
 * because three of the hooks look it up by key and cast it.
 */
package com.dralatix.conference.tracks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.tracks.dao.TrackDAO;
import com.dralatix.conference.tracks.dao.TrackDAOCore;
import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.conference.tracks.view.TrackListFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.TracksWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMGraphicsHelper;

import java.util.HashSet;
import java.util.Set;

public class QMTracksComponent extends QMComponentBase implements
        QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {
    /**
     * This id marks the synthetic "All" row that addAllButtonToData puts in front of the real
     * tracks.
     */
    public final static long ALL_ID = -100L;
    private static final String COMPONENT_NAME = "Tracks";
    private static final String COMPONENT_KEY = "tracks";
    private static final String TRACKS_COMPONENT_TYPE = "Tracks";
    /**
     * The DAO is null until setup or setTrackDAO assigns it, and the list and detail-object
     * methods dereference it without a check.
     */
    private TrackDAO mTrackDAO;

    public QMTracksComponent(Context ctx, QMQuickEvent quickevent) {
        super(ctx, quickevent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return TRACKS_COMPONENT_TYPE;
    }

    @Override
    public void setup(Context ctx) {
        // The DAO is built from the quick event's context, its locale manager, the component's
        // database manager and the quick event itself.
        mTrackDAO = new TrackDAOCore(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager(), getQMQuickEvent());
    }

    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The events key is listed here because the detail and search hooks below look that
        // component up in the registry and cast it.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // If no component is registered under the events key, get returns null and the next line
        // throws a NullPointerException.
        QMEventsComponent eventsComp = ((QMEventsComponent) getQMQuickEvent()
                .getQMComponentsByKey().get(
                        QMEventsComponent.getComponentKey()));
        // The given object is ignored here; getDetailComponentIntent adds the track-specific
        // extras afterwards.
        Intent intent = eventsComp.getMainViewIntent(context);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMEventsComponent eventsComp = ((QMEventsComponent) getQMQuickEvent()
                .getQMComponentsByKey().get(
                        QMEventsComponent.getComponentKey()));
        return eventsComp.getMainFragment(null);
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(ctx));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // The fragment's arguments are built by prepareBundle from the supplied extras.
        Bundle args = prepareBundle(extras);
        QMFragment frag = new TrackListFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QMEventsComponent eventsComp = ((QMEventsComponent) getQMQuickEvent()
                .getQMComponentsByKey().get(
                        QMEventsComponent.getComponentKey()));
        Intent intent = eventsComp.getSearchIntent(context);
        return intent;
    }

    public TrackDAO getTrackDAO() {
        return mTrackDAO;
    }

    public void setTrackDAO(TrackDAO daow) {
        // Any adapter created after this call receives the replacement DAO.
        mTrackDAO = daow;

    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Each call returns a fresh loader helper instead of a shared one.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        Cursor cursor = mTrackDAO.getListingData();
        // A null cursor from the DAO is passed through unchanged.
        return addAllButtonToData(ctx, cursor);
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor cursor) {
        return new TracksWidgetListAdapter(ctx, cursor, getQMQuickEvent(),
                getQMQuickEvent().getStyleSheet(), mTrackDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position,
            long id, Cursor listObject) {
        // Both click hooks return null, so this provider supplies no per-item navigation.
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position,
            long id, Cursor listObject) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        // The localized empty-tracks title is formatted with the component name as its argument.
        return getLocaler().getString(
                L.LABEL_EMPTY_TRACKS_TITLE,
                getComponentName());
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // The placeholder image is the component's icon, resolved through the quick event's
        // context.
        return new QMGraphicsHelper().getDrawable(context, getIcon(), getQMQuickEvent().getQMContext());
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item,
            Cursor listObject) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo, Cursor listObject) {

    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
            Cursor listObject) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
            Cursor listObject) {
        return false;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // The component serves as its own list provider.
        return this;
    }

    /**
     * A new row is added in front of the data with values that represent the "All" row
     */
    private Cursor addAllButtonToData(Context ctx, Cursor newData) {
        // When the cursor is null, no "All" row is added and null is returned.
        if (newData != null) {
            String[] columnNames = newData.getColumnNames();
            // The row array matches the source column count, and any column not named below stays
            // null.
            Object[] rowValue = new Object[columnNames.length];
            MatrixCursor allTracksData = new MatrixCursor(columnNames);
            for (String columnName : columnNames) {
                if ("_id".equals(columnName)) {
                    // Values are placed by column index, so the row lines up with the source
                    // layout; for example, columns [_id, title, color] give [-100, the localized
                    // full-schedule label, null].
                    rowValue[newData.getColumnIndex(columnName)] = ALL_ID;
                } else if ("sortOrder".equals(columnName)) {
                    rowValue[newData.getColumnIndex(columnName)] = 0;
                } else if ("qmActive".equals(columnName)) {
                    rowValue[newData.getColumnIndex(columnName)] = 1;
                } else if ("title".equals(columnName)) {
                    rowValue[newData.getColumnIndex(columnName)] = getQMQuickEvent()
                            .getLocaler().getString(
                                    L.BUTTON_FULL_SCHEDULE);
                }
            }
            allTracksData.addRow(rowValue);
            // The "All" row sits at position 0 and the DAO rows follow it; closing the MergeCursor
            // closes both cursors inside it.
            newData = new MergeCursor(new Cursor[] { allTracksData, newData });
        }
        return newData;
    }

    @Override
	public Boolean isAllowedToDisplayObject(QMObject qmObject) {
		// Objects that are not tracks are always allowed. A track is shown only when its publish
		// value is exactly 1, so a value of 0 or 2 hides it.
		boolean performDisplays = true;

		if (qmObject instanceof QMTrack) {
			QMTrack theTrack = (QMTrack) qmObject;
			if (theTrack.getPublish() == 1) {
				performDisplays = true;
			} else {
				performDisplays = false;
			}
		}

		return performDisplays;
	}

	@Override
	public QMObject getDetailObject(String objectId) {
		// Looks the track up through the DAO's init with the given id.
		return getTrackDAO().init(objectId);
	}

	@Override
	public Intent getDetailComponentIntent(Context context, QMObject qmObject) {
		Intent detailIntent = null;
		if (qmObject instanceof QMTrack) {

			QMTrack theObject = (QMTrack) qmObject;

			Bundle extras = new Bundle();
			// The track id and title are added on top of whatever extras the events main-view
			// intent already carries.
			extras.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, theObject.getTrackId());
			extras.putString("activity_title", theObject.getTitle());

			detailIntent = getDetailIntent(context, qmObject);
			detailIntent.putExtras(extras);
		} else {
			// Objects that are not tracks get no detail intent.
			detailIntent = null;
		}
		return detailIntent;
	}
}
