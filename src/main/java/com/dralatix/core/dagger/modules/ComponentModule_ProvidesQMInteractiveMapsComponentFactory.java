/*
 * Supplies QMInteractiveMapsComponent to the graph by delegating every get to ComponentModule,
 * passing the QMQuickEvent its provider yields at that call.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMInteractiveMapsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMInteractiveMapsComponentFactory implements Factory<QMInteractiveMapsComponent> {
  /**
   * Shared module whose providesQMInteractiveMapsComponent builds each returned value; this
   * factory never constructs the component itself.
   */
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMInteractiveMapsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Checked only with JVM assertions enabled; otherwise a null here goes unnoticed until get
    // dereferences it.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMInteractiveMapsComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQMInteractiveMapsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, but typed as Factory so callers depend only on get.
   */
  public static Factory<QMInteractiveMapsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMInteractiveMapsComponentFactory(module, quickEventProvider);
  }
}
