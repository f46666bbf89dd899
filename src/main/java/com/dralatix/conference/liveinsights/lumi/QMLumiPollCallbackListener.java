package com.dralatix.conference.liveinsights.lumi;

import com.drabevan.reactor.api.data.objects.session.Session;

/**
 * Told by the live insights component how joining a session's Lumi polls goes, and when a poll
 * starts.
 */
public interface QMLumiPollCallbackListener {

    /**
     * The project was joined and the Lumi session joined and viewed.
     */
    void connected(Session session);

    /**
     * Joining the project or the session failed, or the connection stayed lost.
     */
    void failedToConnect();

    /**
     * The project was left.
     */
    void disconnected();

    /**
     * A poll is running in the joined session.
     */
    void startPoll();
}
