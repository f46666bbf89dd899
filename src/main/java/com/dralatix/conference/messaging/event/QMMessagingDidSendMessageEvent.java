package com.dralatix.conference.messaging.event;

/**
 * Marker event with no payload, posted after a message was sent through the messaging component,
 * so that the sent folder fetches it.
 */
public class QMMessagingDidSendMessageEvent {
}
