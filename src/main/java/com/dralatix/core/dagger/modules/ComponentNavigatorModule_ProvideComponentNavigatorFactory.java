/*
 * Supplies QMComponentNavigator on request. It pulls a QMComponentNavigatorImpl from its provider
 * and passes it through the module's provideComponentNavigator method.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentNavigatorModule_ProvideComponentNavigatorFactory implements Factory<QMComponentNavigator> {
  private final ComponentNavigatorModule module;
  private final Provider<QMComponentNavigatorImpl> componentNavigatorProvider;

  /**
   * The asserts only run when the JVM has assertions enabled. Otherwise a null argument is stored
   * and fails later, inside get().
   */
  public ComponentNavigatorModule_ProvideComponentNavigatorFactory(ComponentNavigatorModule module, Provider<QMComponentNavigatorImpl> componentNavigatorProvider) {  
    assert module != null;
    this.module = module;
    assert componentNavigatorProvider != null;
    this.componentNavigatorProvider = componentNavigatorProvider;
  }

  @Override
  public QMComponentNavigator get() {  
    // Each call fetches a new value from the provider and calls the module again, so nothing is
    // cached here. A null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideComponentNavigator(componentNavigatorProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<QMComponentNavigator> create(ComponentNavigatorModule module, Provider<QMComponentNavigatorImpl> componentNavigatorProvider) {  
    return new ComponentNavigatorModule_ProvideComponentNavigatorFactory(module, componentNavigatorProvider);
  }
}
