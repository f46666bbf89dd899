/*
 * Supplies QMAttendeesComponent to the dependency graph. Each get asks quickEventProvider for the
 * current QMQuickEvent and hands it to ComponentModule.providesQMAttendeesComponent, so the event
 * is looked up on every call, not captured when the factory is built.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMAttendeesComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMAttendeesComponentFactory implements Factory<QMAttendeesComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMAttendeesComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMAttendeesComponent get() {  
    // A null result from the module throws NullPointerException with the message below instead of
    // reaching the injection site.
    return Preconditions.checkNotNull(
        module.providesQMAttendeesComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation point; each call returns a new factory holding the given module and provider.
   */
  public static Factory<QMAttendeesComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMAttendeesComponentFactory(module, quickEventProvider);
  }
}
