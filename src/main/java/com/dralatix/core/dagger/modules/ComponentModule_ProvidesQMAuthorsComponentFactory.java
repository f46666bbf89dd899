/*
 * Builds QMAuthorsComponent instances on demand for injection. get resolves the event through
 * quickEventProvider first and only then calls ComponentModule.providesQMAuthorsComponent with it,
 * so a throwing provider means the module is never reached.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMAuthorsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMAuthorsComponentFactory implements Factory<QMAuthorsComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMAuthorsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMAuthorsComponent get() {  
    // Preconditions.checkNotNull turns a null from the module into a NullPointerException, so
    // consumers never receive null.
    return Preconditions.checkNotNull(
        module.providesQMAuthorsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static construction helper; every call yields a new factory wrapping the given module and
   * provider.
   */
  public static Factory<QMAuthorsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMAuthorsComponentFactory(module, quickEventProvider);
  }
}
