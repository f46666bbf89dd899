/*
 * Lets Dagger obtain QMWebViewComponent through a Factory that forwards to ComponentModule's web
 * view provision method. It stores no component; every get requests the event afresh and passes it
 * to the module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMWebViewComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMWebViewComponentFactory implements Factory<QMWebViewComponent> {
  private final ComponentModule module;

  /**
   * Only read inside get, never at construction.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMWebViewComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Checked only with assertions enabled.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMWebViewComponent get() {  
    // NullPointerException with this message is thrown when the module returns null, so injected
    // classes never receive null.
    return Preconditions.checkNotNull(
        module.providesQMWebViewComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMWebViewComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMWebViewComponentFactory(module, quickEventProvider);
  }
}
