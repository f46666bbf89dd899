/*
 * Wraps ComponentModule.providesQMWelcomeVideoComponent in Dagger's Factory interface. The factory
 * is built once with a module and an event provider, and each get combines them: the provider's
 * current event goes to the module, whose result is returned after a null check.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMWelcomeVideoComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMWelcomeVideoComponentFactory implements Factory<QMWelcomeVideoComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMWelcomeVideoComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts run only with assertions enabled, so in a normal run a null argument is kept
    // and fails at the first get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMWelcomeVideoComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQMWelcomeVideoComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMWelcomeVideoComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMWelcomeVideoComponentFactory(module, quickEventProvider);
  }
}
