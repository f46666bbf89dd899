package com.dralatix.conference.bannerads.view;

/**
 * Told by a {@link BannerAdController} when the shown banner changes, and asked which screen a
 * banner click is reported for.
 */
public interface BannerAdCallback {

    /**
     * A new banner is on screen.
     */
    void onBannerAdChange(String bannerAdId);

    /**
     * A banner was tapped.
     */
    void onBannerAdClick(String bannerAdId, String title, String url);

    /**
     * The source reported with the "BannerAdClick" analytics event, e.g. "HomeView".
     */
    String getOnBannerAdClickAnalyticsEvent();
}
