package com.dralatix.conference.messaging.event;

/**
 * Marker event with no payload, posted after an inbox message was marked as read, so that the
 * message lists and the unread counts are drawn again.
 */
public class QMMessagingDidReadMessagesEvent {
}
