/*
 * Hands the dependency graph a Context by calling AndroidModule.providesContext on every get, and
 * fails fast with a NullPointerException if that returns null.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the graph's Context: the Application held by the module.
 */
public final class AndroidModule_ProvidesContextFactory implements Factory<Context> {
  private final AndroidModule module;

  public AndroidModule_ProvidesContextFactory(AndroidModule module) {  
    // This assert only fires when the runtime has assertions enabled; otherwise a null module
    // surfaces at the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    return Preconditions.checkNotNull(
        module.providesContext(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AndroidModule module) {  
    return new AndroidModule_ProvidesContextFactory(module);
  }
}
