package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Lets callers choose the server per message. Both stored URLs are "host:port" with no scheme,
 * e.g. "a" and "80" give "a:80".
 */
public abstract class DynamicServerURLResolver {
	protected String baseUrl;
	protected String fallbackUrl;

	public DynamicServerURLResolver(String base_url, String base_port, String fallback_url, String fallback_port) {
		baseUrl = base_url + ":" + base_port;
		fallbackUrl = fallback_url + ":" + fallback_port;
	}
	
	public abstract String getServerUrl(ServiceMessage message);
	/**
	 * Returning false reports that current_url no longer fits the message.
	 */
	public abstract boolean verifyServerUrl(String current_url, ServiceMessage message);
}
