/*
 * Event type with no fields; its class alone identifies the message.
 */
package com.dralatix.conference.mydocuments.event;

public class QMMyDocumentsSyncCompletedEvent {
}
