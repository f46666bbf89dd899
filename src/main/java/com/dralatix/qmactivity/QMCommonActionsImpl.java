/*
 * Shared Activity lifecycle helpers. initActivity and onStart both go through
 * initializeComponentsAndSessions, which loads the quick event named by the saved "snapEventAppId"
 * only when the multi-event manager does not already report it as loaded, and then seeds the
 * global time zone preference. initQMComponent and initQMQuickEvent resolve the event, and
 * optionally a component or list item, from Intent extras; initQMQuickEvent also asks the database
 * manager to swap that event's database. The setBackground overloads all draw on the view with id
 * R.id.layout. The screen receiver registered in initActivity is unregistered, and cached cursors
 * are closed, in onDestroy, so the two calls must be paired.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.inject.Inject;

public class QMCommonActionsImpl implements QMCommonActions {
	
	private final String TAG = QMCommonActionsImpl.class.getName();
	
	@Inject
	public QMCommonActionsImpl(){
		
	}
	
	/**
	 * Does the basic setup of an Activity: loads components and sessions,
	 * registers the screen on/off receiver and sets the window format and flags.
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void initActivity(Bundle savedInstanceState, Activity activity,
			BroadcastReceiver screenReceiver,
			QMMultiEventManager qmMultiEventManager) {
		
		initializeComponentsAndSessions(activity, savedInstanceState, qmMultiEventManager);
		// Register Broadcast receivers (ScreenON/OFF)
		IntentFilter screenFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registering the receiver here requires the matching unregisterReceiver in onDestroy with
		// the same instance, or Android reports a leaked receiver when the activity goes away.
		activity.registerReceiver(screenReceiver, screenFilter);

		// Sets a 32-bit RGBA window format and turns on dithering for drawing into the window.
		activity.getWindow().setFormat(PixelFormat.RGBA_8888);
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DITHER);
		
	}

	/**
	 * Returns null when the extras do not identify a component.
	 */
	@Override
	public QMComponent initQMComponent(Bundle extras, QMMultiEventManager qmMultiEventManager ){
		QMComponent qComponent = null;
		
		String eventId = null;
		
		if (extras != null){
			eventId = extras.getString("snapEventAppId");
		}
		
		// Short-circuit order matters: extras.containsKey is reached only when eventId is
		// non-empty, and that can only happen when extras is non-null.
		if (!TextUtils.isEmpty(eventId) &&
				extras.containsKey("component_id") &&
				!TextUtils.isEmpty(extras.getString("component_id")) ) {
			QMQuickEvent qEvent = qmMultiEventManager.getQuickEvent(eventId);
			
			String componentId = extras.getString("component_id");
			// The map lookup by id gives the returned component, unless a list item index is also
			// present.
			qComponent = qEvent.getQMComponentsById().get(componentId);
					
			// Example: with "list_item_index" set to 2, the component is replaced by entry 2 of
			// its own list items, which is cast to QMComponent.
			if (extras.containsKey("list_item_index")) {
				//Get secondary component type if available.
				int qComponentListItemIndex = extras.getInt("list_item_index");
				qComponent = (QMComponent) qComponent.getComponentListItems().get(qComponentListItemIndex);
			}
		}
		return qComponent;
	}
	
	/**
	 * Returns null when the extras do not name an event.
	 */
	@Override
	public QMQuickEvent initQMQuickEvent(Context ctx, Bundle extras, QMMultiEventManager qmMultiEventManager ){
		
		String eventId = null;
		QMQuickEvent qEvent = null;
		
		if (extras != null){
			eventId = extras.getString("snapEventAppId");
		}
		
		//Get the current quickevent
		if(!TextUtils.isEmpty(eventId)){
			qEvent = qmMultiEventManager.getQuickEvent(eventId);
			// The database context pairs the event's app id with its currently selected locale,
			// and the swap call is made for that pair every time the event is resolved from
			// extras.
			QMDBContext dbContext = new QMDBContext(qEvent.getAppId(), qEvent.getQMEventLocaleManager().getSelectedLocale());
			QMDatabaseManager dbManager = new DatabaseManagerAccessor(ctx).getDBManager();
			dbManager.swapDatabaseIfTimestampAvailable(dbContext);
		}
		return qEvent;
	}
	

	/**
	 * Opens the main view of the event's search component.
	 */
	@Override
	public void launchSearchView(Context ctx, QMQuickEvent qmQuickEvent) {
		if (qmQuickEvent != null) {
			// The search component is looked up by its component key and cast, so that key must
			// map to a QMSearchComponent.
			QMSearchComponent qmSearchComponent = (QMSearchComponent) qmQuickEvent.getQMComponentsByKey().get(QMSearchComponent.getComponentKey());
			Intent i = qmSearchComponent.getMainViewIntent(ctx);
			ctx.startActivity(i);
		}
	}
	
	@Override
	public void setBackground(Context ctx, String layoutKey, QMLayout qmLayout, QMQuickEvent qmQuickEvent) throws Exception {
		
		if (qmLayout != null){
			// getIdentifier returns 0 when no drawable resource in this package has the layout's
			// background name. Example: the start component's layout with no such resource loads
			// an image file. Any other case uses the stylesheet colour, unless the context is a
			// MainDrawerActivity, in which case nothing is set.
			int backgroundResourceId = ctx.getResources().getIdentifier(qmLayout.getBackground(), "drawable", ctx.getPackageName());
			if(backgroundResourceId == 0 && layoutKey.equals(QMStartComponent.getComponentName())){
				QMFileManager qmFileManager = new QMFileManagerCore(ctx);
				// The file name comes from the event's own layout background, not from qmLayout,
				// and is looked up in the event's Artifacts storage folder.
				String resourceName = qmQuickEvent.getLayout().getBackground();
				String path = qmFileManager.getFile(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, resourceName).getAbsolutePath();
				Drawable bgDrawable = Drawable.createFromPath(path);
				// Drawable.createFromPath returns null when the file is missing or cannot be
				// decoded, so the stylesheet's main background is used instead.
				if(bgDrawable == null) setBackground(ctx, qmLayout.getBackground(), qmQuickEvent);
				else setBackground(ctx, bgDrawable);
			} else if(!(ctx instanceof MainDrawerActivity)){
				setBackground(ctx, backgroundResourceId, qmQuickEvent.getStyleSheet());
			}
		}
	}
	
	@Override
	public void setBackground(Context ctx, Drawable background) throws Exception{
		// The context must be an Activity or this cast throws ClassCastException. A missing
		// R.id.layout view is silently skipped here, as in the next two overloads.
		ViewGroup layout = (ViewGroup)((Activity)ctx).findViewById(R.id.layout);
		if (layout !=null){
			layout.setBackgroundDrawable(background);
		} 
	}
	
	@Override
	public void setBackground(Context ctx, String backgroundImageName, QMQuickEvent qpEvent ) throws Exception{
		ViewGroup layout = (ViewGroup)((Activity)ctx).findViewById(R.id.layout);
		if (layout !=null){
			// The drawable is the event stylesheet's main background, resolved through
			// DrawableUtility with the event's context.
			layout.setBackgroundDrawable(DrawableUtility.getDrawable(ctx, qpEvent.getStyleSheet().getMainBackground(), qpEvent.getQMContext()));
		} 
	}
	
	@Override
	public void setBackground(Context ctx, int resourceId, QMStyleSheet qmStylesheet) throws Exception{
		ViewGroup layout = (ViewGroup)((Activity)ctx).findViewById(R.id.layout);
		if (layout !=null){
			layout.setBackgroundColor(qmStylesheet.getBackgroundColor());
		} 
	}
	
	@Override
	public void setBackgroundColor(Context ctx, int color) throws Exception {
		ViewGroup layout = (ViewGroup)((Activity)ctx).findViewById(R.id.layout);
		// Unlike the setBackground overloads, a missing layout view here is reported through a
		// debug message.
		if (layout == null) {
			ActivityUtility.showDebugMessage(ctx, "Failed to find R.id.layout.  Must name the view android:id=\"@+id/layout\"");
		} else {
			layout.setBackgroundColor(color);
		}
	}

	@Override
	public void clearCursorRepo(Hashtable<String, Cursor> cursorRepo) {
		// A null repository is ignored. Hashtable never holds null values, so every element can be
		// closed. The entries stay in the table afterwards as closed cursors.
		if(cursorRepo != null) {
			Enumeration<Cursor> cursors = cursorRepo.elements();
			while(cursors.hasMoreElements()) {
				Cursor c = cursors.nextElement();
				c.close();
			}
		}
	}
	
	private void initializeComponentsAndSessions(Activity activity, Bundle savedInstanceState, QMMultiEventManager qmMultiEventManager){
		
		String currentQuickEventId = null;
		
		// On a fresh start there is no saved state, so a null id is passed to the manager calls
		// below.
		if(savedInstanceState != null) {
			currentQuickEventId = savedInstanceState.getString("snapEventAppId");
		}
		
		QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(activity);
		
		// The whole block is skipped when the event is already loaded, so calling this from both
		// initActivity and onStart does not reload it.
		if (!qmMultiEventManager.isQuickEventLoaded(currentQuickEventId) ){
			
			// The flag defaults to false. In that case events are loaded without the table parsing
			// or reset done in the branch below.
			boolean applicationHasDoneInitialDBEncryption = qmSharedPreferenceManager.getBooleanSharedPreferences("applicationHasDoneInitialDBEncryption", false);
			
			if(applicationHasDoneInitialDBEncryption){
				// The load result and the event lookup are both taken before branching. The lookup
				// can give null when the id is not known.
				boolean isQuikeEventLoaded = qmMultiEventManager.loadQuickEvents(activity, currentQuickEventId);
				QMQuickEvent currentQuickEvent = qmMultiEventManager.getQuickEvent(currentQuickEventId);
				
				if(isQuikeEventLoaded){
					if(currentQuickEvent != null){
						// On a successful load, the "ConferenceDB" database for this event id and
						// selected locale has its tables parsed.
						QMDBContext dbContext = new QMDBContext(currentQuickEventId,currentQuickEvent.getQMEventLocaleManager().getSelectedLocale());
						QMDatabaseManager databaseManager = new DatabaseManagerAccessor(activity).getDBManager();
						databaseManager.getQMDatabase(dbContext, "ConferenceDB").parseTables();
					}
				} else {
					// After a failed load, the event is reset only when the container quick event
					// has container mode enabled.
					if(qmMultiEventManager.getContainerQuickEvent().isContainerEnabled()){
					// currentQuickEvent may be null here if the id was not found, and then there is
					// nothing to reset.
					if(currentQuickEvent != null) currentQuickEvent.reset();
					}
				}
			}else {
				qmMultiEventManager.loadQuickEvents(activity, currentQuickEventId);
			}
			
			// Runs after either loading path, and only when the event was not already loaded.
			initializeGlobalSharedPreferences(activity, qmMultiEventManager);
		}
	}

	private void initializeGlobalSharedPreferences(Context activity, QMMultiEventManager qmMultiEventManager) {
		QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(activity);
		String globalTimeZone = qmSharedPreferenceManager.getStringSharedPreferences("globalTimeZone", "");
	
		// This uses the manager's current event id, not the saved one, and falls back to the
		// container event when no event is found for it.
		String currentQuickEventId = qmMultiEventManager.getCurrentQuickEventId();
		QMQuickEvent mEvent = qmMultiEventManager.getQuickEvent(currentQuickEventId);
		if(mEvent == null){
			mEvent = qmMultiEventManager.getContainerQuickEvent();
		}
		// The global time zone is written only once. Example: with both "globalTimeZone" and
		// "timeZoneFromQuickstartCMS" empty, it becomes the event's time zone. A non-empty value
		// in either preference leaves it untouched.
		if (TextUtils.isEmpty(globalTimeZone)) {
			String quickstartTimeZone = qmSharedPreferenceManager.getStringSharedPreferences("timeZoneFromQuickstartCMS", "");
			if (TextUtils.isEmpty(quickstartTimeZone)
					&& (mEvent != null)) {
				qmSharedPreferenceManager.putStringSharedPreferences("globalTimeZone", mEvent.getTimezone());
		

			}
		}
	
	
	}

	/**
	 * When the application has gone to the background, this sends the analytics session and
	 * switches the beacons component to background mode. initApplicationStatus switches the
	 * beacons back.
	 */
	@Override
	public void resetApplicationStatus(Context ctx, QMQuickEvent qmQuickEvent) {
		// sends analytics session when the application was brought to background
		if(QMApplication.isApplicationBroughtToBackground()){
			qmQuickEvent.getQMAnalyticsHelper().sendAnalyticsSession();
			
			QMBeaconsComponent qmBeaconsComponent = (QMBeaconsComponent) qmQuickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
			// Events without a beacons component skip the mode change.
			if (qmBeaconsComponent != null){
				qmBeaconsComponent.setBackgroundMode(true);
			}
		}
	}

	@Override
	public void initApplicationStatus(Context ctx, QMQuickEvent qmQuickEvent) {
		// Reverses only the beacon mode set by resetApplicationStatus; no analytics call is made
		// here.
		if(QMApplication.isApplicationBroughtToBackground()){
		
			QMBeaconsComponent qmBeaconsComponent = (QMBeaconsComponent) qmQuickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
			if (qmBeaconsComponent != null){
				qmBeaconsComponent.setBackgroundMode(false);
			}
		}
	}

	/**
	 * Repeats the load check from initActivity. It only does work when the manager no longer
	 * reports the saved event as loaded.
	 */
	@Override
	public void onStart(Activity activity, Bundle savedInstanceState, QMMultiEventManager qmMultiEventManager) {
		initializeComponentsAndSessions(activity, savedInstanceState, qmMultiEventManager);
	}

	@Override
	public void onDestroy(Context activity, BroadcastReceiver screenReceiver, Hashtable<String, Cursor> cursorRepo) {
		// Cursors are closed before the receiver is unregistered. A null receiver is skipped,
		// because unregistering one that was never registered throws IllegalArgumentException.
		clearCursorRepo(cursorRepo);
		if (screenReceiver != null){
			activity.unregisterReceiver(screenReceiver);
		}
	}
}
