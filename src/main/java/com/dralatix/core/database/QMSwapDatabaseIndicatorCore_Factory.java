/*
 * Dagger factory that builds a new QMSwapDatabaseIndicatorCore on every get call, passing it the
 * Context the provider returns at that moment.
 */
package com.dralatix.core.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Factory Factory} for {@code QMSwapDatabaseIndicatorCore} objects.
 */
public final class QMSwapDatabaseIndicatorCore_Factory implements Factory<QMSwapDatabaseIndicatorCore> {
  private final Provider<Context> contextProvider;

  public QMSwapDatabaseIndicatorCore_Factory(
      Provider<Context> contextProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, in
    // get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSwapDatabaseIndicatorCore get() {
    return new QMSwapDatabaseIndicatorCore(contextProvider.get());
  }

  public static Factory<QMSwapDatabaseIndicatorCore> create(
      Provider<Context> contextProvider) {
    return new QMSwapDatabaseIndicatorCore_Factory(contextProvider);
  }
}
