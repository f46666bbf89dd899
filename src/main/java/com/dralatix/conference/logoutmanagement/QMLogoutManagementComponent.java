/*
 * Tracks how long a logged-in user has been idle and flags a session that has gone past its
 * allowed idle period. Once setup registers the component on the event bus, resume and pause
 * events for activities whose names do not contain "splash" compare the user manager's last-seen
 * time with its idle period. A live session has its last-seen time moved to now, while an expired
 * one found on resume posts an IdleActivityEvent. A separate method shows one non-cancelable alert
 * whose OK button logs the user out through the logon component.
 */
package com.dralatix.conference.logoutmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMLogoutManagementComponent extends QMComponentBase {

	/**
	 * Cached dialog so repeated calls reuse it; cleared when OK is pressed.
	 */
	private AlertDialog mSessionManagementAlert;
	/**
	 * Holds login state, idle period and last-seen time, all read in hasSessionExpired.
	 */
	private QMUserManager mUserManager;
	
	private static final String COMPONENT_KEY = "session-management";
	private static final String COMPONENT_NAME = "Logout Management";

	public QMLogoutManagementComponent(Context context, QMQuickEvent event) {
		super(context,event);
		mUserManager = event.getQMUserManager();
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	@Override
	public void setup(Context mContext) {
		// Registration lets the @Subscribe methods below receive activity events; tearDown must
		// undo it.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void tearDown() {
		QMEventBus.getInstance().unregister(this);
	}

	@Override 
	protected Set<String> getDependentComponentKeys() {
		Set<String> dependentComponents = new HashSet<String>();
		// The logon component supplies logOutRPC, which the alert's OK button calls.
		dependentComponents.add(QMLogonComponent.getComponentKey());
		return dependentComponents;
	}

	@Override
	public void refresh() {}

	@Override
	public void refresh(QMCallback callback) {}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		return null;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		return null;
	}
	
	@Override
	public Intent getMainViewIntent(Context context) {
		return null;
	}

	@Override
	public QMFragment getMainFragment(Bundle extras) {
		return null;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	@Subscribe
	public void onActivityResume(OnActivityResumedEvent event) {
		String classNameLower = TextUtility.toLower(event.getClassName());
		
		// Splash activities neither refresh nor check the idle timer.
		if (shouldIgnoreClass(classNameLower)) {
			return;
		}
		
		/*
		 * If the user is already logged in, we need to check to see if they
		 * should be kicked out.
		 */
		if(null!=mUserManager && mUserManager.getUserLoggedIn()){
			// The QPSessionIdlePeriod is in seconds
			long currentTimeMillis = System.currentTimeMillis();
			// Only a live session gets a new last-seen time; on expiry the old time is kept, so
			// the session stays expired.
			if(!hasSessionExpired(mUserManager)){
				mUserManager.setUserLastSeenMillis(currentTimeMillis);
			} else {
				QMEventBus.getInstance().post(new IdleActivityEvent());
			}
		}
	}

	@Subscribe
	public void onActivityPause(OnActivityPausedEvent event) {
		String classNameLower = TextUtility.toLower(event.getClassName());
		
		if (shouldIgnoreClass(classNameLower)) {
			return;
		}
		
		if(null!=mUserManager && mUserManager.getUserLoggedIn()){
			// An expired session is left untouched on pause, so the next resume still finds it
			// expired and posts the idle event.
			if(!hasSessionExpired(mUserManager)) {
				long currentTimeMillis = System.currentTimeMillis();
				mUserManager.setUserLastSeenMillis(currentTimeMillis);
			}
		}
	}
	
	public static boolean shouldIgnoreClass(String classString) {
		// Case-sensitive substring test; callers pass a lowercased name so "SplashActivity"
		// matches.
		return classString.contains("splash");
	}
	
	private boolean hasSessionExpired(QMUserManager userManager) {
		boolean hasSessionExpired = false;
		long idleTime = userManager.getQPSessionIdlePeriod();
		long lastSeenMillis = userManager.getUserLastSeenMillis();
    	long currentTimeMillis;
    	// A value of -1 for either field means no idle period or no last-seen time, and the
    	// session never counts as expired.
    	if(userManager.getUserLoggedIn() && idleTime != -1 && lastSeenMillis != -1){
    		currentTimeMillis = System.currentTimeMillis();
    		// The idle period is in seconds. Example: last seen at 1,000,000 ms with a 300 s
    		// period gives 1,300,000; a check at 1,300,001 ms expires, one at exactly 1,300,000
    		// does not.
    		long expiredTimeCalculated = lastSeenMillis + (idleTime * 1000);
    		if(currentTimeMillis > expiredTimeCalculated){
    			hasSessionExpired = true;
    		}
    	}
    	return hasSessionExpired;
	}

	public AlertDialog displaySessionManagementAlert(final Activity activity, final QMCallback<Boolean> callback){
    	AlertDialog alertDialog;
    	// Reusing the cached dialog keeps a second call from stacking another alert.
    	if(null!=mSessionManagementAlert){
    		alertDialog = mSessionManagementAlert;
    	} else {
    		final Localer localer = getQMQuickEvent().getLocaler();
    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    		builder.setMessage(localer.getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_TITLE));
        	builder.setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	mSessionManagementAlert.dismiss();
                	// Clearing the cache lets the next call build a fresh dialog before logout
                	// runs with the caller's callback.
                	mSessionManagementAlert = null;
                	QMLogonComponent component = getQuickEventComponent().getLogonComponent();
                	component.logOutRPC(activity, callback);
                }
        	});

        	// Back presses cannot dismiss it, so OK is the only way out.
        	builder.setCancelable(false);

        	// Creation and show are posted to the UI thread, so the method may be called from
        	// other threads.
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSessionManagementAlert = builder.create();
					mSessionManagementAlert.show();
				}
        	});
        	alertDialog = mSessionManagementAlert;
    	}
    	return alertDialog;
    }  

}
