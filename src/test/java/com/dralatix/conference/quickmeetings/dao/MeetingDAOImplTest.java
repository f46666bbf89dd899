/*
 * Checks that MeetingDAOImpl's badge counts follow the invitation links saved through
 * AttendeeMeetingsLinkDAOImpl. Both DAOs share one TestEventDatabases, so links written by one are
 * read by the other. The test saves two meetings owned by "owner" and three links, reads the
 * counts, then marks the one response viewed and reads them again.
 */
package com.dralatix.conference.quickmeetings.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeetingDAOImplTest {

    @Test
    public void theBadgeCountsUnansweredInvitesAndUnseenResponses() throws Exception {
        TestEventDatabases db = new TestEventDatabases();
        // Both DAOs are built on the same qmContext, localeAccessor and manager, so they read and
        // write the same tables.
        MeetingDAO meetingDAO = new MeetingDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        AttendeeMeetingsLinkDAO linkDAO = new AttendeeMeetingsLinkDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        saveMeeting(meetingDAO, "m1", "Activated");
        saveMeeting(meetingDAO, "m2", "Cancelled");
        // The server's links, as getMyMeetings hands them on.
        linkDAO.init(new JSONObject("{'attendeeMeetingLinkId':'l1','meetingId':'m1','attendeeId':'ann','status':'Pending','qmActive':'1'}")).save();
        linkDAO.init(new JSONObject("{'attendeeMeetingLinkId':'l2','meetingId':'m2','attendeeId':'ann','status':'Pending','qmActive':'1'}")).save();
        // l3 is bob's declined answer to owner's m1 with ownerHasViewedResponse 0, the only link
        // the unseen-response count should find.
        linkDAO.init(new JSONObject("{'attendeeMeetingLinkId':'l3','meetingId':'m1','attendeeId':'bob','status':'Declined','ownerHasViewedResponse':'0','qmActive':'1'}")).save();

        // A pending invitation to a cancelled meeting is no longer one to answer.
        assertEquals(1, meetingDAO.getNumberOfUnansweredInvites("ann"));
        // Every meeting is saved with attendee id "owner", but owner has no link of their own, so
        // they have no invites to answer.
        assertEquals(0, meetingDAO.getNumberOfUnansweredInvites("owner"));
        // Of the three links only l3 carries a response, and it is not yet seen, so the count is
        // 1.
        assertEquals(1, meetingDAO.getNumberOfUnseenResponsesForAttendee("owner"));
        // A single row is expected: m2 is cancelled, so ann's pending link to it is left out. The
        // cursor is closed once read.
        Cursor invites = meetingDAO.getMeetingInvitesForAttendee("ann");
        assertEquals(1, invites.getCount());
        assertEquals("m1", meetingDAO.init(invites).getMeetingId());
        invites.close();

        // The owner opened the meeting, so the response is seen.
        QMAttendeeMeetingsLink response = linkDAO.init("m1", "bob");
        response.setOwnerHasViewedResponse("1");
        response.save();
        assertEquals(0, meetingDAO.getNumberOfUnseenResponsesForAttendee("owner"));
    }

    /**
     * Saves a meeting owned by "owner" with a fixed title and date. Other attendees reach it only
     * through links.
     */
    private void saveMeeting(MeetingDAO meetingDAO, String meetingId, String status) throws Exception {
        QMMeeting meeting = meetingDAO.init();
        meeting.setMeetingId(meetingId);
        meeting.setAttendeeId("owner");
        meeting.setTitle("Meeting " + meetingId);
        meeting.setStatus(status);
        meeting.setMeetingDate("2026-12-14");
        meeting.save();
    }
}
