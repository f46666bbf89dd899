/*
 * Supplies a QMUserManager by taking a Context and a QMQuickEvent from their providers and passing
 * them to UserModule.providesUserManager. That method constructs a new QMUserManagerCore each
 * time, and this factory stores nothing. Every get() therefore returns a separate user manager.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvidesUserManagerFactory implements Factory<QMUserManager> {
  private final UserModule module;
  private final Provider<Context> contextProvider;
  private final Provider<QMQuickEvent> quickEventProvider;

  public UserModule_ProvidesUserManagerFactory(
      UserModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMUserManager get() {  
    // The Context is taken before the quick event, matching the argument order. If the module
    // returned null, checkNotNull would throw NullPointerException here.
    return Preconditions.checkNotNull(
        module.providesUserManager(contextProvider.get(), quickEventProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMUserManager> create(
      UserModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider) {  
    return new UserModule_ProvidesUserManagerFactory(module, contextProvider, quickEventProvider);
  }
}
