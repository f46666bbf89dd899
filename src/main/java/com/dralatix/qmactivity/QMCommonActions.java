package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Hashtable;

/**
 * Shared actions used by activities and fragments for backgrounds, cursor cleanup, event setup and
 * lifecycle steps. Every setBackground variant declares Exception, so callers must handle failure.
 */
public interface QMCommonActions {
	
	
	/**
	 * Sets the background of the Activity with Resources ID Image
	 */
	public void setBackground(Context context, int resourceID,
			QMStyleSheet styleSheet) throws Exception;
	
	/**
	 * Sets the background of the Activity with File Path and Layout
	 */
	public void setBackground(Context context, String artifactFilePath,
			QMLayout qmLayout,
			QMQuickEvent qmQuickEvent) throws Exception;
	
	/**
	 * Sets the background of the Activity with File Path
	 */
	public void setBackground(Context context, String artifactFilePath,
			QMQuickEvent qmQuickEvent) throws Exception;

	/**
	 * Sets the background of the Activity with Drawable
	 */
	public void setBackground(Context context,
			Drawable background) throws Exception;
	
	/**
	 * The color is given as a packed ARGB int.
	 */
	public void setBackgroundColor(Context context, int argb) throws Exception;
	
	/**
	 * Clear the DataCursor dataCursorRepository, which holds the cursors
	 * used throughout the activity.
	 */
	public void clearCursorRepo(Hashtable<String, Cursor> cursorRepo);
	
	
	/**
	 * Teardown that takes the activity's receiver and cursor store so both can be released
	 * together.
	 */
	public void onDestroy(Context context, BroadcastReceiver receiver, Hashtable<String, Cursor> cursorRepo);
	
	
	/**
	 * Builds the component and quick event from the bundle passed to an activity, with the
	 * multi-event manager choosing the event.
	 */
	public QMComponent initQMComponent(Bundle bundle, QMMultiEventManager multiEventManager);
	
	public QMQuickEvent initQMQuickEvent(Context context, Bundle bundle, QMMultiEventManager multiEventManager);
	
	public void initApplicationStatus(Context context, QMQuickEvent quickEvent);
	
	/**
	 * Counterpart to initApplicationStatus for the same context and event.
	 */
	public void resetApplicationStatus(Context context, QMQuickEvent quickEvent);

	public void initActivity(Bundle bundle, Activity activity, BroadcastReceiver mReceiver,QMMultiEventManager multiEventManager);
	
	public void onStart(Activity activity, Bundle bundle, QMMultiEventManager multiEventManager);
	
	public void launchSearchView(Context context, QMQuickEvent quickEvent);
}
