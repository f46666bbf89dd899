package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies QMMultiEventManager from MultiEventModule.providesMultiEventManager.
 */
public final class MultiEventModule_ProvidesMultiEventManagerFactory implements Factory<QMMultiEventManager> {
  private final MultiEventModule module;

  /**
   * The assert is checked only when assertions are enabled.
   */
  public MultiEventModule_ProvidesMultiEventManagerFactory(MultiEventModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public QMMultiEventManager get() {  
    // Returns the single manager the module created in its constructor, so repeated calls give the
    // same object.
    return Preconditions.checkNotNull(
        module.providesMultiEventManager(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMMultiEventManager> create(MultiEventModule module) {  
    return new MultiEventModule_ProvidesMultiEventManagerFactory(module);
  }
}
