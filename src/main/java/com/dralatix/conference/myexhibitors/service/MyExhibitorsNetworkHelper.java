/*
 * Contract for fetching, adding and removing the user's favourite exhibitors over the network,
 * with each outcome reported through a QMCallback.
 */
package com.dralatix.conference.myexhibitors.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface MyExhibitorsNetworkHelper {
    public void getMyExhibitors(final QMCallback<Integer> callback);
    public void addMyExhibitor(final QMCallback<Boolean> callback, String contactId);
    public void deleteMyExhibitor(final QMCallback<Boolean> callback, String contactId);
}
