/*
 * Dagger factory that builds a new QMSPManagerImpl on each get() from the injected Context
 * provider. It uses the one-argument constructor, so the default file name applies.
 */
package com.dralatix.utility;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMSPManagerImpl_Factory implements Factory<QMSPManagerImpl> {
  private final Provider<Context> contextProvider;

  public QMSPManagerImpl_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSPManagerImpl get() {  
    return new QMSPManagerImpl(contextProvider.get());
  }

  public static Factory<QMSPManagerImpl> create(Provider<Context> contextProvider) {  
    return new QMSPManagerImpl_Factory(contextProvider);
  }
}
