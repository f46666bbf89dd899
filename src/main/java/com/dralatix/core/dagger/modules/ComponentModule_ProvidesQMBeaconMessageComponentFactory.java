/*
 * Provides QMBeaconMessageComponent to injection sites. On each get the factory fetches a
 * QMQuickEvent from its provider and forwards it to
 * ComponentModule.providesQMBeaconMessageComponent; whether that method reuses an earlier instance
 * is up to the module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMBeaconMessageComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMBeaconMessageComponentFactory implements Factory<QMBeaconMessageComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMBeaconMessageComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMBeaconMessageComponent get() {  
    // The event provider is invoked before the module method, and a null return is converted into
    // a NullPointerException rather than passed on.
    return Preconditions.checkNotNull(
        module.providesQMBeaconMessageComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor.
   */
  public static Factory<QMBeaconMessageComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMBeaconMessageComponentFactory(module, quickEventProvider);
  }
}
