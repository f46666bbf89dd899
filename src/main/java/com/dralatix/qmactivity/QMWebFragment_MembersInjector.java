/*
 * Dagger members injector for QMWebFragment: it fills the fragment's mComponentNavigator field
 * from the supplied provider. injectMembers throws a NullPointerException for a null fragment,
 * while the static helper sets the field with no such check.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.conference.navigation.QMComponentNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMWebFragment_MembersInjector implements MembersInjector<QMWebFragment> {
  private final Provider<QMComponentNavigator> mComponentNavigatorProvider;

  public QMWebFragment_MembersInjector(Provider<QMComponentNavigator> mComponentNavigatorProvider) {  
    assert mComponentNavigatorProvider != null;
    this.mComponentNavigatorProvider = mComponentNavigatorProvider;
  }

  public static MembersInjector<QMWebFragment> create(Provider<QMComponentNavigator> mComponentNavigatorProvider) {  
      return new QMWebFragment_MembersInjector(mComponentNavigatorProvider);
  }

  @Override
  public void injectMembers(QMWebFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again; whether this yields a new navigator or a shared one
    // depends on the provider's binding.
    instance.mComponentNavigator = mComponentNavigatorProvider.get();
  }

  public static void injectMComponentNavigator(QMWebFragment instance, Provider<QMComponentNavigator> mComponentNavigatorProvider) {  
    instance.mComponentNavigator = mComponentNavigatorProvider.get();
  }
}
