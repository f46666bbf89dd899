/*
 * Declares only the registration pair; each subclass decides how it joins and leaves the bus, and
 * the two calls come in matching pairs.
 */
package com.dralatix.core.conference.update.eventReceiver;

/**
 * A receiver of QMEventBus events: it gets them only between registerToListenForEvents and
 * unregisterToListenForEvents, which an activity calls as it starts and stops.
 */
public abstract class QMEventBusReceiverBase {

	public abstract void registerToListenForEvents();

	public abstract void unregisterToListenForEvents();
}
