/*
 * Checks that, after two disclaimers are stored in the event database, the listing returns the one
 * stored last, while the earlier one stays readable by its id. `store` updates a row when the id
 * exists and creates one otherwise, then saves and invalidates the object.
 */
package com.dralatix.conference.disclaimer.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerDAOImplTest {

    /**
     * The network helper stores the server's disclaimer by its id; the component then shows the
     * first listed row, which must be the one stored last.
     */
    @Test
    public void theLastStoredDisclaimerIsTheActiveOne() throws Exception {
        TestEventDatabases db = new TestEventDatabases();
        // The DAO works on the in-memory event databases built by `TestEventDatabases`.
        DisclaimerDAO dao = new DisclaimerDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        store(dao, "d1", "Old terms", false);
        store(dao, "d2", "Terms", true);

        // `init` with the listing data returns the first listed row, which is the one the
        // component shows.
        QMDisclaimer active = dao.init(dao.getListingData());
        assertEquals("d2", active.getDisclaimerId());
        assertEquals("<p>Terms</p>", active.getBody());
        assertTrue(active.getRequired());

        // Storing d2 leaves d1 in place with its own `required` flag, not overwritten.
        QMDisclaimer stored = dao.init("d1");
        assertTrue(stored.exists());
        assertFalse(stored.getRequired());
    }

    private void store(DisclaimerDAO dao, String id, String title, boolean required) throws Exception {
        QMDisclaimer disclaimer = dao.init(id);
        // A missing id still yields an object, but one that does not exist; it is invalidated and
        // replaced by a fresh object from `init()`.
        if (!disclaimer.exists()) {
            disclaimer.invalidate();
            disclaimer = dao.init();
        }
        disclaimer.setDisclaimerId(id);
        disclaimer.setTitle(title);
        disclaimer.setBody("<p>" + title + "</p>");
        disclaimer.setRequired(required);
        // The fields above take effect only on `save`. The object is then invalidated, so the next
        // lookup reads from the database.
        disclaimer.save();
        disclaimer.invalidate();
    }
}
