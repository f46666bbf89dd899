/*
 * Supplies SignupFragmentActivity with its QMMultiEventManager. The Provider is stored at
 * construction, and each injectMembers call asks it for a value and writes that value into the
 * activity's multiEventManager field. The static injectMultiEventManager does the same write for a
 * caller that holds only a provider.
 */
package com.dralatix.conference.logon.view;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignupFragmentActivity_MembersInjector implements MembersInjector<SignupFragmentActivity> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;

  public SignupFragmentActivity_MembersInjector(Provider<QMMultiEventManager> multiEventManagerProvider) {  
    // The assert runs only when assertions are enabled. Otherwise a null provider is accepted here
    // and fails at the first injection instead.
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
  }

  @Override
  public void injectMembers(SignupFragmentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so whether two activities share one manager
    // depends on how that provider is bound.
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static MembersInjector<SignupFragmentActivity> create(Provider<QMMultiEventManager> multiEventManagerProvider) {  
      return new SignupFragmentActivity_MembersInjector(multiEventManagerProvider);
  }

  public static void injectMultiEventManager(SignupFragmentActivity instance,
      Provider<QMMultiEventManager> multiEventManagerProvider) {
    instance.multiEventManager = multiEventManagerProvider.get();
  }
}
