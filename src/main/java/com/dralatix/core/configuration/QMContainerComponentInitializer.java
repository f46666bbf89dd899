/*
 * Contract for setting up the container event's fixed components; implementations receive the
 * Android Context and the event to register them on.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Creates and registers the components that the container event always has, whatever its XML
 * declares.
 */
public interface QMContainerComponentInitializer {

    void initializeComponents(Context context, QMQuickEvent qmQuickEvent);
}
