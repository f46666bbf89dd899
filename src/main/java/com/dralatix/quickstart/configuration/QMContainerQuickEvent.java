/*
 * Adds container-level queries to the quick event: whether the app runs as a container, uses
 * container login or shows a QR code, plus its notification provider.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.container.QMContainerNotificationProvider;

public interface QMContainerQuickEvent extends QMQuickEvent {

	public boolean isContainerEnabled();

	public boolean isContainerLoginEnable();

	public boolean isContainerQRCodeEnabled();

	public void setContainerQRCodeEnabled(boolean isContainerQRCodeEnabled);

	public void setContainerAppId(String qpId);

	public QMContainerNotificationProvider getNotificationProvider();

}
