/*
 * Gives the graph QMDisclaimerComponent on request. The factory looks up the current QMQuickEvent
 * through quickEventProvider and lets ComponentModule.providesQMDisclaimerComponent turn it into
 * the component, then checks the result for null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMDisclaimerComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMDisclaimerComponentFactory implements Factory<QMDisclaimerComponent> {
  private final ComponentModule module;

  /**
   * Queried on every get rather than once, so each call sees whatever event the provider returns
   * at that moment.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMDisclaimerComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMDisclaimerComponent get() {  
    // A null return raises NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesQMDisclaimerComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on each call.
   */
  public static Factory<QMDisclaimerComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMDisclaimerComponentFactory(module, quickEventProvider);
  }
}
