/*
 * A content manager extended with a project lifecycle. Connecting, disconnecting and reconnecting
 * are each a ServiceMessage action paired with a RequestResponseCallback.
 * CoreModule.getProjectManager returns whichever implementation setProjectManager stored.
 */
package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.module.ReactorContentManagerInterface;

public interface ProjectManagerInterface extends ReactorContentManagerInterface {
	public boolean hydrate();
	public ServiceMessage getConnectAction(String version);
	public RequestResponseCallback getConnectCallback(final String projectUuid, final OnCompleteCallback callback);
	public long getConnectionRequestTimeout();
	public Integer getProjectId();
	public boolean isAnonymousProject();
	public RequestResponseCallback getDisconnectCallback(final OnCompleteCallback callback);
	public ServiceMessage getDisconnectAction();
	public void disconnectFromProject(final OnCompleteCallback callback);
	public RequestResponseCallback getReconnectCallback(final OnCompleteCallback callback);
	public ServiceMessage getReconnectAction();
}
