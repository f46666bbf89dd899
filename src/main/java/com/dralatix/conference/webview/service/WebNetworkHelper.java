package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.NetworkManagerException;

import java.util.Map;

/**
 * Network calls of the web view component.
 */
public interface WebNetworkHelper {

	/**
	 * The response headers of a HEAD request to the url.
	 */
	Map<String, String> getHTTPHead(String url) throws NetworkManagerException;
}
