/*
 * Abstract common base for all poll events, adding nothing to ReactorEvent.
 */
package com.drabevan.reactor.api.data.events.poll;

import com.drabevan.reactor.core.data.events.ReactorEvent;

public abstract class PollEvent implements ReactorEvent {
	
	public PollEvent() {
		super();
	}

}
