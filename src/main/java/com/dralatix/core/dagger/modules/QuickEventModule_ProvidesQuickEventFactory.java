/*
 * Supplies the QMQuickEvent by calling QuickEventModule.providesQuickEvent on each get(), which
 * returns the event the module was built with.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QuickEventModule_ProvidesQuickEventFactory implements Factory<QMQuickEvent> {
  private final QuickEventModule module;

  public QuickEventModule_ProvidesQuickEventFactory(QuickEventModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public QMQuickEvent get() {  
    // A module constructed with a null event does not fail at construction; it throws
    // NullPointerException here on the first get().
    return Preconditions.checkNotNull(
        module.providesQuickEvent(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMQuickEvent> create(QuickEventModule module) {
    return new QuickEventModule_ProvidesQuickEventFactory(module);
  }
}
