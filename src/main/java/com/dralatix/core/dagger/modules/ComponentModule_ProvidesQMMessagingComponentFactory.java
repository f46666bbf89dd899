/*
 * Builds a QMMessagingComponent on demand: each get reads the QMQuickEvent from the injected
 * provider and passes it to ComponentModule.providesQMMessagingComponent, and the factory keeps no
 * instance of its own.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMMessagingComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMMessagingComponentFactory implements Factory<QMMessagingComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMMessagingComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts run only when JVM assertions are enabled; without them a null module or
    // provider is stored here and fails with a NullPointerException at the first get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMMessagingComponent get() {  
    // A null result throws NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.providesQMMessagingComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMMessagingComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMMessagingComponentFactory(module, quickEventProvider);
  }
}
