/*
 * Turns a deep-link URI into activity launches for the current event. navigate resolves the first
 * path segment to a deep-linkable component and a second segment to an existing object. It then
 * fills the shared mIntents list with the main view and then the detail or component screen. It
 * starts them at once, or from the login callback. goTo starts the whole list as a back stack, and
 * open starts only its last entry.
 */
package com.dralatix.core.conference.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class QMComponentNavigatorImpl implements QMComponentNavigator {

	private QMMultiEventManager multiEventManager;

	/**
	 * Every navigate call rebuilds this list, and the login callback reads it again later, so the
	 * callback starts whatever the most recent setupIntents left here.
	 */
	ArrayList<Intent> mIntents;

	@Inject
	public QMComponentNavigatorImpl(QMMultiEventManager multiEventManager) {
		this.multiEventManager = multiEventManager;
		this.mIntents = new ArrayList<>();
	}

	@Override
	public void goTo(Context context, Uri path) {
		navigate(context, path, true);
	}

	@Override
	public void open(Context context, Uri path) {
		navigate(context, path, false);
	}

	void navigate(Context context, Uri path, boolean goTo) {
		List<String> paths = path.getPathSegments();
		QMQuickEvent qmQuickEvent = multiEventManager.getCurrentQuickEvent();
		if (qmQuickEvent == null) {
			// no current event to navigate in
			return;
		}
		QMDeepLinking component = getTargetComponent(qmQuickEvent, paths);
		// A key that is unknown, unconfigured or not deep-linkable ends here with the unavailable
		// toast, and nothing is started.
		if (component == null) {
			ActivityUtility.showSmartToastMessage(context, qmQuickEvent.getLocaler().getString(L.ALERT_ITEM_UNAVAILABLE_MESSAGE));
			return;
		}

		QMObject object = getDetailObject(component, paths);
		// An object that exists but that the component refuses to display is rejected. A missing
		// or unknown ID leaves object null and falls through to the component's main screen.
		if (object != null && !component.isAllowedToDisplayObject(object)) {
			ActivityUtility.showSmartToastMessage(context, qmQuickEvent.getLocaler().getString(L.ALERT_ITEM_UNAVAILABLE_MESSAGE));
			if (object != null) {
				object.invalidate();
			}
			return;
		}

		if (component instanceof QMBeaconsComponent) {
			((QMBeaconsComponent) component).getBeaconDetailData(path.getQueryParameter("Json"));
		}

		setupIntents(context, qmQuickEvent, component, object);

		if (object != null) {
			object.invalidate();
		}

		// start the activity
		if (component.isLoginRequired()) {
			// The intents are already built at this point; when login is required, the login
			// callback starts them instead of this method.
			startLoginActivity(context, goTo, qmQuickEvent);
		} else {
			if (mIntents.size() > 0) {
				if (goTo) {
					context.startActivities(mIntents.toArray(new Intent[0]));
				} else {
					// In open mode a beacon link starts nothing here; its Json data was handed to
					// the component above.
					if (!(component instanceof QMBeaconsComponent)) {
						context.startActivity(mIntents.get(mIntents.size() - 1));
					}
				}
			}
		}
	}

	/**
	 * Starts the event's log-on screen with a ResultReceiver extra. When a result arrives, the
	 * receiver starts the intents that mIntents holds at that moment.
	 */
	private void startLoginActivity(final Context context, final boolean goTo, QMQuickEvent qmQuickEvent) {
		Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
		intent.putExtra("loginCallback", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// As in navigate: goTo starts the whole stack, open starts only the last intent.
				if (mIntents.size() > 0) {
					if (goTo) {
						context.startActivities(mIntents.toArray(new Intent[0]));
					} else {
						context.startActivity(mIntents.get(mIntents.size()-1));
					}
				}
			}
		});
		context.startActivity(intent);
	}

	public String createDeepLinkUrl(QMDeepLinking component, String objectId) {
		if (TextUtility.isEmpty(objectId)) {
			return PREFIX + "://component/" + component.getDeepLinkComponentKey();
		} else {
			return PREFIX + "://component/" + component.getDeepLinkComponentKey() + "/" + objectId;
		}
	}

	@Override
	public Uri createDeepLinkUri(QMDeepLinking component, String objectId) {
		return Uri.parse(createDeepLinkUrl(component, objectId));
	}

	/**
	 * Looks up the lowercased first segment by key and then by name, and sends both gallerys and
	 * galleries to the gallery component. A match only counts if it is configured and implements
	 * QMDeepLinking; otherwise the result is null.
	 */
	QMDeepLinking getTargetComponent(
			QMQuickEvent qmQuickEvent, List<String> paths) {
		QMDeepLinking deepLink = null;
		if (paths != null && paths.size() > 0) {

			String componentKey = paths.get(0).toLowerCase();

			QMComponent component = null;
			if (TextUtility.equals(componentKey, "gallerys")
					|| TextUtility.equals(componentKey, "galleries")) {
				// both spellings map to the gallery component
				component = qmQuickEvent.getQuickEventComponent()
						.getGalleryComponent();
			} else {
				component = qmQuickEvent.getQMComponentsByKey().get(
						componentKey);// try to find the module by
										// key
			}

			/*
			 * If we can't find the module by key, try to find it by its name.
			 */
			if (component == null) {
				component = qmQuickEvent.getQMComponentsByName().get(
						componentKey);
			}

			if (component != null && component.isConfigured()
					&& component instanceof QMDeepLinking) {
				deepLink = (QMDeepLinking) component;
			}
		}
		return deepLink;
	}

	private void setupIntents(Context context, QMQuickEvent qmQuickEvent, QMDeepLinking component, QMObject object) {
		Intent intent;
		// The list is cleared first so a previous link's intents are not started again; it ends
		// with one or two entries.
		mIntents.clear();
		QMStartComponent startComponent = qmQuickEvent.getQMStartComponent();
		intent = startComponent.getMainViewIntent(context);
		intent.putExtra("mainEventCurrentComponentShowingName", component.getComponentDeepLinkingName());
		// Clears the existing task so that the main view becomes the root of a fresh stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mIntents.add(intent);
		if (object != null && object.exists()) {
			intent = component.getDetailComponentIntent(context, object);
			if (intent != null) {
				// An ID the component already set is kept; otherwise the object's ID is added as a
				// Long.
				if (!intent.hasExtra("ID")) {
					intent.putExtra("ID", Long.valueOf(object.getId()));
				}
				intent.removeExtra("activityFragmentAnimation");
				mIntents.add(intent);
			}
		} else {
			intent = component.getMainComponentIntent(context);
			if (intent != null) {
				intent.removeExtra("activityFragmentAnimation");
				mIntents.add(intent);
			}
		}
	}

	@Nullable
	private QMObject getDetailObject(QMDeepLinking component,
			List<String> paths) {
		QMObject object = null;
		// Only exactly two segments name an object; one or three segments leave this null.
		if (paths.size() == 2) {
			object = component.getQMObject(paths.get(1));
			if (object != null && !object.exists()) {
				object = null;
			}
		}
		return object;
	}

}
