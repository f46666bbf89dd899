/*
 * Fetches the current disclaimer and reports success or failure to an optional callback.
 */
package com.dralatix.conference.disclaimer.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface DisclaimerNetworkHelper {

    void getDisclaimer(QMCallback<Boolean> callback);

}
