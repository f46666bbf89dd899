/*
 * Supplies QMDocumentsComponent on each get by passing the QMQuickEvent from quickEventProvider to
 * ComponentModule.providesQMDocumentsComponent. Control runs provider, then module, then a null
 * check, and an exception from any step propagates to the caller of get.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMDocumentsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMDocumentsComponentFactory implements Factory<QMDocumentsComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMDocumentsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts take effect only when the runtime enables assertions.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMDocumentsComponent get() {  
    // checkNotNull rejects a null component with a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.providesQMDocumentsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor.
   */
  public static Factory<QMDocumentsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMDocumentsComponentFactory(module, quickEventProvider);
  }
}
