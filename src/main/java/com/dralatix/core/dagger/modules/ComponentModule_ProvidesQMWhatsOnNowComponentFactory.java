/*
 * Provides QMWhatsOnNowComponent to the graph by forwarding to ComponentModule's what's-on-now
 * provision method. No component is held between calls; get reads the event provider each time, so
 * the module receives the event current at that call.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMWhatsOnNowComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMWhatsOnNowComponentFactory implements Factory<QMWhatsOnNowComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMWhatsOnNowComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMWhatsOnNowComponent get() {  
    // checkNotNull throws NullPointerException with the message when the module returns null,
    // instead of passing null to the injection site.
    return Preconditions.checkNotNull(
        module.providesQMWhatsOnNowComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMWhatsOnNowComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMWhatsOnNowComponentFactory(module, quickEventProvider);
  }
}
