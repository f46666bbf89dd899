/*
 * Supplies QMEventsComponent to injection sites by asking quickEventProvider for the current
 * QMQuickEvent and passing it to ComponentModule.providesQMEventsComponent. Apart from the module
 * and provider references, the factory keeps no state.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMEventsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMEventsComponentFactory implements Factory<QMEventsComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMEventsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMEventsComponent get() {  
    // The provider call comes first; a null from the module then surfaces as a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesQMEventsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation point that wraps the arguments in a new factory each time.
   */
  public static Factory<QMEventsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMEventsComponentFactory(module, quickEventProvider);
  }
}
