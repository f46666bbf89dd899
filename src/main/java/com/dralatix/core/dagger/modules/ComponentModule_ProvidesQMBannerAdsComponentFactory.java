/*
 * Resolves QMBannerAdsComponent for the graph by chaining two lookups: quickEventProvider yields
 * the QMQuickEvent, and ComponentModule.providesQMBannerAdsComponent maps that event to the
 * component. Nothing is stored between calls apart from the two references.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMBannerAdsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMBannerAdsComponentFactory implements Factory<QMBannerAdsComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMBannerAdsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts run only with assertions enabled; without them a null argument fails later,
    // inside get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMBannerAdsComponent get() {  
    // A null from the module is rejected here with a NullPointerException and the message below.
    return Preconditions.checkNotNull(
        module.providesQMBannerAdsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMBannerAdsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMBannerAdsComponentFactory(module, quickEventProvider);
  }
}
