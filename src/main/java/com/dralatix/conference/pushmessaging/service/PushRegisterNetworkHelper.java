/*
 * Both calls report through a Boolean callback. Registering sends the key together with an access
 * token; unregistering sends only the key.
 */
package com.dralatix.conference.pushmessaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Network calls that register this device's push registration key with the event server, and
 * remove it again.
 */
public interface PushRegisterNetworkHelper {
	void registerPush(QMCallback<Boolean> qmCallback, String registrationKey, String accessToken);

	void unregisterPush(QMCallback<Boolean> qmCallback, String registrationKey);
}
