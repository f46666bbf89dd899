/*
 * Meeting-service action carrying a project id and a session id, both set only through the
 * constructor and tagged with its server class name.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceUnviewSessionAction extends MeetingServiceMessage {
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUnviewSessionAction";

	public Integer projectId;
	public Integer sessionId;

	public DeviceUnviewSessionAction(Integer projectId, Integer sessionId) {
		this.projectId = projectId;
		this.sessionId = sessionId;
	}

	@Override
	protected String getServerMessageClassName() {
		return DeviceUnviewSessionAction.SERVER_MESSAGE_CLASS_NAME;
	}
}
