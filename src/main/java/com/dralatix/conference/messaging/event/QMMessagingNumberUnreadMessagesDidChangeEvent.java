/*
 * Passes the messaging component's key to the badge-holder change event constructor, so the event
 * is tagged with that component.
 */
package com.dralatix.conference.messaging.event;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;

public class QMMessagingNumberUnreadMessagesDidChangeEvent extends QMBadgeHolderChangedEvent {


    public QMMessagingNumberUnreadMessagesDidChangeEvent() {
        super(QMMessagingComponent.getComponentKey());
    }
}
