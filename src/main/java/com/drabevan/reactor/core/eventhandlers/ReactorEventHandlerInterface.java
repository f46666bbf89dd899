/*
 * Callback contract: one method receives each ReactorEvent delivered.
 */
package com.drabevan.reactor.core.eventhandlers;

import com.drabevan.reactor.core.data.events.ReactorEvent;

public interface ReactorEventHandlerInterface {
    void handleEvent( ReactorEvent event );
}
