/*
 * Supplies QMGalleryComponent to the dependency graph. A get call first retrieves the QMQuickEvent
 * from quickEventProvider, then passes it to ComponentModule.providesQMGalleryComponent, and
 * finally rejects a null result, so callers receive either a component or an exception.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMGalleryComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMGalleryComponentFactory implements Factory<QMGalleryComponent> {
  private final ComponentModule module;

  /**
   * Consulted lazily, once per get, not when the factory is constructed.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMGalleryComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMGalleryComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQMGalleryComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor; it returns a new factory on every call.
   */
  public static Factory<QMGalleryComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMGalleryComponentFactory(module, quickEventProvider);
  }
}
