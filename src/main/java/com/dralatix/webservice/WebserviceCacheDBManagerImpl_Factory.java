/*
 * Builds a WebserviceCacheDBManagerImpl for dependency injection. Each get call takes a context
 * and a file manager from the two providers and returns a new instance.
 */
package com.dralatix.webservice;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebserviceCacheDBManagerImpl_Factory implements Factory<WebserviceCacheDBManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<QMFileManager> fileManagerProvider;

  public WebserviceCacheDBManagerImpl_Factory(
      Provider<Context> contextProvider, Provider<QMFileManager> fileManagerProvider) {
    // Java assertions run only when enabled, so otherwise a null provider shows up at the first
    // get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert fileManagerProvider != null;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public WebserviceCacheDBManagerImpl get() {
    return new WebserviceCacheDBManagerImpl(
        contextProvider.get(), fileManagerProvider.get());
  }

  public static Factory<WebserviceCacheDBManagerImpl> create(
      Provider<Context> contextProvider, Provider<QMFileManager> fileManagerProvider) {
    return new WebserviceCacheDBManagerImpl_Factory(contextProvider, fileManagerProvider);
  }
}
