package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Base for poll messages; every subclass reports the voting-service identifier, not a poll
 * identifier, as its service name.
 */
public abstract class PollServiceMessage extends ServiceMessage {
	public PollServiceMessage() {
		super();
	}

	@Override
	public String getServiceName() {
		return ServiceIdentifiers.VOTING_SERVICE_IDENTIFIER;
	}
}
