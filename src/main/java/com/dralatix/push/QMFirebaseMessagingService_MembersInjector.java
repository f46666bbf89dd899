/*
 * Sets the notifier and the event manager of a QMFirebaseMessagingService from the providers held
 * here, either both together through injectMembers or one at a time through the static helpers.
 * injectMembers throws NullPointerException for a null instance. The asserts check the providers
 * only when assertions are enabled.
 */
package com.dralatix.push;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMFirebaseMessagingService_MembersInjector implements MembersInjector<QMFirebaseMessagingService> {
  private final Provider<Notifier> mNotifierProvider;
  private final Provider<QMMultiEventManager> multiEventManagerProvider;

  public QMFirebaseMessagingService_MembersInjector(
      Provider<Notifier> mNotifierProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider) {
    assert mNotifierProvider != null;
    this.mNotifierProvider = mNotifierProvider;
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
  }

  public static MembersInjector<QMFirebaseMessagingService> create(
      Provider<Notifier> mNotifierProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider) {
    return new QMFirebaseMessagingService_MembersInjector(mNotifierProvider, multiEventManagerProvider);
  }

  @Override
  public void injectMembers(QMFirebaseMessagingService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks both providers again, so a service injected twice gets whatever they return
    // at that moment.
    instance.mNotifier = mNotifierProvider.get();
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static void injectMNotifier(
      QMFirebaseMessagingService instance, Provider<Notifier> mNotifierProvider) {
    instance.mNotifier = mNotifierProvider.get();
  }

  public static void injectMultiEventManager(
      QMFirebaseMessagingService instance, Provider<QMMultiEventManager> multiEventManagerProvider) {
    instance.multiEventManager = multiEventManagerProvider.get();
  }
}
