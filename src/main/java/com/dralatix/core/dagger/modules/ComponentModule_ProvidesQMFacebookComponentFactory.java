/*
 * Hands out QMFacebookComponent by delegating each get to
 * ComponentModule.providesQMFacebookComponent, using the QMQuickEvent that quickEventProvider
 * supplies at that moment. The factory caches nothing of its own.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMFacebookComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMFacebookComponentFactory implements Factory<QMFacebookComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMFacebookComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    // These asserts run only when the runtime has assertions enabled; otherwise a null reference
    // fails at the first get.
    assert module != null;
    this.module = module;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMFacebookComponent get() {  
    // Preconditions.checkNotNull throws NullPointerException with the message below if the module
    // returns null.
    return Preconditions.checkNotNull(
        module.providesQMFacebookComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMFacebookComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMFacebookComponentFactory(module, quickEventProvider);
  }
}
