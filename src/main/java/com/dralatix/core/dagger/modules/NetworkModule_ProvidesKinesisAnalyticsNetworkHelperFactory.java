/*
 * Supplies a KinesisAnalyticsNetworkHelper that
 * NetworkModule.providesKinesisAnalyticsNetworkHelper builds from a Context, a QMQuickEvent and a
 * QMACLToken. The three providers are held from construction and asked again on each get(). The
 * token handed over is whatever the ACL token provider yields at that moment.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory implements Factory<KinesisAnalyticsNetworkHelper> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;
  private final Provider<QMQuickEvent> quickEventProvider;
  private final Provider<QMACLToken> aclTokenProvider;

  public NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<QMACLToken> aclTokenProvider) {  
    // These asserts check nothing unless assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
    assert aclTokenProvider != null;
    this.aclTokenProvider = aclTokenProvider;
  }

  @Override
  public KinesisAnalyticsNetworkHelper get() {  
    // The providers are called in argument order (context, quick event, ACL token) before the
    // module method runs. The module's result must be non-null, or Preconditions.checkNotNull
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesKinesisAnalyticsNetworkHelper(contextProvider.get(), quickEventProvider.get(), aclTokenProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KinesisAnalyticsNetworkHelper> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<QMACLToken> aclTokenProvider) {  
    return new NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory(module, contextProvider, quickEventProvider, aclTokenProvider);
  }
}
