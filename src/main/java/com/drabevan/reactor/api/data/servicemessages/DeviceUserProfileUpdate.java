/*
 * Meeting-service message wrapping one DeviceUserProfile, which can be turned into a Profile
 * through its toProfile method.
 */
package com.drabevan.reactor.api.data.servicemessages;

public class DeviceUserProfileUpdate extends MeetingServiceMessage {
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUserProfileUpdate";

	public DeviceUserProfile profile;

	@Override
	protected String getServerMessageClassName() {
		return DeviceUserProfileUpdate.SERVER_MESSAGE_CLASS_NAME;
	}
}
