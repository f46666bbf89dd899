/*
 * Abstract base for service messages, supplying the server class name and service name that the
 * converter uses to address outgoing packets.
 */
package com.drabevan.reactor.core.data.servicemessages;

public abstract class ServiceMessage {
	protected abstract String getServerMessageClassName();
	protected abstract String getServiceName();
}
