/*
 * Resolves QMExhibitorsComponent for the graph in two steps per get: fetch the QMQuickEvent from
 * quickEventProvider, then call ComponentModule.providesQMExhibitorsComponent with it. The factory
 * can be built without touching the provider.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMExhibitorsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMExhibitorsComponentFactory implements Factory<QMExhibitorsComponent> {
  private final ComponentModule module;

  /**
   * Source of the event argument; it is consulted on each get, never in the constructor.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMExhibitorsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMExhibitorsComponent get() {  
    // A null returned from the module ends in a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesQMExhibitorsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the arguments in a new factory.
   */
  public static Factory<QMExhibitorsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMExhibitorsComponentFactory(module, quickEventProvider);
  }
}
