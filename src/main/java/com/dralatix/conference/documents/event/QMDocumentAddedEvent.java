package com.dralatix.conference.documents.event;

/**
 * Carries no data; posted after a document was added to My Documents (a game activity).
 */
public class QMDocumentAddedEvent {
}
