/*
 * Presents ComponentModule's venues provision method as a Dagger Factory. Both collaborators are
 * final and set once; the event is not, since it is requested from its provider on every get and
 * handed straight to the module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMVenuesComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMVenuesComponentFactory implements Factory<QMVenuesComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMVenuesComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Effective only when assertions are enabled; otherwise nulls are accepted and fail later in
    // get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMVenuesComponent get() {  
    // Fails fast with NullPointerException if the module yields null.
    return Preconditions.checkNotNull(
        module.providesQMVenuesComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMVenuesComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMVenuesComponentFactory(module, quickEventProvider);
  }
}
