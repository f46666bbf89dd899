/*
 * Dagger members injector for QMCommonAccessor that fills its mQMCommon field with a value from a
 * provider. Each call to the instance or static inject method asks the provider again. Direct
 * assignment works because the field is package-private and this class shares its package.
 */
package com.dralatix.qmactivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMCommonAccessor_MembersInjector implements MembersInjector<QMCommonAccessor> {
  private final Provider<QMCommonActions> mQMCommonProvider;

  public QMCommonAccessor_MembersInjector(Provider<QMCommonActions> mQMCommonProvider) {  
    // The assert is checked only when assertions are enabled at runtime.
    assert mQMCommonProvider != null;
    this.mQMCommonProvider = mQMCommonProvider;
  }

  public static MembersInjector<QMCommonAccessor> create(Provider<QMCommonActions> mQMCommonProvider) {  
      return new QMCommonAccessor_MembersInjector(mQMCommonProvider);
  }

  @Override
  public void injectMembers(QMCommonAccessor instance) {  
    // Rejects a null target explicitly; the static injectMQMCommon has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }   
    instance.mQMCommon = mQMCommonProvider.get();
  }

  public static void injectMQMCommon(QMCommonAccessor instance, Provider<QMCommonActions> mQMCommonProvider) {  
    instance.mQMCommon = mQMCommonProvider.get();
  }
}
