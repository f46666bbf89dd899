/*
 * Decides at startup whether the current quick event's welcome video should be shown, and either
 * opens it or moves straight on to the quick event main screen. accept calls shouldStart, which
 * reads the welcome video component from the current quick event by its component key. If the
 * video should play, accept opens the component's main view through the startup runner with
 * request code ID. getWaitForResultCallback then registers a consumer on RxBus under this class.
 * When that consumer fires, it marks the video as seen on success and always continues to the main
 * screen.
 */
package com.dralatix.conference.welcomevideo.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

public class QuickEventWelcomeVideoStartupEvent<E> extends QMStartupEventBase<E> {
	
	/**
	 * Request code that accept passes to startActivityForResult when it opens the welcome video.
	 */
	public static final int ID = 523;
	
	static final String TAG = QuickEventWelcomeVideoStartupEvent.class.getName();
	
	public QuickEventWelcomeVideoStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
		super(context, multiEventManager, startupRunner);
	}

	@Override
	public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle bundle) {
		// The consumer captures isSuccess, so the outcome known when this callback is created
		// decides later whether the video is marked as seen.
		RxBus.getInstance().register(QuickEventWelcomeVideoStartupEvent.class, getConsumer(isSuccess));
		return this;
	}

	protected Consumer<QuickEventWelcomeVideoStartupEvent> getConsumer(final boolean isSuccess) {
		return new Consumer<QuickEventWelcomeVideoStartupEvent>() {
			@Override
			public void accept(QuickEventWelcomeVideoStartupEvent quickEventWelcomeVideoStartupEvent) throws Exception {
				// Only a successful result sets the seen flag, so a failed result leaves it unset
				// for the next startup check.
				if(isSuccess) {
					QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
					QMWelcomeVideoComponent welcomeVideoComponent = (QMWelcomeVideoComponent)quickEvent.getQMComponentsByKey().get(QMWelcomeVideoComponent.getComponentKey());
					welcomeVideoComponent.setUserHasSeenIntroVideo(true);
				}
				// Runs whether or not the result was a success, so startup always goes on to the
				// main screen after the video.
				getStartupRunner().call(AppStartupEvents.QuickEventMainScreen);
			}
		};
	}

	@Override
	public boolean shouldStart() {
		boolean result = false;
		QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
		if(quickEvent != null) {
			QMWelcomeVideoComponent welcomeVideoComponent = (QMWelcomeVideoComponent)quickEvent.getQMComponentsByKey().get(QMWelcomeVideoComponent.getComponentKey());

			// Every condition must hold. For example, a configured, valid, unseen video with login
			// required and no logged-in user gives false, so the video is skipped.
			if(welcomeVideoComponent != null && welcomeVideoComponent.isConfigured() && 
					!welcomeVideoComponent.getUserHasSeenIntroVideo() &&
					welcomeVideoComponent.isVideoValid() && 
							(!welcomeVideoComponent.isLoginRequired() || quickEvent.getQMUserManager().getUserLoggedIn()) ) {
				result = true;
			}
		} else {
			// A missing quick event leaves result false, and accept then goes straight to the main
			// screen.
			Log.w(TAG, "Welcome video check skipped because current QuickEvent was not found.");
		}
		return result;
	}

	@Override
	public void accept(E eState) throws Exception {
		// shouldStart already checked that the quick event and component exist, so the lookups
		// below rely on that check.
		if(shouldStart()) {
			QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
			QMComponent welcomeVideoComponent = quickEvent.getQMComponentsByKey().get(QMWelcomeVideoComponent.getComponentKey());
			Intent intent = welcomeVideoComponent.getMainViewIntent(getContext());
			getStartupRunner().startActivityForResult(intent, ID);
		} else {
			getStartupRunner().call(AppStartupEvents.QuickEventMainScreen);
		}

	}
}
