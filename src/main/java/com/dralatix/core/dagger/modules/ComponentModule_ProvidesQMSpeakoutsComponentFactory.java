/*
 * Wraps ComponentModule.providesQMSpeakoutsComponent as a Factory the graph can hold. The module
 * and event provider are fixed at construction, but the event itself is fetched anew on every get,
 * so successive calls may pass different events.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for QMSpeakoutsComponent. Each get delegates to the module, and the module's
 * per-event cache decides whether an instance is reused.
 */
public final class ComponentModule_ProvidesQMSpeakoutsComponentFactory implements Factory<QMSpeakoutsComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMSpeakoutsComponentFactory(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    // Like the check above, this assert is skipped unless the JVM enables assertions, which leaves
    // a null provider to fail inside get.
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMSpeakoutsComponent get() {  
    return Preconditions.checkNotNull(
        module.providesQMSpeakoutsComponent(quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, returned as the Factory interface type.
   */
  public static Factory<QMSpeakoutsComponent> create(ComponentModule module, Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMSpeakoutsComponentFactory(module, quickEventProvider);
  }
}
