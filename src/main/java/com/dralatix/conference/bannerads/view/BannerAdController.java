package com.dralatix.conference.bannerads.view;

/**
 * Rotates the banner ads of the event through one ImageView.
 */
public interface BannerAdController {

    /**
     * True when the BannerAds table has at least one ad to rotate.
     */
    boolean hasBannersToLoad();

    /**
     * Loads the ads again and starts the rotation, after the last ad shown.
     */
    void startRotate();

    /**
     * Stops the rotation and releases the ads' cursor.
     */
    void stopRotate();
}
