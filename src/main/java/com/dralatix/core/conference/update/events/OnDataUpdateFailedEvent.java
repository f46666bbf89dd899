/*
 * A data update event that also carries the exception explaining why the update failed.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateFailedEvent extends DataUpdateEvent {
    private final Exception exception;

    public OnDataUpdateFailedEvent(QMDBContext qmDBContext, Exception e) {
        super(qmDBContext);
        exception = e;
    }

    public Exception getException() {
        return exception;
    }
}
