/*
 * Fills the four injected fields of QMDatabaseManagerImpl from providers that it receives and
 * stores in its constructor. injectMembers calls get on each provider once per call and assigns
 * the result straight to the package-visible fields. The static inject methods set a single field
 * from a given provider.
 */
package com.dralatix.core.database;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMDatabaseManagerImpl_MembersInjector
    implements MembersInjector<QMDatabaseManagerImpl> {
  private final Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider;
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseFileManager> mDatabaseFileManagerProvider;
  private final Provider<QMSwapDatabaseIndicator> qpSwapDatabaseIndicatorProvider;

  public QMDatabaseManagerImpl_MembersInjector(
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseFileManager> mDatabaseFileManagerProvider,
      Provider<QMSwapDatabaseIndicator> qpSwapDatabaseIndicatorProvider) {  
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later with a NullPointerException when its get is called.
    assert encryptionHelperProvider != null;
    this.encryptionHelperProvider = encryptionHelperProvider;  
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;  
    assert mDatabaseFileManagerProvider != null;
    this.mDatabaseFileManagerProvider = mDatabaseFileManagerProvider;  
    assert qpSwapDatabaseIndicatorProvider != null;
    this.qpSwapDatabaseIndicatorProvider = qpSwapDatabaseIndicatorProvider;
  }

  public static MembersInjector<QMDatabaseManagerImpl> create(
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseFileManager> mDatabaseFileManagerProvider,
      Provider<QMSwapDatabaseIndicator> qpSwapDatabaseIndicatorProvider) {  
    return new QMDatabaseManagerImpl_MembersInjector(encryptionHelperProvider, multiEventManagerProvider, mDatabaseFileManagerProvider, qpSwapDatabaseIndicatorProvider);
  }

  @Override
  public void injectMembers(QMDatabaseManagerImpl instance) {  
    // A null target is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get returns a shared or a new object depends on how each provider is scoped.
    instance.encryptionHelper = encryptionHelperProvider.get();
    instance.multiEventManager = multiEventManagerProvider.get();
    instance.mDatabaseFileManager = mDatabaseFileManagerProvider.get();
    instance.qpSwapDatabaseIndicator = qpSwapDatabaseIndicatorProvider.get();
  }

  public static void injectEncryptionHelper(
      QMDatabaseManagerImpl instance, Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider) {  
    instance.encryptionHelper = encryptionHelperProvider.get();
  }

  public static void injectMultiEventManager(
      QMDatabaseManagerImpl instance, Provider<QMMultiEventManager> multiEventManagerProvider) {  
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static void injectMDatabaseFileManager(
      QMDatabaseManagerImpl instance, Provider<QMDatabaseFileManager> mDatabaseFileManagerProvider) {  
    instance.mDatabaseFileManager = mDatabaseFileManagerProvider.get();
  }

  public static void injectQpSwapDatabaseIndicator(
      QMDatabaseManagerImpl instance, Provider<QMSwapDatabaseIndicator> qpSwapDatabaseIndicatorProvider) {  
    instance.qpSwapDatabaseIndicator = qpSwapDatabaseIndicatorProvider.get();
  }
}
