/*
 * Holds the context in a public final field that receivers read directly; subclasses add their own
 * data, such as a progress value or an update type.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Base of the data update events posted on the QMEventBus: the database context (app id and
 * locale) of the update, which receivers compare with their own.
 */
public abstract class DataUpdateEvent {

    public final QMDBContext qmContext;

    public DataUpdateEvent(QMDBContext qmDBContext) {
        qmContext = qmDBContext;
    }
}
