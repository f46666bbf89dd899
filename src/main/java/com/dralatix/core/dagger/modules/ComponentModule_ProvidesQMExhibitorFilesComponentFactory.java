/*
 * Provides QMExhibitorFilesComponent: each get forwards the QMQuickEvent that quickEventProvider
 * currently returns to ComponentModule.providesQMExhibitorFilesComponent and hands back the
 * non-null result. Repeated gets call both again, so any reuse of instances lies with the module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMExhibitorFilesComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMExhibitorFilesComponentFactory implements Factory<QMExhibitorFilesComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMExhibitorFilesComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Assertions are usually off at runtime, so a null argument here typically surfaces later, on
    // the first get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMExhibitorFilesComponent get() {  
    // A null result is converted into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesQMExhibitorFilesComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMExhibitorFilesComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMExhibitorFilesComponentFactory(module, quickEventProvider);
  }
}
