/*
 * Contract for routing qmlink URIs to component screens and for building those URIs from a
 * component and an object ID.
 */
package com.dralatix.core.conference.navigation;

import android.content.Context;
import android.net.Uri;

import com.dralatix.conference.deeplinking.QMDeepLinking;

public interface QMComponentNavigator {

	String PREFIX = "qmlink";

	void open(Context context, Uri path);

	void goTo(Context context, Uri path);

	Uri createDeepLinkUri(QMDeepLinking component, String objectId);
}
