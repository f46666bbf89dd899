/*
 * Adapts ComponentModule.providesQPPDFAnnotationComponent to the Factory interface, so Dagger can
 * inject QPPDFAnnotationComponent. The module and the event provider are the only state, both
 * final; the event is requested anew on each get and the module's result is null-checked before it
 * is returned.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.pdfannotation.QPPDFAnnotationComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QPPDFAnnotationComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQPPDFAnnotationComponentFactory implements Factory<QPPDFAnnotationComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQPPDFAnnotationComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Active only when assertions are enabled; otherwise a null module or provider is stored and
    // fails inside get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QPPDFAnnotationComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQPPDFAnnotationComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on each call.
   */
  public static Factory<QPPDFAnnotationComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQPPDFAnnotationComponentFactory(module, quickEventProvider);
  }
}
