/*
 * Bridges ComponentModule.providesQMTwitterComponent to the Factory interface Dagger uses for
 * injection. Wiring calls create or the constructor once with the module and an event provider;
 * every later get pulls the current event from that provider and passes it to the module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMTwitterComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMTwitterComponentFactory implements Factory<QMTwitterComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMTwitterComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMTwitterComponent get() {  
    // A null from the module is rejected with NullPointerException rather than injected.
    return Preconditions.checkNotNull(
        module.providesQMTwitterComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; each call builds a new factory.
   */
  public static Factory<QMTwitterComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMTwitterComponentFactory(module, quickEventProvider);
  }
}
