/*
 * Meeting-service status message holding a joined flag, project and session ids, answer status and
 * a nested DeviceSessionPollState that can build a Poll.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceSessionStatus extends MeetingServiceMessage {
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionStatusVer2";

	public boolean joined;
	public Integer projectId;
	public Integer sessionId;
	public DevicePollAnswerStatus pollAnswerStatus;
	public DeviceSessionPollState pollState;

	@Override
	public String getServerMessageClassName() {
		return DeviceSessionStatus.SERVER_MESSAGE_CLASS_NAME;
	}
}
