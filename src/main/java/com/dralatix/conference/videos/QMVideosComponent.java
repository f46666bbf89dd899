/*
 * Plugs the conference video list into the app's component framework: it opens the list screen,
 * feeds it a cursor of active videos from the DAO, builds a widget for each row and turns a chosen
 * video into a playback intent. The same DAO serves list rows, search results, beacon lookups and
 * single-object loads, so setup must run before any of those calls. A tapped row is read back from
 * the cursor, reported to analytics and sent to the video player activity. Beacon hits instead
 * produce a deep-link notification, and only for videos that exist and are active.
 */
package com.dralatix.conference.videos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.videos.adapter.VideoWidgetCursorAdapter;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.conference.videos.dao.VideoDAOImpl;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVideoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMVideosComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2,Cursor>, BeaconsComponent, SearchComponent {

	/**
	 * Type string reported to analytics by getAnalyticComponentType.
	 */
	private static final String VIDEO_COMPONENT_TYPE = "Video";
	
	private static final String COMPONENT_NAME = "Videos";
	/**
	 * Key under which the event's component map holds this component; the list adapter uses it to
	 * find this component again.
	 */
	private static final String COMPONENT_KEY = "videos";

	/**
	 * Created in setup and replaceable through setVideoDAO; every list, search and detail lookup
	 * goes through it, so it is null until setup has run.
	 */
	private VideoDAO mVideoDAO;
	
	public QMVideosComponent(Context context, QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}
	
	@Override
	public void setup(Context context) {
		mVideoDAO = new VideoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}

	@Override
	public void tearDown() {
	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback qmCallback) {

	}

	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		QMVideo video = (QMVideo)object;
		Intent i = new Intent(context, VideoPlayActivity.class);
		// Extras start from the base bundle for this object, then get a localized details title
		// and, further down, the video address.
		Bundle extras = prepareBundle(context,object);
		extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));	
		i.putExtras(extras);
		String uri = video.getAndroidUrl();
		if(!(uri.startsWith("http")||uri.startsWith("qmlink"))){
			uri="http://"+uri;
		}
		i.putExtra(QMBundleKeys.VIDEOS_URI, uri);
		// The new-task flag lets this intent be started from a context that is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        
        return i;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		// No detail fragment is supplied; detail navigation relies on getDetailIntent.
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
			
		// The main view is the shared standard list activity, configured only by this component's
		// bundle.
		Intent mainViewIntent = new Intent(context, QMStandardListFragmentActivity.class);
		mainViewIntent.putExtras(prepareBundle(context));
		
		return mainViewIntent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle mainViewBundle) {
		Bundle bundle = prepareBundle(mainViewBundle);
		QMFragment frag = new QMStandardListFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}
	
    public void setVideoDAO (VideoDAO dao) {
        mVideoDAO = dao;
    }

	public static String getComponentName(){
		return COMPONENT_NAME;
	}
	
	public static String getComponentKey(){
		return COMPONENT_KEY;
	}

	@Override
	public String getAnalyticComponentType() {
		return VIDEO_COMPONENT_TYPE;
	}

	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2,Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
	    // Active videos ordered by sort order and then by title, as returned by the DAO listing
	    // query.
	    return mVideoDAO.getListingData();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {

        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        return new VideoWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, mVideoDAO);

	}

	@Override
	public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data) {
        // Rebuilds the tapped video from the cursor row at the given position, then delegates so
        // analytics are reported the same way as for adapter clicks.
        QMVideo obj = mVideoDAO.init(data, position);
        return getOnListItemClickedIntent(ctx, obj);
	}
	
	@Override
	public Fragment getOnListItemClickedFragment(Context ctx, int position, long id, Cursor data) {
		return null;
	}
	
	public Intent getOnListItemClickedIntent(Context ctx, QMVideo obj) {
		Intent intent = getDetailIntent(ctx, obj);
		// Each item click is logged under this component's name with the "details:primary" key and
		// the video's object id, after the intent is built.
		getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getName(), "details:primary", obj.getObjectId());
        return intent;
	}


	@Override
	public String getListHeaderMessage(Context ctx) {
		return "";
	}

	@Override
	public String getListTitle(Context ctx) {
		// The title text comes from the empty-videos label, formatted with the component title.
		return getLocaler().getString(L.LABEL_EMPTY_VIDEOS, getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_videos;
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
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {

	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;

	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	@Override
	public QMObject getDetailObject(String objectId) {
		return mVideoDAO.init(objectId);
	}

    @Override
    public BeaconEvent getBeaconEvent(Context ctx, QMBeaconsComponent Component, String objectId, QMComponentNavigator navigator){
        BeaconEvent event = null;
        QMVideo video = null;
        // No event is built, and null is returned, unless the beacons component exists and has
        // messaging enabled.
        if(Component != null && Component.isMessagingEnabled()){
        	try {
                video = mVideoDAO.init(objectId);
                // Only videos that exist and are active produce an event; for any other video,
                // event stays null.
                if (video.exists() && video.isActive()) {
                	
                	// The notification intent opens a deep link to this video rather than the
                	// player intent used by list clicks.
                	Uri deeplinkUri = navigator.createDeepLinkUri(this, video.getObjectId());
					Intent intent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
					intent.addCategory("com.dralatix.cepmeetings17");
                    event = new BeaconEvent(intent, "", getQMQuickEvent().getLocaler().getString(L.ALERT_VIDEO_MESSAGE, video.getTitle()));
                    event.setNotificationSecondaryMessage(getQMQuickEvent().getLocaler().getString(L.LABEL_VIDEO_NOTIFICATION_MESSAGE,
                    		video.getTitle()));
                    event.setTargetObjectId(video.getObjectId());
                    // The follow-up text is formatted with both the video title and this
                    // component's name.
                    String followUpMessage = getLocaler().getString(L.LABEL_VIDEO_FOLLOW_UP_MESSAGE,
                            video.getTitle(), getName());
                    event.setFollowUpMessage(followUpMessage);
                }
            }
            finally {
                // The video is invalidated in the finally block, so it is released whether the
                // lookup built an event, built none or threw.
                if (video != null) {
                    video.invalidate();
                }
            }
        }
        return event;
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return mVideoDAO;
    }

    @Override
    public Cursor getSearchQuery(String query) {
        // Search results are active videos whose title contains the query; the matching itself
        // happens in the DAO.
        return mVideoDAO.getVideosByTitle(query);
    }

    @Override
    public QMWidget getSearchWidget(Context ctx, Cursor data, int index) {
        // Each search hit is drawn with the same video widget and placeholder as the list, built
        // from the cursor row at index.
        return new QMVideoWidget(ctx, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(),
            getQMQuickEvent().getQPicContext(), mVideoDAO.init(data, index), getPlaceholderDrawable(ctx));
    }

    @Override
    public boolean isSearchAvailable() {
        // Search is offered only when the component is publicly available.
        return isPubliclyAvailable();
    }
}
