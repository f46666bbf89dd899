/*
 * Makes ComponentModule's tracks provision method available as a Dagger Factory of
 * QMTracksComponent. The factory holds only the module and the event provider, both final, and
 * reads the event again on each get.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMTracksComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMTracksComponentFactory implements Factory<QMTracksComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMTracksComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // Skipped unless assertions are enabled, so a null module is not rejected here but fails later
    // in get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMTracksComponent get() {  
    // Throws NullPointerException with the message below when the module returns null.
    return Preconditions.checkNotNull(
        module.providesQMTracksComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMTracksComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMTracksComponentFactory(module, quickEventProvider);
  }
}
