/*
 * Exposes ComponentModule.providesQMTellAFriendComponent to the graph as a Factory of
 * QMTellAFriendComponent. Each get runs the same three steps in order: fetch the event, call the
 * module with it, and fail if the module returned null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMTellAFriendComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMTellAFriendComponentFactory implements Factory<QMTellAFriendComponent> {
  private final ComponentModule module;

  /**
   * Consulted on every call, so the module receives whichever event the provider supplies at that
   * moment.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMTellAFriendComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMTellAFriendComponent get() {  
    // The null check turns a missing component into an immediate NullPointerException here.
    return Preconditions.checkNotNull(
        module.providesQMTellAFriendComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMTellAFriendComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMTellAFriendComponentFactory(module, quickEventProvider);
  }
}
