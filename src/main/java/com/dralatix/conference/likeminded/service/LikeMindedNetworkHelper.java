/*
 * Declares four callback-based network operations: two deliver like-mindedness scores as a sorted
 * list plus a bundle (one with a search string, one without), and two load or save interest ids
 * and report a boolean.
 */
package com.dralatix.conference.likeminded.service;

import android.support.v7.util.SortedList;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

public interface LikeMindedNetworkHelper {

    void searchMyLikeMinded(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback, String likeMindedSearchCriteria);
    void getMyLikeMinded(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback);
    void getInterests(QMCallback<Boolean> qmCallback);
    void saveInterests(QMCallback<Boolean> qmCallback, String likeMindedId, ArrayList<String> interestIdArray);
}
