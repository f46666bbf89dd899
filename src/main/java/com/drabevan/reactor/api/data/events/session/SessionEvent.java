/*
 * Abstract common base for all session events, adding nothing to ReactorEvent.
 */
package com.drabevan.reactor.api.data.events.session;

import com.drabevan.reactor.core.data.events.ReactorEvent;

public abstract class SessionEvent implements ReactorEvent {

	public SessionEvent() {
		super();
	}

}
