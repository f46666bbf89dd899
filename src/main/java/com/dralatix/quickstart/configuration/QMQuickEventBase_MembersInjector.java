/*
 * Implements Dagger's MembersInjector for QMQuickEventBase. It holds one Provider for each
 * injected field, and injectMembers calls get() on each one and writes the result straight into
 * the instance's fields, which must be visible from this package. The static inject methods do the
 * same for a single field. Each injection asks its providers afresh, so whether instances share a
 * dependency depends on how each provider is scoped.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Final, with one Provider per field it fills.
 */
public final class QMQuickEventBase_MembersInjector
    implements MembersInjector<QMQuickEventBase> {
  private final Provider<QMDatabaseManager> mDatabaseManagerProvider;

  private final Provider<CacheNetworkHelper> cacheNetworkHelperProvider;

  private final Provider<KinesisAnalyticsNetworkHelper>
      mKinesisAnalyticsNetworkHelperProvider;

  private final Provider<QMACLToken> mACLTokenProvider;

  private final Provider<NetworkManagerInterface> networkManagerProvider;

  private final Provider<QMDataUpdateManager> mDataUpdateManagerProvider;

  public QMQuickEventBase_MembersInjector(
      Provider<QMDatabaseManager> mDatabaseManagerProvider,
      Provider<CacheNetworkHelper> cacheNetworkHelperProvider,
      Provider<KinesisAnalyticsNetworkHelper>
          mKinesisAnalyticsNetworkHelperProvider,
      Provider<QMACLToken> mACLTokenProvider,
      Provider<NetworkManagerInterface> networkManagerProvider,
      Provider<QMDataUpdateManager> mDataUpdateManagerProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider is accepted and
    // fails later at get().
    assert mDatabaseManagerProvider != null;
    this.mDatabaseManagerProvider = mDatabaseManagerProvider;
    assert cacheNetworkHelperProvider != null;
    this.cacheNetworkHelperProvider = cacheNetworkHelperProvider;
    assert mKinesisAnalyticsNetworkHelperProvider != null;
    this.mKinesisAnalyticsNetworkHelperProvider =
        mKinesisAnalyticsNetworkHelperProvider;
    assert mACLTokenProvider != null;
    this.mACLTokenProvider = mACLTokenProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
    assert mDataUpdateManagerProvider != null;
    this.mDataUpdateManagerProvider = mDataUpdateManagerProvider;
  }

  /**
   * Static factory with the same arguments and order as the constructor.
   */
  public static MembersInjector<QMQuickEventBase> create(
      Provider<QMDatabaseManager> mDatabaseManagerProvider,
      Provider<CacheNetworkHelper> cacheNetworkHelperProvider,
      Provider<KinesisAnalyticsNetworkHelper>
          mKinesisAnalyticsNetworkHelperProvider,
      Provider<QMACLToken> mACLTokenProvider,
      Provider<NetworkManagerInterface> networkManagerProvider,
      Provider<QMDataUpdateManager> mDataUpdateManagerProvider) {
    return new QMQuickEventBase_MembersInjector(
        mDatabaseManagerProvider,
        cacheNetworkHelperProvider,
        mKinesisAnalyticsNetworkHelperProvider,
        mACLTokenProvider,
        networkManagerProvider,
        mDataUpdateManagerProvider);
  }

  @Override
  public void injectMembers(QMQuickEventBase instance) {
    // A null target fails at once with a clear message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are asked in this fixed order, which matters if getting one has side effects on
    // another.
    instance.mDatabaseManager = mDatabaseManagerProvider.get();
    instance.cacheNetworkHelper = cacheNetworkHelperProvider.get();
    instance.mKinesisAnalyticsNetworkHelper = mKinesisAnalyticsNetworkHelperProvider.get();
    instance.mACLToken = mACLTokenProvider.get();
    instance.networkManager = networkManagerProvider.get();
    instance.mDataUpdateManager = mDataUpdateManagerProvider.get();
  }

  /**
   * Each static helper fills a single field from its provider without touching the others.
   */
  public static void injectMDatabaseManager(
      QMQuickEventBase instance,
      Provider<QMDatabaseManager> mDatabaseManagerProvider) {
    instance.mDatabaseManager = mDatabaseManagerProvider.get();
  }

  public static void injectCacheNetworkHelper(
      QMQuickEventBase instance,
      Provider<CacheNetworkHelper> cacheNetworkHelperProvider) {
    instance.cacheNetworkHelper = cacheNetworkHelperProvider.get();
  }

  public static void injectMKinesisAnalyticsNetworkHelper(
      QMQuickEventBase instance,
      Provider<KinesisAnalyticsNetworkHelper>
          mKinesisAnalyticsNetworkHelperProvider) {
    instance.mKinesisAnalyticsNetworkHelper = mKinesisAnalyticsNetworkHelperProvider.get();
  }

  public static void injectMACLToken(
      QMQuickEventBase instance, Provider<QMACLToken> mACLTokenProvider) {
    instance.mACLToken = mACLTokenProvider.get();
  }

  public static void injectNetworkManager(
      QMQuickEventBase instance,
      Provider<NetworkManagerInterface> networkManagerProvider) {
    instance.networkManager = networkManagerProvider.get();
  }

  public static void injectMDataUpdateManager(
      QMQuickEventBase instance,
      Provider<QMDataUpdateManager> mDataUpdateManagerProvider) {
    instance.mDataUpdateManager = mDataUpdateManagerProvider.get();
  }
}
