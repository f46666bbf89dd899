package com.dralatix.conference.quickmeetings.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.IDatabaseWrapper;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.SQLCipherDatabaseWrapper;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingDAOImplTest {

    @Test
    public void theBadgeCountsUnansweredInvitesAndUnseenResponses() throws Exception {
        QMDatabaseManager databaseManager = userInfoDatabase();
        QMLocaleAccessor locale = proxy(QMLocaleAccessor.class, "en");
        MeetingDAO meetingDAO = new MeetingDAOImpl(new QMContext("app-1"), locale, databaseManager);
        AttendeeMeetingsLinkDAO linkDAO = new AttendeeMeetingsLinkDAOImpl(new QMContext("app-1"), locale, databaseManager);

        saveMeeting(meetingDAO, "m1", "Activated");
        saveMeeting(meetingDAO, "m2", "Cancelled");
        // The server's links, as getMyMeetings hands them on.
        linkDAO.init(new JSONObject("{'attendeeMeetingLinkId':'l1','meetingId':'m1','attendeeId':'ann','status':'Pending','qmActive':'1'}")).save();
        linkDAO.init(new JSONObject("{'attendeeMeetingLinkId':'l2','meetingId':'m2','attendeeId':'ann','status':'Pending','qmActive':'1'}")).save();
        linkDAO.init(new JSONObject("{'attendeeMeetingLinkId':'l3','meetingId':'m1','attendeeId':'bob','status':'Declined','ownerHasViewedResponse':'0','qmActive':'1'}")).save();

        // A pending invitation to a cancelled meeting is no longer one to answer.
        assertEquals(1, meetingDAO.getNumberOfUnansweredInvites("ann"));
        assertEquals(0, meetingDAO.getNumberOfUnansweredInvites("owner"));
        assertEquals(1, meetingDAO.getNumberOfUnseenResponsesForAttendee("owner"));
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

    private void saveMeeting(MeetingDAO meetingDAO, String meetingId, String status) throws Exception {
        QMMeeting meeting = meetingDAO.init();
        meeting.setMeetingId(meetingId);
        meeting.setAttendeeId("owner");
        meeting.setTitle("Meeting " + meetingId);
        meeting.setStatus(status);
        meeting.setMeetingDate("2026-12-14");
        meeting.save();
    }

    /**
     * UserInfoDB with the two meeting tables, as a manager that hands out that one database.
     */
    private QMDatabaseManager userInfoDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "UserInfoDB.db");
        IDatabaseWrapper wrapper = new SQLCipherDatabaseWrapper().open(context, file.getPath(), "", 0);
        wrapper.execSQL("CREATE TABLE Meetings (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, meetingId TEXT, attendeeId TEXT, "
                + "title TEXT, status TEXT, description TEXT, location TEXT, meetingDate TEXT, startTime TEXT, endTime TEXT, ownerType TEXT, "
                + "sortOrder INTEGER, additional1 TEXT)");
        wrapper.execSQL("CREATE TABLE AttendeeMeetingLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, attendeeMeetingLinkId TEXT, "
                + "meetingId TEXT, attendeeId TEXT, status TEXT, response TEXT, isRead TEXT, ownerHasViewedResponse TEXT)");
        Constructor<QMDatabase> constructor = QMDatabase.class.getDeclaredConstructor(Context.class, QMDBContext.class, String.class,
                String.class, boolean.class, IDatabaseWrapper.class, QMDatabaseEncryptionHelper.class);
        constructor.setAccessible(true);
        QMDatabase database = constructor.newInstance(context, new QMDBContext("app-1", "en"), "UserInfoDB", file.getPath(), false, wrapper, null);
        return proxy(QMDatabaseManager.class, database);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, final Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getReturnType().isInstance(answer) ? answer : null;
            }
        });
    }
}
