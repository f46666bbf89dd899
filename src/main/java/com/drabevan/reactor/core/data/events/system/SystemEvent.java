/*
 * Abstract, empty base that groups system events under ReactorEvent.
 */
package com.drabevan.reactor.core.data.events.system;

import com.drabevan.reactor.core.data.events.ReactorEvent;

public abstract class SystemEvent implements ReactorEvent {

}
