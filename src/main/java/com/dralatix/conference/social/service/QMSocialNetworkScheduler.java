package com.dralatix.conference.social.service;

import android.util.Log;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * SocialNetworkScheduler is responsible for scheduling a background thread
 * that periodically refreshes the social status of a target component
 * while the user is logged in.
 *
 */
public class QMSocialNetworkScheduler {
	
	private static final String TAG = "SocialNetworkScheduler";
	
	private ScheduledExecutorService scheduledExecutorService;

	private QMSocialComponent qmSocialComponent;
	private QMQuickEvent mQuickEvent;
	
	private boolean hasStarted = false;
	
	/**
	 * Constructor for SocialNetworkScheduler. 
	 * 
	 * @param socialComp - pass in the social component
	 */
	public QMSocialNetworkScheduler(QMSocialComponent socialComp) {
		qmSocialComponent = socialComp;
		mQuickEvent = qmSocialComponent.getQMQuickEvent();
	}

	/**
	 * Starts the scheduler.
	 * 
	 */
	public void startScheduler(String targetComponentName) {
        // Starts at most once and only for a logged-in user; later calls with another component
        // are ignored until stopped.
        if (!hasStarted && mQuickEvent.getQMUserManager().getUserLoggedIn()){
        	hasStarted = true;
        	QMEventBus.getInstance().register(this);
			Runnable runnable = new UpdateSocialStatusRunnable(targetComponentName);
			// First run fires immediately, then every CACHE_VALIDATE_TIME ms; a single thread
			// keeps runs from overlapping.
			getScheduledExecutorService().scheduleAtFixedRate(runnable,
				0, QMSocialNetworkHelper.CACHE_VALIDATE_TIME, TimeUnit.MILLISECONDS);
        } 
	}

	/**
	 * Stops the scheduler, waiting briefly for running tasks before forcing
	 * the shutdown.
	 * 
	 */
	public void stopScheduler() {
		if( hasStarted ){
			hasStarted = false;
			ScheduledExecutorService scheduleTaskExecutor = getScheduledExecutorService();
			scheduleTaskExecutor.shutdown();
			try {
				// Gives running tasks up to 5 seconds to finish before forcing shutdown.
				scheduleTaskExecutor.awaitTermination(5000, TimeUnit.MILLISECONDS);
			} catch ( InterruptedException e ) {
				Log.e(TAG, "Termination interrupted "+e.toString());
			} finally {
				if (!scheduleTaskExecutor.isTerminated()) {
					Log.w(TAG, "Killing non-finished tasks");
				}
				// Runs even after a clean termination; a no-op then, otherwise it interrupts
				// leftover tasks.
				scheduleTaskExecutor.shutdownNow();
			}
			// Cleared so the next start builds a new executor, since a shut-down one cannot be
			// reused.
			scheduledExecutorService = null;
			QMEventBus.getInstance().unregister(this);
		}
	}

	/**
	 * Creates the scheduled executor used for polling the backend periodically
	 * for data.
	 * 
	 * @return ScheduledExecutorService - returns executor to be used for background threading/scheduling
	 */
	private ScheduledExecutorService getScheduledExecutorService() {
		// Lazily creates one executor and reuses it until stopScheduler clears it.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		}
		return scheduledExecutorService;
	}

   	/**
	 * Requests the social status of all objects of the target component.
	 */
	private class UpdateSocialStatusRunnable implements Runnable {
		String targetComponentName = "";
		public UpdateSocialStatusRunnable(String componentName) {
			this.targetComponentName = componentName;
		}
		@Override
		public void run() {
		    // Runs on the scheduler thread, not the UI thread.
		    qmSocialComponent.initSocialStatusForObjects(targetComponentName, null);
		}
	};
	
}
