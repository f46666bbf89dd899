/*
 * Unlike the other update events, this one does not extend DataUpdateEvent. It holds a QMContext
 * instead of a QMDBContext, next to the failing table's name and the message.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.QMContext;

/**
 * Posted when a table of a downloaded database could not be parsed, with the table and a message
 * to show.
 */
public class OnDataUpdateParseFailedEvent {

    public final QMContext qmContext;
    public final String tableName;
    public final String message;

    public OnDataUpdateParseFailedEvent(QMContext qmContext, String tableName, String message) {
        this.qmContext = qmContext;
        this.tableName = tableName;
        this.message = message;
    }
}
