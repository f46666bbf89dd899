/*
 * Registers a web-view component named "City Guide" under the key "city-guide". It keeps the
 * inherited web-view behaviour and reports that name and a fixed details:primary view key to
 * analytics.
 */
package com.dralatix.conference.cityguide;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCityGuideComponent extends QMWebViewComponent {

    public QMCityGuideComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    public static String getComponentName() {
        return "City Guide";
    }

    public static String getComponentKey() {
        return "city-guide";
    }

    @Override
    public String getAnalyticsName() {
        return getComponentName();
    }

    @Override
    public String getAnalyticsViewKey() {
        return "details:primary";
    }

}
