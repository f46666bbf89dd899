/*
 * Declares the server calls for quick meetings. Each call reports its result through a QMCallback:
 * getMyMeetings passes an Integer, and all the other calls pass a Boolean.
 */
package com.dralatix.conference.quickmeetings.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

public interface QuickMeetingsNetworkHelper {

    public void getMyMeetings(final QMCallback<Integer> callback,
                              String attendeeId);

    public void createMeeting(final QMCallback<Boolean> callback,
                              String meetingTitle, String meetingDescription, String meetingLocation, String startTime, String endTime,
                              String meetingDate, ArrayList<String> attendeesIDs, String attendeeId, String meetingId);


    public void editMeeting(final QMCallback<Boolean> callback,
                            String meetingId, String meetingTitle, String meetingDescription);

    /**
     * The key argument is passed along together with the attendee and meeting ids.
     */
    public void sendMeetingResponse(final QMCallback<Boolean> callback,
                                    String attendeeId, String response, String key,
                                    String meetingId);

    /**
     * Takes the same ids and key as sendMeetingResponse but no response value.
     */
    public void ownerHasReadMeetingResponse(final QMCallback<Boolean> callback,
                                            String attendeeId, String key,
                                            String meetingId);

}
