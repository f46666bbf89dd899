/*
 * Builds QMFileManagerCore instances for dependency injection. get pulls a Context from the
 * provider, calls the injectable constructor, and then runs the members injector over the new
 * object before returning it.
 */
package com.dralatix.core.tools.file;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class QMFileManagerCore_Factory implements Factory<QMFileManagerCore> {
  private final MembersInjector<QMFileManagerCore> qMFileManagerCoreMembersInjector;
  private final Provider<Context> contextProvider;

  public QMFileManagerCore_Factory(
      MembersInjector<QMFileManagerCore> qMFileManagerCoreMembersInjector,
      Provider<Context> contextProvider) {
    // These asserts reject null arguments only when Java assertions are enabled.
    assert qMFileManagerCoreMembersInjector != null;
    this.qMFileManagerCoreMembersInjector = qMFileManagerCoreMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMFileManagerCore get() {
    return MembersInjectors.injectMembers(
        qMFileManagerCoreMembersInjector, new QMFileManagerCore(contextProvider.get()));
  }

  /**
   * Static entry point that wraps the same two arguments in a new factory.
   */
  public static Factory<QMFileManagerCore> create(
      MembersInjector<QMFileManagerCore> qMFileManagerCoreMembersInjector,
      Provider<Context> contextProvider) {
    return new QMFileManagerCore_Factory(qMFileManagerCoreMembersInjector, contextProvider);
  }
}
