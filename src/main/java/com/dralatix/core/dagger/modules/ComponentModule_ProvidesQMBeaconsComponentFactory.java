/*
 * Hands out QMBeaconsComponent by calling ComponentModule.providesQMBeaconsComponent with the
 * QMQuickEvent that quickEventProvider returns at the time of each get. The factory itself keeps
 * no event between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMBeaconsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMBeaconsComponentFactory implements Factory<QMBeaconsComponent> {
  /**
   * Module whose provides method builds or returns the component; held for the factory's whole
   * lifetime.
   */
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMBeaconsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMBeaconsComponent get() {  
    // A null from the module fails fast as a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providesQMBeaconsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMBeaconsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMBeaconsComponentFactory(module, quickEventProvider);
  }
}
