/*
 * Sets up a web-view based component under a fixed display name and key, taking all screen
 * behaviour from its parent and reporting that name and one fixed view key to analytics.
 */
package com.dralatix.conference.facebook;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMFacebookComponent extends QMWebViewComponent {
	
	private static final String COMPONENT_NAME = "Facebook";
	private static final String COMPONENT_KEY = "facebook";
	
	public QMFacebookComponent(Context context, QMQuickEvent snapEvent) {
		super(context, snapEvent);
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	@Override
	public String getAnalyticsName() {
		return getComponentName();
	}

	@Override
	public String getAnalyticsViewKey() {
		// Fixed view key sent to analytics, the same for every instance.
		return "details:primary";
	}
}
