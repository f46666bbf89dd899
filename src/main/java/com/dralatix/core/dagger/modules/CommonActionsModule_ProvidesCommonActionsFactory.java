/*
 * Dagger factory for CommonActionsModule. It has no dependencies, so each get call only invokes
 * the module method.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.qmactivity.QMCommonActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonActionsModule_ProvidesCommonActionsFactory implements Factory<QMCommonActions> {
  private final CommonActionsModule module;
  
  public CommonActionsModule_ProvidesCommonActionsFactory(CommonActionsModule module) {  
    assert module != null;
    this.module = module;
  }
  
  @Override
  public QMCommonActions get() {  
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.providesCommonActions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMCommonActions> create(CommonActionsModule module) {  
    return new CommonActionsModule_ProvidesCommonActionsFactory(module);
  }
}
