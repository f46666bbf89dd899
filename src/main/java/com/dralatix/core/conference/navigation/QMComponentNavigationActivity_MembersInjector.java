/*
 * Dagger members injector that sets the navigator field of QMComponentNavigationActivity from a
 * provider. Each injection calls get() on the provider once. The instance method rejects a null
 * target with a NullPointerException, while the static helper sets the same field without that
 * check.
 */
package com.dralatix.core.conference.navigation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMComponentNavigationActivity_MembersInjector implements MembersInjector<QMComponentNavigationActivity> {
  private final Provider<QMComponentNavigator> componentNavigatorProvider;

  public QMComponentNavigationActivity_MembersInjector(Provider<QMComponentNavigator> componentNavigatorProvider) {  
    // A Java assert only fires when assertions are enabled; otherwise a null provider shows up at
    // the first injection.
    assert componentNavigatorProvider != null;
    this.componentNavigatorProvider = componentNavigatorProvider;
  }

  public static MembersInjector<QMComponentNavigationActivity> create(Provider<QMComponentNavigator> componentNavigatorProvider) {  
      return new QMComponentNavigationActivity_MembersInjector(componentNavigatorProvider);
  }

  @Override
  public void injectMembers(QMComponentNavigationActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.componentNavigator = componentNavigatorProvider.get();
  }

  public static void injectComponentNavigator(QMComponentNavigationActivity instance, Provider<QMComponentNavigator> componentNavigatorProvider) {  
    instance.componentNavigator = componentNavigatorProvider.get();
  }
}
