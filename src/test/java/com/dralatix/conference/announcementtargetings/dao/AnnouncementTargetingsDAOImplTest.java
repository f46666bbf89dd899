/*
 * Runs AnnouncementTargetingsDAOImpl against a test database seeded with four targeting rules.
 * Announcement a1 has two active rules and one inactive rule, and a2 has one rule. The test checks
 * that the DAO returns only a1's active rules, ordered by sortOrder, reads them back through
 * init(cursor, position), and returns an empty cursor for an unknown announcement.
 */
package com.dralatix.conference.announcementtargetings.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTargetingsDAOImplTest {

    /**
     * AnnouncementDAOImpl folds the rules in the order given, the first one setting the result:
     * only the announcement's active rules, by sortOrder.
     */
    @Test
    public void rulesOfOneAnnouncementComeActiveAndInSortOrder() {
        // Rule t1 is a1's active rule with sortOrder 2, t2 its active rule with sortOrder 1, t3 is
        // inactive, and t4 belongs to a2. For a1 the query should therefore return t2 then t1: two
        // rows.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO AnnouncementTargetings (qmActive, announcementTargetingId, announcementId, field, condition, value, operation, sortOrder) VALUES "
                        + "('1', 't1', 'a1', 'company', 'equal', 'Acme', 'OR', 2),"
                        + "('1', 't2', 'a1', 'category', 'contain', 'press', '', 1),"
                        + "('0', 't3', 'a1', 'title', 'equal', 'CEO', 'AND', 0),"
                        + "('1', 't4', 'a2', 'title', 'equal', 'CTO', '', 0)");
        AnnouncementTargetingsDAO dao = new AnnouncementTargetingsDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        Cursor rules = dao.getItemsForAnnouncement("a1");
        assertEquals(2, rules.getCount());
        // init builds the rule at the given cursor position. Position 0 must be t2 (category
        // contain press), and position 1 must be t1 (OR, Acme).
        QMAnnouncementTargeting first = dao.init(rules, 0);
        QMAnnouncementTargeting second = dao.init(rules, 1);
        assertEquals("category", first.getField());
        assertEquals("contain", first.getCondition());
        assertEquals("press", first.getValue());
        assertEquals("OR", second.getOperation());
        assertEquals("Acme", second.getValue());
        rules.close();

        // An announcement with no rules gives an empty cursor, not null.
        assertEquals(0, dao.getItemsForAnnouncement("a3").getCount());
    }
}
