/*
 * Sets QMReminderBroadcastReceiver's mNotifier from a Provider of Notifier. injectMembers rejects
 * a null instance with NullPointerException, while the static injectMNotifier writes without that
 * check. Each call asks the provider for a Notifier.
 */
package com.dralatix.conference.reminder.service;

import com.dralatix.core.tools.notification.Notifier;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMReminderBroadcastReceiver_MembersInjector implements MembersInjector<QMReminderBroadcastReceiver> {
  private final Provider<Notifier> mNotifierProvider;

  public QMReminderBroadcastReceiver_MembersInjector(Provider<Notifier> mNotifierProvider) {  
    // The assert runs only when assertions are enabled. Otherwise a null provider is accepted and
    // fails later in injectMembers.
    assert mNotifierProvider != null;
    this.mNotifierProvider = mNotifierProvider;
  }

  public static MembersInjector<QMReminderBroadcastReceiver> create(Provider<Notifier> mNotifierProvider) {  
      return new QMReminderBroadcastReceiver_MembersInjector(mNotifierProvider);
  }

  @Override
  public void injectMembers(QMReminderBroadcastReceiver instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mNotifier = mNotifierProvider.get();
  }

  public static void injectMNotifier(QMReminderBroadcastReceiver instance, Provider<Notifier> mNotifierProvider) {
    instance.mNotifier = mNotifierProvider.get();
  }
}
