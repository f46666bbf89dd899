/*
 * Abstract common base for all project events, adding nothing to ReactorEvent.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.core.data.events.ReactorEvent;

public abstract class ProjectEvent implements ReactorEvent {

	public ProjectEvent() {
		super();
	}

}
