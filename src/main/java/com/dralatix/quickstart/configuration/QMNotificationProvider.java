package com.dralatix.quickstart.configuration;

import com.dralatix.conference.start.view.BadgeAccessor;

/**
 * This interface is used to notify parts of the application that count needs to be updated.
 */
public interface QMNotificationProvider {

    /**
     * gets the text to be used for the badge
     *
     * @return the text to be used for the badge
     */
    String getNotificationText();

    /**
     * gets the numeric notification for the badge.
     *
     * @return a numeric notification for the badge.
     */
    int getNotificationValue();

    /**
     * Returns the notification text for the component at the given position.
     *
     * @param position the index position where the component is placed in the badges spinner
     * @return the notification text for a given component
     */
    String getNotificationTextByPosition(int position);

    /**
     * Assigns the badgeAccess that will be used to update the actual badge views
     *
     * @param badgeAccess {@link BadgeAccessor}
     */
    void setBadgeAccessor(BadgeAccessor badgeAccess);

    /**
     * Provides access to the code that updates the badge views
     *
     * @return {@link BadgeAccessor}
     */
    BadgeAccessor getBadgeAccessor();
    
}
