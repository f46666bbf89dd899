/*
 * Constant service name strings. The meeting, voting and discussion values are returned by
 * getServiceName in the matching message base classes.
 */
package com.drabevan.reactor.api.data.servicemessages;

public final class ServiceIdentifiers {
    public static final String AUTHENTICATION_SERVICE_IDENTIFIER = "authenticationservice-1_0";
    public static final String MEETING_SERVICE_IDENTIFIER = "meetingservice-1_0";
    public static final String VOTING_SERVICE_IDENTIFIER = "votingservice-1_1";
    public static final String DISCUSSION_SERVICE_IDENTIFIER = "discussionservice-1_1";
}
