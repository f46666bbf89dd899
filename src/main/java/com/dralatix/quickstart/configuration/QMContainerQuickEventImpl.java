/*
 * Holds the container app's configuration as filled by the XML parser and answers container
 * questions from it. Several parts are built lazily on first request and reused: the stylesheet,
 * the event shared preferences and the notification provider, which is built from those
 * preferences. Whether the app counts as a container comes from its app type, and whether login is
 * container-level comes from the component registered under the logon key. It also stops the data
 * update scheduler when a container deletion event arrives.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.start.event.OnContainerEventDeletedEvent;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.data.dao.ContainerSettingsDAOImpl;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.otto.Subscribe;

// Implement the Interface used throughout the rest of the app
public class QMContainerQuickEventImpl extends QMQuickEventBase implements
	QMContainerQuickEvent {

	private boolean isContainerQRCodeEnabled = false;
	private QMContainerNotificationProvider qmContainerNotificationProvider;

	public QMContainerQuickEventImpl(Context context) {
		super(context);
	}

	@Override
	public void onPostSetup() {
		// The base class registers this object with the event bus, so onContainerEventDeletedEvent
		// is delivered; its tearDown unregisters it.
		super.onPostSetup();
	}

	protected QMComponentFactory QPComponentFactory;

	public void setQPComponentFactory(QMComponentFactory QPComponentFactory) {
		this.QPComponentFactory = QPComponentFactory;
	}

	@Override
	public void tearDown() {
		super.tearDown();
	}

	@Override
	public QMComponentFactory getQMComponentFactory() {
		return QPComponentFactory;
	}

    @Override
    public QMStyleSheet getStyleSheet() {
        // Built and initialised on first call, so the parser's style step always receives a
        // stylesheet holding defaults before its attributes apply.
        if(styleSheet == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
        return styleSheet;
    }

	@Override
	public boolean isContainerEnabled() {
		// Compares against the enum constant's name, so only an app type of exactly "multi" counts
		// as a container.
		return QMQuickEventBase.SNAPAPP_TYPE.multi.name().equals(getAppType());
	}

    @Override
    public int getLogLevel() {
        // Fixed at 1 for container apps whatever the configuration says.
        return 1;
    }

	@Subscribe
	public void onContainerEventDeletedEvent(
		OnContainerEventDeletedEvent onContainerEventDeletedEvent) {
		QL.with(getQMContext(), this).d("Container app has been deleted.");
		// Once the container is deleted, stopping the scheduler ends its data updates.
		getDataUpdateScheduler().stopScheduler();
	}

	@Override
	protected void setupQuickEventLaunchListener() {
		// The launch listener from the base class is set up only for container apps; otherwise
		// nothing is registered.
		if (isContainerEnabled()) {
			super.setupQuickEventLaunchListener();
		}
	}

	/**
	 * Empty override, so a network connection event triggers no work for a container event.
	 */
	@Override
	public void onNetworkConnectedEvent(OnNetworkConnectedEvent onNetworkConnectedEvent) {
	}

	@Override
	public QMEventSharedPreferences getEventSharedPreferences() {
		// Created once and reused; getNotificationProvider also relies on this object.
		if(qmEventSharedPreferences==null) {
			qmEventSharedPreferences = new ContainerSettingsDAOImpl(getQMContext(),getQMEventLocaleManager(), getDatabaseManager());
		}
		return qmEventSharedPreferences;
	}

	@Override
	public boolean isContainerLoginEnable() {
		// Looks the logon component up by its key in the map built during component parsing; the
		// result is false when none is registered or its logon type is not ContainerLevel.
		final QMLogonComponent loginComponent = (QMLogonComponent) getQMComponentsByKey().get(
				QMLogonComponent.getComponentKey());
		return loginComponent != null && loginComponent.getLogonType()
				.equals(QMLogonComponent.LOGON_TYPE.ContainerLevel);
	}

	@Override public boolean isContainerQRCodeEnabled() {
		return isContainerQRCodeEnabled;
	}

	@Override public void setContainerQRCodeEnabled(
		boolean isContainerQRCodeEnabled) {
		this.isContainerQRCodeEnabled = isContainerQRCodeEnabled;
	}

	@Override public void setContainerAppId(String qpId) {
		// Writes the same appKey field the parser fills from the application element's appKey
		// attribute.
		appKey = qpId;
	}

	@Override public QMContainerNotificationProvider getNotificationProvider() {
		// Created once from the event shared preferences and reused on later calls.
		if (qmContainerNotificationProvider == null) {
			qmContainerNotificationProvider = new QMContainerNotificationProvider(getEventSharedPreferences());
		}
		return qmContainerNotificationProvider;
	}
}
