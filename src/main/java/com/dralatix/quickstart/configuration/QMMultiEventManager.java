/*
 * Declares how the app tracks one container event and any number of quick events. Callers mark a
 * snap event as current, store, look up and remove loaded events by app id, and get a locale
 * manager per app id. They also load or re-parse event configuration from XML with an Android
 * Context.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.QMContext;

public interface QMMultiEventManager {

	public boolean isInSnapEvent();

	public void resetCurrentSnapEvent();

	public String getCurrentQuickEventId();

	public void setCurrentQuickEventId(String appId);

	public QMQuickEvent getQuickEvent(String appId);

	public void setQuickEvent(QMQuickEvent utilities) throws IllegalArgumentException;

	public void removeQuickEvent(String appId);

	public boolean isQuickEventLoaded(String appId);

	public QMLocaleManager getQMLocaleManager(String appId);

	public QMContainerQuickEvent getContainerQuickEvent();

	void setContainerQuickEvent(QMContainerQuickEvent mContainerUtilities);

	public String getContainerAppId();

	void setContainerAppId(String containerAppId);

	public void reparseXMLServices(Context context, QMContext appContainerInfo);

	public QMQuickEvent getCurrentQuickEvent();

	public String getContainerAppUUID();

	public QMContainerQuickEvent loadContainerQuickEvent(
			Context applicationContext);

	public QMQuickEvent loadQuickEvent(Context context, QMContext qmContext);

	/**
	 * Returns true only when the container loads and any other requested event loads as well.
	 */
	public boolean loadQuickEvents(Context applicationContext, String appId);

}
