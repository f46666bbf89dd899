/*
 * Seeds the Articles table of a test database and reads the listing through ArticleDAOCore. It
 * checks that the inactive article is dropped and the two active ones come newest first, by
 * pubDate.
 */
package com.dralatix.conference.articles.dao;

import static org.junit.Assert.assertEquals;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.articles.model.QMArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ArticleDAOCoreTest {

    /**
     * News articles are listed newest first; inactive ones are gone.
     */
    @Test
    public void listingShowsActiveArticlesNewestFirst() {
        // a3 is the newest row but is inactive. Of the active rows, a2 (April 20) is newer than a1
        // (April 1). The expected listing is therefore a2 then a1.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO Articles (qmActive, articleId, title, creator, pubDate, link, sortOrder) VALUES "
                        + "('1', 'a1', 'Welcome', 'Ann', '2030-04-01 08:00:00', 'http://example.org/1', 0),"
                        + "('1', 'a2', 'Programme out', 'Bob', '2030-04-20 08:00:00', 'http://example.org/2', 0),"
                        + "('0', 'a3', 'Withdrawn', 'Cy', '2030-04-25 08:00:00', 'http://example.org/3', 0)");
        ArticleDAO dao = new ArticleDAOCore(db.qmContext, db.localeAccessor, db.manager);

        // getListingData supplies the rows, and convertToList turns them into QMArticle objects in
        // the same order.
        ArrayList<QMArticle> articles = dao.convertToList(dao.getListingData());
        assertEquals(2, articles.size());
        assertEquals("Programme out", articles.get(0).getTitle());
        assertEquals("Bob", articles.get(0).getCreator());
        // Position 1 is a1, so its link ends in /1.
        assertEquals("http://example.org/1", articles.get(1).getLink());
    }
}
