/*
 * A shared view over QMContainerQuickEvent and QMMyContainerQuickEvent, so callers can list,
 * date-format and existence-check either kind of event the same way.
 */
package com.dralatix.core.data.model;

import android.content.Context;

import java.util.Locale;

public interface QMContainerQuickEventInterface {

	public abstract String getAppId();

	public abstract String getName();

	public abstract String getStartDate();

	public abstract String getEndDate();

	public abstract String getLocation();

	public abstract boolean exists();

	public abstract String getStatus();

	public abstract String getThumbnailUrl();

	public abstract String getMergedDate(Locale locale, Context context);

}
