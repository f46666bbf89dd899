package com.dralatix.conference.messaging.event;

/**
 * Marker event with no payload, posted when a message was sent or queued for sending; the game
 * center awards the "message" activity for it.
 */
public class QMMessagingCalledSendMessageEvent {
}
