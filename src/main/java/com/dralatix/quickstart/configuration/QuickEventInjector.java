/*
 * Contract for objects that expose a QuickEventComponent.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.dagger.subcomponents.QuickEventComponent;

public interface QuickEventInjector {

    public QuickEventComponent getQuickEventComponent();
}
