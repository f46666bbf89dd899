/*
 * Meeting-service message carrying a user id and a string property map.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.profile.Profile;

import java.util.Map;

public class DeviceUserProfile extends MeetingServiceMessage {
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUserProfile";

	public String userId;
	public Map<String, String> properties;

	@Override
	protected String getServerMessageClassName() {
		return DeviceUserProfile.SERVER_MESSAGE_CLASS_NAME;
	}

	/**
	 * Only the property map is passed on, so the user id is lost. The map is handed over as
	 * received, and this class never initializes it.
	 */
	public Profile toProfile() {
		return new Profile(this.properties);
	}
}
