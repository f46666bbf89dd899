/*
 * Provides QMGamificationComponent on demand. The factory obtains the current QMQuickEvent from
 * quickEventProvider and gives it to ComponentModule.providesQMGamificationComponent, which
 * produces the component. Each get repeats this, with no state kept beyond the two constructor
 * arguments.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMGamificationComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMGamificationComponentFactory implements Factory<QMGamificationComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMGamificationComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts check for null only when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMGamificationComponent get() {  
    // A null return from the module triggers NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesQMGamificationComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMGamificationComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMGamificationComponentFactory(module, quickEventProvider);
  }
}
