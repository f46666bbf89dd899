/*
 * Supplies QMMultiEventDeepManager from MultiEventModule.providesDeepMultiEventManager, which
 * needs no other dependency.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MultiEventModule_ProvidesDeepMultiEventManagerFactory implements Factory<QMMultiEventDeepManager> {
  private final MultiEventModule module;

  /**
   * The assert runs only with assertions enabled.
   */
  public MultiEventModule_ProvidesDeepMultiEventManagerFactory(MultiEventModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public QMMultiEventDeepManager get() {  
    // Returns the module's stored manager. Every get() here yields the same object as the
    // QMMultiEventManager factory built on the same module instance.
    return Preconditions.checkNotNull(
        module.providesDeepMultiEventManager(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMMultiEventDeepManager> create(MultiEventModule module) {  
    return new MultiEventModule_ProvidesDeepMultiEventManagerFactory(module);
  }
}
