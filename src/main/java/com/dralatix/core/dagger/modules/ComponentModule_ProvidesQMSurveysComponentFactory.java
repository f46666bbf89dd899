/*
 * Connects ComponentModule's surveys provision method to Dagger's Factory contract. Only the
 * module and the event provider are stored; each get obtains the event, gets the component through
 * the module and rejects a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMSurveysComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMSurveysComponentFactory implements Factory<QMSurveysComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSurveysComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Checked only when assertions are enabled; without them a null reaches the field and surfaces
    // as a NullPointerException on the first get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSurveysComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQMSurveysComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, typed as Factory.
   */
  public static Factory<QMSurveysComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMSurveysComponentFactory(module, quickEventProvider);
  }
}
