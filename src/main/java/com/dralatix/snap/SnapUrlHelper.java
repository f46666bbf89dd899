package com.dralatix.snap;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;

public class SnapUrlHelper {
	
	// Static members
	private static SnapUrlHelper instance = null;
	
	// Default Constructor
	private SnapUrlHelper() {
	}
	
	// Singleton
	public static SnapUrlHelper getInstance() {
		if(null == instance) { instance = new SnapUrlHelper(); }
		return instance;
	}
	
	/**
	 * A parsed url used in the Container for downloading events
	 * @param activity - context used to determine the device density
	 * @param qmQuickEvent - the QMContainerQuickEvent model for the event download
	 * @param getSynopsis - whether to request the synopsis
	 * @return a formatted url for the event download
	 */
	public String getSnapEventDownloadUrl(
			final Context activity,
			final QMContainerQuickEvent qmQuickEvent,
			final boolean getSynopsis,
			final String locale,
			final QMMultiEventManager multiEventManager) {
		return getSnapEventDownloadUrl(activity, qmQuickEvent.getUrl(), qmQuickEvent.getSnapAppVersion(), getSynopsis, locale, multiEventManager);
	}
	public String getSnapEventDownloadUrl(
			final Context activity,
			final QMMyContainerQuickEvent qmMyQuickEvent,
			final boolean getSynopsis,
			final String locale,
			final QMMultiEventManager multiEventManager) {
		return getSnapEventDownloadUrl(activity, qmMyQuickEvent.getUrl(), qmMyQuickEvent.getSnapAppVersion(), getSynopsis, locale, multiEventManager);
	}
	public String getSnapEventDownloadUrl(
			final Context activity,
			final String host,
			final String snapAppVersion,
			final boolean getSynopsis,
			final String locale,
			final QMMultiEventManager multiEventManager) {
		
		// The snapapp key comes from the manager's current container event, not from the event
		// being downloaded.
		String url = getSnapEventDownloadUrl(activity, host, getSynopsis, snapAppVersion, multiEventManager.getContainerQuickEvent().getAppId(), locale);
		return url;
	}

	public String getSnapEventDownloadUrl(final Context activity, final String host, final boolean getSynopsis, final String snapAppVersion, final String appKey, final String locale) {
		
		ActivityUtility.DEVICE_DENSITY density = ActivityUtility.getDeviceDensity(activity);
		return getSnapEventDownloadUrl(host, getSynopsis, snapAppVersion, appKey, locale, density);
		
	}// end getSnapEventDownloadUrl()

	public String getSnapEventDownloadUrl(String host, boolean getSynopsis, String snapAppVersion, String appKey, String locale, ActivityUtility.DEVICE_DENSITY density) {
		
		String url = "";
		
		// A missing version, or the literal text "null" that a stored null can come back as, falls
		// back to "1.0" so the query never carries an empty or "null" version.
		if( TextUtils.isEmpty(snapAppVersion) || snapAppVersion.equals("null") ) {
			snapAppVersion = "1.0";
		}
		
		// Figure out DPI url param
		// Defaults to high
		String resolutionParam = "high";
		switch(density) {
		case xx_high:
			resolutionParam = "xxhdpi";
			break;
		case x_high:
			resolutionParam = "xhdpi";
			break;
		case high:
			// The high case sets the same value as the default, so an unlisted density also ends
			// up as "high".
			resolutionParam = "high";
			break;
		case medium:
			resolutionParam = "med";
			break;
		// Low density asks for the medium assets, because the server is given no separate low
		// value.
		case low:
			resolutionParam = "med";
			break;
		default:
			break;
		}
		
		// Add the locale parameter if provided
		if( TextUtils.isEmpty(locale) ) {
			// With no locale the parameter is left out entirely rather than sent empty. For
			// example, host "h", version "1.0", appKey "k" and xhdpi give
			// "h?version=1.0&snapapp=k&resolution=xhdpi".
			url = String.format("%s?version=%s&snapapp=%s&resolution=%s", host, snapAppVersion, appKey, resolutionParam);
		} else {
			url = String.format("%s?version=%s&snapapp=%s&resolution=%s&locale=%s", host, snapAppVersion, appKey, resolutionParam, locale);
		}

		// Tack on the synopsis param if caller wants. 
		if(getSynopsis) {
			// This is appended after the locale, so synopsis is always the last parameter.
			url += "&synopsis=true";
		}
		
		return url;
		
	}// end getSnapEventDownloadUrl

}// end SnapUrlHelper
