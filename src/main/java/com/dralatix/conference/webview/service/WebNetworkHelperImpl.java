/*
 * Fetches HTTP response headers for a URL through the shared network manager. Each call builds a
 * new NetworkContext carrying the current app id, an empty callback key and caching turned off,
 * then returns the manager's header map as-is.
 */
package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.util.Map;

/**
 * Implementation helper for the QMWebView networking payloads
 * 
 *
 */
public class WebNetworkHelperImpl implements WebNetworkHelper {
	private QMContextProvider qmContextProvider; 
	
    NetworkManagerInterface networkManager;
	
	public WebNetworkHelperImpl(QMContextProvider qmContextProvider, NetworkManagerInterface networkManager) {
		this.qmContextProvider = qmContextProvider;
		this.networkManager = networkManager;
	}

	@Override
	public Map<String, String> getHTTPHead(String url) throws NetworkManagerException {
		NetworkContext networkContext = new NetworkContext();
		// The app id is read from the provider on every call, not captured at construction.
		networkContext.setAppId(qmContextProvider.getQMContext().getAppId());
		networkContext.callbackKey = "";
		// Caching is off, so each call asks the network manager afresh instead of reusing an
		// earlier header result.
		networkContext.cacheRequired = false;
		Map<String, String> resultMap = networkManager.getHTTPHead(url, networkContext);
		return resultMap;
	}

}
