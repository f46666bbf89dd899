/*
 * Supplies DataUpdateStatusReporter by fetching the current QMQuickEvent and passing it to
 * DataUpdaterModule.providesReporter.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.DataUpdateStatusReporter;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataUpdaterModule_ProvidesReporterFactory implements Factory<DataUpdateStatusReporter> {
  private final DataUpdaterModule module;
  private final Provider<QMQuickEvent> quickEventProvider;

  /**
   * The asserts take effect only with assertions enabled.
   */
  public DataUpdaterModule_ProvidesReporterFactory(DataUpdaterModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public DataUpdateStatusReporter get() {  
    // The module constructs a new reporter each time, so every get() yields a distinct reporter.
    // Each one is bound to whatever QMQuickEvent the provider returns at that moment, and a null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesReporter(quickEventProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<DataUpdateStatusReporter> create(DataUpdaterModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new DataUpdaterModule_ProvidesReporterFactory(module, quickEventProvider);
  }
}
