/*
 * Wraps ComponentModule.providesQMActivityFeedComponent as a Factory. Each get() fetches the
 * current QMQuickEvent from its provider, calls the module with it, and refuses a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMActivityFeedComponentFactory implements Factory<QMActivityFeedComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMActivityFeedComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMActivityFeedComponent get() {  
    // The event is fetched anew on every get(). Caching therefore depends only on the event's own
    // component maps inside ComponentModule, not on this factory.
    return Preconditions.checkNotNull(
        module.providesQMActivityFeedComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMActivityFeedComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMActivityFeedComponentFactory(module, quickEventProvider);
  }
}
