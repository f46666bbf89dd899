/*
 * Sets the two injected fields of a GCMIntentService from the providers held here, either both
 * together through injectMembers or one at a time through the static helpers. injectMembers
 * rejects a null instance with a NullPointerException. The asserts check the providers only when
 * assertions are enabled.
 */
package com.dralatix.push;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GCMIntentService_MembersInjector implements MembersInjector<GCMIntentService> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<Notifier> mNotifierProvider;

  public GCMIntentService_MembersInjector(
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<Notifier> mNotifierProvider) {
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
    assert mNotifierProvider != null;
    this.mNotifierProvider = mNotifierProvider;
  }

  public static MembersInjector<GCMIntentService> create(
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<Notifier> mNotifierProvider) {
    return new GCMIntentService_MembersInjector(multiEventManagerProvider, mNotifierProvider);
  }

  @Override
  public void injectMembers(GCMIntentService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked on every injection, so each instance receives what the provider
    // returns at that moment.
    instance.multiEventManager = multiEventManagerProvider.get();
    instance.mNotifier = mNotifierProvider.get();
  }

  public static void injectMultiEventManager(
      GCMIntentService instance, Provider<QMMultiEventManager> multiEventManagerProvider) {
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static void injectMNotifier(
      GCMIntentService instance, Provider<Notifier> mNotifierProvider) {
    instance.mNotifier = mNotifierProvider.get();
  }
}
