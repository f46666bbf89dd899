package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Base for discussion-service messages; every subclass reports the discussion identifier as its
 * service name.
 */
public abstract class DiscussionServiceMessage extends ServiceMessage {
	public DiscussionServiceMessage() {
		super();
	}

	@Override
	public String getServiceName() {
		return ServiceIdentifiers.DISCUSSION_SERVICE_IDENTIFIER;
	}
}
