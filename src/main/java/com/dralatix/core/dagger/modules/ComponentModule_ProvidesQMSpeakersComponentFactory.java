/*
 * Adapts ComponentModule's speakers provision method to Dagger's Factory type, so the graph can
 * ask for QMSpeakersComponent without knowing the module. Nothing is cached here: each get reads
 * the event provider again and passes that event on.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMSpeakersComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMSpeakersComponentFactory implements Factory<QMSpeakersComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSpeakersComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Runs only with assertions enabled; otherwise a null module is stored and fails when get
    // first calls it.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSpeakersComponent get() {  
    // A null result throws NullPointerException with this message instead of reaching the injected
    // class.
    return Preconditions.checkNotNull(
        module.providesQMSpeakersComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMSpeakersComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMSpeakersComponentFactory(module, quickEventProvider);
  }
}
