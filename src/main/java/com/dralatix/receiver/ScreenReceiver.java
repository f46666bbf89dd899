/*
 * Sends and stops the current analytics session when the screen turns off. IS_SCREEN_ON is static,
 * so it is shared by every receiver instance, and repeated screen-off broadcasts send only once
 * until a screen-on resets it. The analytics helper is cached per instance and comes from the
 * current quick event, or from the container event when there is no current one. The multi-event
 * manager is fetched again on every broadcast.
 */
package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class ScreenReceiver extends BroadcastReceiver {

	private static boolean IS_SCREEN_ON = true;
	private QMAnalyticsHelper mAnalyticsHelper;

	QMMultiEventManager multiEventManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		injectFields(context);

		// The cache is filled only once per instance, so a later change of current event does not
		// change the helper this receiver uses.
		if (mAnalyticsHelper == null) {
			QMQuickEvent quickEvent = multiEventManager.getCurrentQuickEvent();
			if (quickEvent == null) {
				quickEvent = multiEventManager.getContainerQuickEvent();
			}
			mAnalyticsHelper = quickEvent.getQMAnalyticsHelper();
		}
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			if (IS_SCREEN_ON) {
				IS_SCREEN_ON = false;
				mAnalyticsHelper.sendAnalyticsSession();
				mAnalyticsHelper.stopCurrentSession();
			}

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (!IS_SCREEN_ON) {

				IS_SCREEN_ON = true;
			}
		}
	}

	private void injectFields(Context context) {
		AppComponentAccessor accessor = new AppComponentAccessor(context);
		multiEventManager = accessor.getMultiEventManager();

	}

}
