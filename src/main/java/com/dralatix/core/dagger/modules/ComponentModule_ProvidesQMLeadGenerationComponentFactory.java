/*
 * Builds a QMLeadGenerationComponent on demand: each get reads the QMQuickEvent from the injected
 * provider and passes it to ComponentModule.providesQMLeadGenerationComponent, and the factory
 * keeps no instance of its own.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMLeadGenerationComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMLeadGenerationComponentFactory implements Factory<QMLeadGenerationComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMLeadGenerationComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts run only when JVM assertions are enabled; without them a null module or
    // provider is stored here and fails with a NullPointerException at the first get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMLeadGenerationComponent get() {  
    // A null result throws NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.providesQMLeadGenerationComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMLeadGenerationComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMLeadGenerationComponentFactory(module, quickEventProvider);
  }
}
