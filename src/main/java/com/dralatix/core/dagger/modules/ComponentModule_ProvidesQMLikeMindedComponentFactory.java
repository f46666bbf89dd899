/*
 * Supplies QMLikeMindedComponent to the graph by delegating every get to ComponentModule, passing
 * the QMQuickEvent its provider yields at that call.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMLikeMindedComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMLikeMindedComponentFactory implements Factory<QMLikeMindedComponent> {
  /**
   * Shared module whose providesQMLikeMindedComponent builds each returned value; this factory
   * never constructs the component itself.
   */
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMLikeMindedComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Checked only with JVM assertions enabled; otherwise a null here goes unnoticed until get
    // dereferences it.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMLikeMindedComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQMLikeMindedComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, but typed as Factory so callers depend only on get.
   */
  public static Factory<QMLikeMindedComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMLikeMindedComponentFactory(module, quickEventProvider);
  }
}
