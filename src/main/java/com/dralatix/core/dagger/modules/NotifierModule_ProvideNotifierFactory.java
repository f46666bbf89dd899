/*
 * Supplies a Notifier by taking a Context from its provider and passing it to
 * NotifierModule.provideNotifier on each get(). That module method constructs a new NotifierImpl,
 * so every get() here yields a new Notifier.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.notification.Notifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotifierModule_ProvideNotifierFactory implements Factory<Notifier> {
  private final NotifierModule module;
  private final Provider<Context> contextProvider;

  public NotifierModule_ProvideNotifierFactory(
      NotifierModule module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Notifier get() {  
    // A null result from the module would throw NullPointerException with this message rather than
    // inject null.
    return Preconditions.checkNotNull(
        module.provideNotifier(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Notifier> create(
      NotifierModule module,
      Provider<Context> contextProvider) {  
    return new NotifierModule_ProvideNotifierFactory(module, contextProvider);
  }
}
