package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Base for meeting-service messages; every subclass reports the meeting identifier as its service
 * name.
 */
public abstract class MeetingServiceMessage extends ServiceMessage {
	public MeetingServiceMessage() {
		super();
	}

	@Override
	public String getServiceName() {
		return ServiceIdentifiers.MEETING_SERVICE_IDENTIFIER;
	}
}
