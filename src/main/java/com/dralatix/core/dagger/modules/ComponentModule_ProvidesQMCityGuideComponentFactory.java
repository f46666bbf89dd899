/*
 * Supplies QMCityGuideComponent: get pulls the current QMQuickEvent from quickEventProvider,
 * passes it to ComponentModule.providesQMCityGuideComponent and returns the result after a null
 * check. The factory keeps only its constructor arguments, so repeated gets repeat both calls.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMCityGuideComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMCityGuideComponentFactory implements Factory<QMCityGuideComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMCityGuideComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts guard the two references only when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMCityGuideComponent get() {  
    // checkNotNull throws NullPointerException with the message below when the module returns
    // null.
    return Preconditions.checkNotNull(
        module.providesQMCityGuideComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMCityGuideComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMCityGuideComponentFactory(module, quickEventProvider);
  }
}
