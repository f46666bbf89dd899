package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Creates the components of a quick event from the name and key the configuration gives them.
 */
public interface QMComponentFactory {

    /**
     * Creates the component for a name alone.
     *
     * @return the new component, or null when no component class fits the name.
     */
    QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, String componentName);

    /**
     * Creates the component for a name and a key; either may be empty.
     *
     * @return the new component, or null when no component class fits them.
     */
    QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, String componentName, String componentKey);
}
