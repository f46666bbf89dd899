/*
 * Dagger factory for AnalyticsModule's analytics-helper method. It holds the module and one
 * provider per dependency. Each get call reads fresh values from those providers and passes them
 * to the module method. The static create method is the entry point the graph uses to build it.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvidesAnalyticsHelperFactory implements Factory<QMAnalyticsHelper> {
  private final AnalyticsModule module;
  
  private final Provider<Context> contextProvider;
  
  private final Provider<QMQuickEvent> quickEventProvider;
  
  private final Provider<CacheNetworkHelper> helperProvider;
  
  public AnalyticsModule_ProvidesAnalyticsHelperFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<QMQuickEvent> quickEventProvider, Provider<CacheNetworkHelper> helperProvider) {  
    // These asserts run only when JVM assertions are enabled. Otherwise a null provider is stored
    // and fails only when get is called.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }
  
  @Override
  public QMAnalyticsHelper get() {  
    // The context, event and cache helper are requested in that order on every call. checkNotNull
    // throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.providesAnalyticsHelper(contextProvider.get(), quickEventProvider.get(), helperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMAnalyticsHelper> create(AnalyticsModule module, Provider<Context> contextProvider, Provider<QMQuickEvent> quickEventProvider, Provider<CacheNetworkHelper> helperProvider) {  
    return new AnalyticsModule_ProvidesAnalyticsHelperFactory(module, contextProvider, quickEventProvider, helperProvider);
  }
}
