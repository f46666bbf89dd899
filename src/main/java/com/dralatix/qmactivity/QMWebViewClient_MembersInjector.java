/*
 * Dagger members injector that fills QMWebViewClient's package-visible componentNavigator field,
 * calling the provider's get on each injection.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.conference.navigation.QMComponentNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMWebViewClient_MembersInjector
    implements MembersInjector<QMWebViewClient> {

  private final Provider<QMComponentNavigator> componentNavigatorProvider;

  public QMWebViewClient_MembersInjector(
      Provider<QMComponentNavigator> componentNavigatorProvider) {

    // Checked only when Java assertions are enabled; otherwise a null provider fails later, at
    // injection.
    assert componentNavigatorProvider != null;
    this.componentNavigatorProvider = componentNavigatorProvider;
  }

  public static MembersInjector<QMWebViewClient> create(
      Provider<QMComponentNavigator> componentNavigatorProvider) {

    return new QMWebViewClient_MembersInjector(componentNavigatorProvider);
  }

  @Override
  public void injectMembers(QMWebViewClient instance) {

    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.componentNavigator = componentNavigatorProvider.get();
  }

  /**
   * Unlike injectMembers, this static form does no null check on the instance.
   */
  public static void injectComponentNavigator(
      QMWebViewClient instance, Provider<QMComponentNavigator> componentNavigatorProvider) {

    instance.componentNavigator = componentNavigatorProvider.get();
  }
}
