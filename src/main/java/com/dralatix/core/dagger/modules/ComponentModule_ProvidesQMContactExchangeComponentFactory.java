/*
 * Produces QMContactExchangeComponent for injection by delegating to
 * ComponentModule.providesQMContactExchangeComponent. The QMQuickEvent argument is fetched from
 * quickEventProvider inside each get, so building the factory never calls the provider.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMContactExchangeComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMContactExchangeComponentFactory implements Factory<QMContactExchangeComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMContactExchangeComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // With assertions disabled, a null module or provider passes here and only fails once get
    // dereferences it.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMContactExchangeComponent get() {  
    // A null from the module is turned into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesQMContactExchangeComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMContactExchangeComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMContactExchangeComponentFactory(module, quickEventProvider);
  }
}
