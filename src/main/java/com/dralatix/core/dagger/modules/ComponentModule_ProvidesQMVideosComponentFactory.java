/*
 * Serves QMVideosComponent to Dagger through the Factory interface by calling ComponentModule's
 * videos provision method. The order inside get is fixed: the event is obtained first, then passed
 * to the module, then the result is checked for null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMVideosComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMVideosComponentFactory implements Factory<QMVideosComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMVideosComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Does nothing unless the JVM runs with assertions on; a null module then fails with
    // NullPointerException at get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMVideosComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQMVideosComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMVideosComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMVideosComponentFactory(module, quickEventProvider);
  }
}
