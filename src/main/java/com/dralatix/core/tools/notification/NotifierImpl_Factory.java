/*
 * Dagger factory for NotifierImpl: each get() builds a new instance from the Context its provider
 * returns, and create() wraps a provider. The null assert only runs when assertions are enabled.
 */
package com.dralatix.core.tools.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotifierImpl_Factory implements Factory<NotifierImpl> {
  private final Provider<Context> contextProvider;

  public NotifierImpl_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotifierImpl get() {
    return new NotifierImpl(contextProvider.get());
  }

  public static Factory<NotifierImpl> create(
      Provider<Context> contextProvider) {
    return new NotifierImpl_Factory(contextProvider);
  }
}
