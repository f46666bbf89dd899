/*
 * Turns ComponentModule's sponsors provision method into a Factory so Dagger can inject
 * QMSponsorsComponent on demand. get asks the event provider for the current event, hands it to
 * the module and returns the result after a null check; no instance is held between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMSponsorsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMSponsorsComponentFactory implements Factory<QMSponsorsComponent> {
  private final ComponentModule module;

  /**
   * Read on every get rather than once, so the factory never holds an earlier event.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSponsorsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSponsorsComponent get() {  
    // checkNotNull raises NullPointerException with the given message when the module returns
    // null.
    return Preconditions.checkNotNull(
        module.providesQMSponsorsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMSponsorsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMSponsorsComponentFactory(module, quickEventProvider);
  }
}
