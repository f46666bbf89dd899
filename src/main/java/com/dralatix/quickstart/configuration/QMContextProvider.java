/*
 * Gives code an event's context and its locale accessor through one object.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

/**
 * Supplies the context of an event and read access to its locale settings.
 */
public interface QMContextProvider {
    QMContext getQMContext();

    QMLocaleAccessor getQMLocaleAccessor();
}
