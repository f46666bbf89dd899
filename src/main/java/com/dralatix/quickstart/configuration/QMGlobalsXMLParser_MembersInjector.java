/*
 * Sets the two injected fields of QMGlobalsXMLParser, the file manager and the multi-event
 * manager, from Dagger providers. create() builds the injector, injectMembers rejects a null
 * instance and fills both fields, and the static helpers each fill one field from a provider
 * passed in.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMGlobalsXMLParser_MembersInjector implements MembersInjector<QMGlobalsXMLParser> {
  private final Provider<QMFileManager> qmFileManagerProvider;
  private final Provider<QMMultiEventManager> meManagerProvider;

  public QMGlobalsXMLParser_MembersInjector(
      Provider<QMFileManager> qmFileManagerProvider, 
      Provider<QMMultiEventManager> meManagerProvider) {
    // Java assert only checks when assertions are enabled, so a null provider may otherwise pass
    // until get() is called.
    assert qmFileManagerProvider != null;
    this.qmFileManagerProvider = qmFileManagerProvider;
    assert meManagerProvider != null;
    this.meManagerProvider = meManagerProvider;
  }

  public static MembersInjector<QMGlobalsXMLParser> create(
      Provider<QMFileManager> qmFileManagerProvider, 
      Provider<QMMultiEventManager> meManagerProvider) {
    return new QMGlobalsXMLParser_MembersInjector(qmFileManagerProvider, meManagerProvider);
  }

  @Override
  public void injectMembers(QMGlobalsXMLParser instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each provider for every injection; whether instances are shared depends on
    // the provider's scope.
    instance.qmFileManager = qmFileManagerProvider.get();
    instance.meManager = meManagerProvider.get();
  }

  public static void injectQmFileManager(
      QMGlobalsXMLParser instance, Provider<QMFileManager> qmFileManagerProvider) {
    instance.qmFileManager = qmFileManagerProvider.get();
  }

  public static void injectMeManager(
      QMGlobalsXMLParser instance, Provider<QMMultiEventManager> meManagerProvider) {
    instance.meManager = meManagerProvider.get();
  }
}
