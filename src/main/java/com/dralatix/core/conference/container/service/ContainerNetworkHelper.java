package com.dralatix.core.conference.container.service;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Contract for fetching container events; every result comes back through a QMCallback rather than
 * being returned.
 */
public interface ContainerNetworkHelper {
    /**
     * A null or empty search string sends the request with no query parameters.
     */
    void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String searchString);

    /**
     * Get the events for the given app ids, or for the logged in user when using container login.
     */
    void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String... appIds);

    /**
     * Get the synopsis and meta data of an event.
     */
    void getEventSynopsis(QMCallback<QMContainerQuickEvent> callback, String appId);

    /**
     * Get event info from the given RPC url.
     */
    void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url);

    /**
     * Verify the password of the given event.
     */
    void verifyEventPassword(QMCallback<Boolean> callback, String appId, String password);
}
