/*
 * Feeds QMCommunityComponent into the dependency graph. Every get first obtains a QMQuickEvent
 * from quickEventProvider and then calls ComponentModule.providesQMCommunityComponent with it; the
 * module decides whether the instance is new or reused.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMCommunityComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMCommunityComponentFactory implements Factory<QMCommunityComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMCommunityComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMCommunityComponent get() {  
    // A null component is never returned: Preconditions.checkNotNull throws NullPointerException
    // with the message below instead.
    return Preconditions.checkNotNull(
        module.providesQMCommunityComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper that wraps the same two arguments in a new factory on every call.
   */
  public static Factory<QMCommunityComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMCommunityComponentFactory(module, quickEventProvider);
  }
}
