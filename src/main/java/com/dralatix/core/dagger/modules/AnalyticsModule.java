/*
 * Provides the analytics helper by building a QMAnalyticsHelperImpl from the Context, event and
 * cache helper that the graph supplies.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Provides;

@dagger.Module
public class AnalyticsModule {

    /**
     * Unscoped, so each request builds a new helper.
     */
    @Provides
    QMAnalyticsHelper providesAnalyticsHelper(Context context, QMQuickEvent qmQuickEvent, CacheNetworkHelper cacheNetwork) {
        return new QMAnalyticsHelperImpl(context, qmQuickEvent, cacheNetwork);
    }
}
