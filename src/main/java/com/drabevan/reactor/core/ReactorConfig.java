package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

public class ReactorConfig {
	private long projectJoinTimeout = 30000;
	private long sessionRequestTimeout = 20000;
	private long sendPollResponseTimeout = 20000;
	private long projectLeaveTimeout = 10000;
	private long discussionPostTimeout = 10000;
	private long discussionFetchTimeout = 20000;
	private long discussionJoinTimeout = 10000;
	private long discussionLeaveTimeout = 10000;
	private long saveProfileResponseTimeout = 20000;
	private long messageLikeTimeout = 20000;
	
	/**
	 * No setter exists for these two, or for messageLikeTimeout, so they keep their initial
	 * values; the extended one is readable only within this package.
	 */
	private long defaultRequestTimeout = 20000;
	private long extendedRequestTimeout = 60000;
	
	private String serverHost = null;
	private boolean useEncryption = false;
	private String appId = "";
	private String apiKey = null;
	private String developerSecret = null;
	/**
	 * While null, getServerUrl uses serverHost and verifyServerURL always returns true.
	 */
	private DynamicServerURLResolver serverUrlResolver = null;
	
	public ReactorConfig(String gateway_url, String gateway_port, boolean use_encryption, String app_id, String dev_key, String dev_secret) {
		setServerUrl(gateway_url, gateway_port);
		setUseEncryption(use_encryption);
		setAppId(app_id);
		setDeveloperKeys(dev_key, dev_secret);
	}
	
	public String getServerUrl(ServiceMessage service_message) {
		String fullUrl = serverHost;
		
		if(serverUrlResolver != null)
			fullUrl = serverUrlResolver.getServerUrl(service_message);
		
		if(useEncryption) {
			return "ssl://" + fullUrl;
		} else {
			return "socket://" + fullUrl;
		}
	}
	
	public void setServerUrl(String server_url, String server_port) {
		serverHost	= server_url;
		serverHost = serverHost.replace("http://", "");
		serverHost = serverHost.replace("https://", "");
		serverHost = serverHost + ":" + server_port;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String app_id) {
		appId = app_id;
	}
	
	public void setUseEncryption(boolean use_encryption) {
		useEncryption = use_encryption;
	}
	
	public String getApiKey() {
		return apiKey;
	}
	
	/**
	 * Package-private, so only classes in this package can read the secret.
	 */
	String getDeveloperSecret() {
		return developerSecret;
	}
	
	/**
	 * The key and secret are stored together; the constructor always calls this, so either stays
	 * null only if null was passed.
	 */
	public void setDeveloperKeys(String developer_key, String developer_secret) {
		apiKey = developer_key;
		developerSecret = developer_secret;
	}
	
	public void registerDynamicServerUrlResolver(DynamicServerURLResolver dynamic_server_url_resolver) {
		serverUrlResolver = dynamic_server_url_resolver;
	}

	public long getProjectJoinTimeout() {
		return projectJoinTimeout;
	}

	public void setProjectJoinTimeout(long timeout) {
		projectJoinTimeout = timeout;
	}
	
	public long getSendPollResponseTimeout() {
		return sendPollResponseTimeout;
	}

	public void setSendPollResponseTimeout(long send_poll_timeout) {
		sendPollResponseTimeout = send_poll_timeout;
	}

	public long getProjectLeaveTimeout() {
		return projectLeaveTimeout;
	}

	public void setProjectLeaveTimeout(long timeout) {
		projectLeaveTimeout = timeout;
	}
	
	public long getSessionRequestTimeout() {
		return sessionRequestTimeout;
	}

	public void setSessionRequestTimeout(long timeout) {
		sessionRequestTimeout = timeout;
	}
	
	public long getDiscussionPostTimeout() {
		return discussionPostTimeout;
	}

	public void setDiscussionPostTimeout(long timeout) {
		discussionPostTimeout = timeout;
	}
	
	public long getDiscussionFetchTimeout() {
		return discussionFetchTimeout;
	}

	public void setDiscussionFetchTimeout(long timeout) {
		discussionFetchTimeout = timeout;
	}
	
	public long getDiscussionJoinTimeout() {
		return discussionJoinTimeout;
	}

	public void setDiscussionJoinTimeout(long timeout) {
		discussionJoinTimeout = timeout;
	}
	
	public long getDiscussionLeaveTimeout() {
		return discussionLeaveTimeout;
	}

	public void setDiscussionLeaveTimeout(long timeout) {
		discussionLeaveTimeout = timeout;
	}

	public long getSaveProfileResponseTimeout() {
		return saveProfileResponseTimeout;
	}

	public void setSaveProfileResponseTimeout(long save_profile_timeout) {
		saveProfileResponseTimeout = save_profile_timeout;
	}

	public long getMessageLikeTimeout() {
		return messageLikeTimeout;
	}
	
	public long getDefaultRequestTimeout() {
		return defaultRequestTimeout;
	}
	
	long getExtendedRequestTimeout() {
		return extendedRequestTimeout;
	}
	
	/**
	 * With a resolver, its answer decides whether current_url is still valid for the message;
	 * without one, any URL is accepted.
	 */
	public boolean verifyServerURL(String current_url, ServiceMessage service_message) {
		if(serverUrlResolver != null)
			return serverUrlResolver.verifyServerUrl(current_url, service_message); 
		
		return true;
	}
}
