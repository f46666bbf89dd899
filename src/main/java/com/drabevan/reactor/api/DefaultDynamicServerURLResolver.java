/*
 * Picks a server host from the access code carried by a service message, and checks a connection
 * URL against that pick, using the base and fallback URLs kept by the superclass.
 */
package com.drabevan.reactor.api;

import com.drabevan.reactor.api.data.servicemessages.AccessCodeMessageInterface;
import com.drabevan.reactor.core.DynamicServerURLResolver;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

@SuppressWarnings("unused")
public class DefaultDynamicServerURLResolver extends DynamicServerURLResolver {

	public DefaultDynamicServerURLResolver(String base_url, String base_port, String fallback_url, String fallback_port) {
		super(base_url, base_port, fallback_url, fallback_port);
	}

	@Override
	public String getServerUrl(ServiceMessage service_message) {
		// Messages without an access code, including null, get fallbackUrl. A code starting with
		// "7" and a baseUrl of "host" gives "devices7-host"; an empty code makes charAt(0) throw.
		String customized_server_url = fallbackUrl;
		if (service_message != null) {
			if (service_message instanceof AccessCodeMessageInterface) {
				AccessCodeMessageInterface acmi = (AccessCodeMessageInterface) service_message;
				String access_code = acmi.getAccessCode();
				String cluster_identity = "" + access_code.charAt(0);
				customized_server_url = "devices" + cluster_identity + "-" + baseUrl;
			}
		}
		return customized_server_url;
	}

	@Override
	public boolean verifyServerUrl(String current_url, ServiceMessage service_message) {
		boolean verified = true;
		if (service_message instanceof AccessCodeMessageInterface) {
			String verification_url = getServerUrl(service_message);
			current_url = current_url.replace("ssl://", ""); //$NON-NLS-1$ //$NON-NLS-2$
			current_url = current_url.replace("socket://", ""); //$NON-NLS-1$ //$NON-NLS-2$
			verified = current_url.equals(verification_url);
		}
		return verified;
	}
}
