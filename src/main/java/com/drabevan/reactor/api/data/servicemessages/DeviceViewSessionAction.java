/*
 * Meeting-service action carrying a project id, a session id and an access code, all set through
 * the constructor. It differs from DeviceUnviewSessionAction only by the access code and its class
 * name.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceViewSessionAction extends MeetingServiceMessage {
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceViewSessionAction";

	public Integer projectId;
	public Integer sessionId;
	public String accessCode;

	public DeviceViewSessionAction(Integer projectId, Integer sessionId, String accessCode) {
		this.projectId = projectId;
		this.sessionId = sessionId;
		this.accessCode = accessCode;
	}

	@Override
	protected String getServerMessageClassName() {
		return DeviceViewSessionAction.SERVER_MESSAGE_CLASS_NAME;
	}
}
