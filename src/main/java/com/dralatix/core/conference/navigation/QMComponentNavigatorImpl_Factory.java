/*
 * Dagger factory for QMComponentNavigatorImpl. Each get() asks the provider for the event manager
 * and builds a new navigator with it, and create wraps a provider in a factory. The constructor's
 * assert only checks when Java assertions are enabled.
 */
package com.dralatix.core.conference.navigation;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMComponentNavigatorImpl_Factory implements Factory<QMComponentNavigatorImpl> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;

  public QMComponentNavigatorImpl_Factory(Provider<QMMultiEventManager> multiEventManagerProvider) {  
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
  }

  @Override
  public QMComponentNavigatorImpl get() {  
    return new QMComponentNavigatorImpl(multiEventManagerProvider.get());
  }

  public static Factory<QMComponentNavigatorImpl> create(Provider<QMMultiEventManager> multiEventManagerProvider) {  
      return new QMComponentNavigatorImpl_Factory(multiEventManagerProvider);
  }
}
