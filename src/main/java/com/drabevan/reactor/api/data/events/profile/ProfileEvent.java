/*
 * Abstract common base for all profile events, adding nothing to ReactorEvent.
 */
package com.drabevan.reactor.api.data.events.profile;

import com.drabevan.reactor.core.data.events.ReactorEvent;

public abstract class ProfileEvent implements ReactorEvent {

	public ProfileEvent() {
		super();
	}

}
