/*
 * Hands out QMMyScheduleComponent values by fetching the QMQuickEvent from its provider on every
 * get and forwarding it to the module's providesQMMyScheduleComponent method; nothing is stored
 * between calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMMyScheduleComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMMyScheduleComponentFactory implements Factory<QMMyScheduleComponent> {
  private final ComponentModule module;

  /**
   * Queried afresh on each get, so the module receives whatever event the provider returns at that
   * moment.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMMyScheduleComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMMyScheduleComponent get() {  
    // The event is fetched before the module is called; a null from the module raises
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesQMMyScheduleComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMMyScheduleComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMMyScheduleComponentFactory(module, quickEventProvider);
  }
}
