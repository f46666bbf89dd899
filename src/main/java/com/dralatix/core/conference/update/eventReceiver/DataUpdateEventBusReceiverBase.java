/*
 * Connects the data-update receivers to the shared QMEventBus singleton: registering adds this
 * instance to the bus and unregistering removes it. It also provides an empty handler for each
 * data-update event type. None of these base handlers carries @Subscribe, so a subclass gets an
 * event delivered only when its override adds that annotation. The database context given to the
 * constructor goes to the parent class, and subclasses read it back through getDBContext() to
 * filter events.
 */
package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateForceUpgradeEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;

public abstract class DataUpdateEventBusReceiverBase extends DataUpdateEventReceiverBase {

	public DataUpdateEventBusReceiverBase(QMDBContext dbContext) {
		super(dbContext);
	}

	/**
	 * Every call here should be matched by unregisterToListenForEvents when the owner stops
	 * listening, so that the same instance is not left on the bus.
	 */
	@Override
	public void registerToListenForEvents() {
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void unregisterToListenForEvents() {
		QMEventBus.getInstance().unregister(this);
	}

	// No-op defaults; subclasses override and subscribe to the events they handle.

	public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
	}

	/**
	 * This handler takes the check-start event even though its name says only check status;
	 * subclasses must use this exact signature to override it.
	 */
	public void onDataUpdateCheckStatusEvent(
			OnDataUpdateCheckStatusStartEvent event) {
	}

	public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {

	}

	public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
	}

	public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
	}

	public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
	}

	public void onEventProjectModified(OnQuickEventProjectModifiedEvent event)
	{
	}

	public void onDataUpdateParseFailedEvent(OnDataUpdateParseFailedEvent event)
	{
	}

	public void onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event)
	{
	}

	public void onDataUpdateForceUpgradeEvent(OnDataUpdateForceUpgradeEvent event) {
	}
}
