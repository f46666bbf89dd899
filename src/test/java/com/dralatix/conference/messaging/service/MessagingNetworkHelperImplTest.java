/*
 * Feeds JSON answers straight to the callback MessagingNetworkHelperImpl uses for fetched
 * messages, with no network involved. It then checks what lands in a real message DAO and
 * last-update DAO built over test databases. The event is a proxy that makes A9 the user's
 * attendee id. A first answer fills the inbox and sent folders and the messaging vintage. A second
 * answer marks M1 read; it must change only the flags, keep the stored subject, and leave M2,
 * which it does not mention, in place.
 */
package com.dralatix.conference.messaging.service;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.dao.MessageDAOImpl;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagingNetworkHelperImplTest {

    /**
     * Folder keys are the enum constants' names, as the DAO queries take them.
     */
    private static final String INBOX = QMMessagingComponent.QMFolderType.QMInboxFolderType.name();
    private static final String SENT = QMMessagingComponent.QMFolderType.QMSentFolderType.name();

    /** Attendee A9 as the user; every other question gets no answer. */
    private static Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getUserAttendeeId")) {
                    return "A9";
                }
                if (method.getName().equals("getQMUserManager")) {
                    return fake(QMUserManager.class);
                }
                Class<?> returnType = method.getReturnType();
                if (returnType == boolean.class) {
                    return Boolean.FALSE;
                }
                if (returnType == int.class) {
                    return Integer.valueOf(0);
                }
                return returnType == long.class ? Long.valueOf(0) : null;
            }
        });
    }

    private static String message(String id, String from, String to, String sentTime, String isRead) {
        // Sender and recipient names equal their ids, the subject is "About <id>", and qmActive is
        // always "1"; the keys follow the server's spelling, including "receipientName".
        return "{\"messageId\":\"" + id + "\",\"senderId\":\"" + from + "\",\"senderName\":\"" + from
                + "\",\"recipientId\":\"" + to + "\",\"receipientName\":\"" + to + "\",\"subject\":\"About " + id
                + "\",\"body\":\"Hello\",\"sentTime\":\"" + sentTime + "\",\"isRead\":\"" + isRead + "\",\"qmActive\":\"1\"}";
    }

    @Test
    public void fetchedMessagesFillTheFoldersAndLaterFetchesOnlyChangeTheFlags() {
        TestEventDatabases databases = new TestEventDatabases();
        MessageDAO messages = new MessageDAOImpl(databases.qmContext, databases.localeAccessor, databases.manager);
        LastServerUpdateDAO vintages = new LastServerUpdateDAOImpl(databases.qmContext, databases.localeAccessor, databases.manager);
        // The component and network manager are null, because only the helper's callback is used.
        MessagingNetworkHelperImpl helper = new MessagingNetworkHelperImpl((QMQuickEvent) fake(QMQuickEvent.class), null, messages, vintages, null);

        // Inbox: M1 from A1 at 1700000000 and M2 from A2 at 1700000100, both unread; outbox: M3
        // from A9 at 1700000050, already read; vintage 1700000200.
        helper.getGetMessageNetworkCallback(null).done(null, "{\"inbox\":["
                + message("M1", "A1", "A9", "1700000000", "0") + "," + message("M2", "A2", "A9", "1700000100", "0")
                + "],\"outbox\":[" + message("M3", "A9", "A1", "1700000050", "1") + "],\"vintageTimestamp\":\"1700000200\"}", null);

        Cursor inbox = messages.getMessagesFrom(INBOX, "A9");
        assertEquals(2, inbox.getCount());
        // M2 comes first because its sentTime, 1700000100, is later than M1's 1700000000.
        assertEquals("M2", messages.init(inbox, 0).getMessageId());
        inbox.close();
        Cursor sent = messages.getMessagesFrom(SENT, "A9");
        assertEquals(1, sent.getCount());
        assertEquals("M3", messages.init(sent, 0).getMessageId());
        sent.close();
        // Counts M1 and M2; M3 is in the sent folder and already read.
        assertEquals(2, messages.getUnreadMessageCount("A9"));
        // The vintage is stored for A9 under the messaging type, as a long.
        assertEquals(1700000200L, vintages.getLastServerUpdate("A9", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null));

        // M1 was read elsewhere: only its flags change, the stored text stays.
        helper.getGetMessageNetworkCallback(null).done(null, "{\"inbox\":["
                + message("M1", "A1", "A9", "1700000000", "1").replace("About M1", "Changed")
                + "],\"outbox\":[],\"vintageTimestamp\":\"1700000300\"}", null);

        // M1 is now read, so only M2 remains unread.
        assertEquals(1, messages.getUnreadMessageCount("A9"));
        QMMessage first = messages.init("M1", INBOX);
        assertTrue(first.getIsRead());
        // The answer carried the subject "Changed", but the stored subject stays.
        assertEquals("About M1", first.getSubject());
        first.invalidate();
        // The filter search for "M2" still finds one inbox row, so M2 was kept after the second
        // answer left it out.
        Cursor found = messages.getMessagesListFilterByUniversalFilter(INBOX, "M2", "A9");
        assertEquals(1, found.getCount());
        found.close();
    }
}
