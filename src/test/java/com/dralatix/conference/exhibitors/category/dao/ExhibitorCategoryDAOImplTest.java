/*
 * Checks the exhibitor category DAO against a seeded ConferenceDB holding three exhibitors, two
 * exhibitor categories (only one of them linked to exhibitors) and one category of another entity.
 * The root list, the category's exhibitor list and the category-scoped search all read these same
 * tables, so the seed rows decide every count asserted.
 */
package com.dralatix.conference.exhibitors.category.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.categories.model.QMCategoryObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorCategoryDAOImplTest {

    /**
     * The categorized exhibitor list shows the exhibitor categories that have exhibitors, and its
     * search keeps the category's exhibitors whose company, booth or country matches.
     */
    @Test
    public void categoriesAndTheirSearchAreBoundToExhibitors() {
        // c2 has no links and c3 belongs to Attendees, so only c1 should reach the root level. e3
        // is linked to no category, so a search inside c1 can never find it.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO Exhibitors (qmActive, exhibitorId, company, boothNumber, country) VALUES "
                        + "('1', 'e1', 'Acme', 'B12', 'France'), ('1', 'e2', 'Zeta', 'A1', 'Spain'), ('1', 'e3', 'Bolt', 'C3', 'Italy')",
                "INSERT INTO Categorys (qmActive, categoryId, entityName, title, sortOrder) VALUES "
                        + "('1', 'c1', 'Exhibitors', 'Tools', 1), ('1', 'c2', 'Exhibitors', 'Empty', 2), ('1', 'c3', 'Attendees', 'Press', 0)",
                "INSERT INTO CategoryEntityLinks (qmActive, categoryId, entityId, entityName) VALUES "
                        + "('1', 'c1', 'e1', 'Exhibitors'), ('1', 'c1', 'e2', 'Exhibitors')");
        ExhibitorCategoryDAOImpl dao = new ExhibitorCategoryDAOImpl(db.qmContext, db.localeAccessor, db.manager, true, false);

        Cursor categories = dao.getRootLevelCategories();
        assertEquals(1, categories.getCount());
        // init builds the category object from the cursor's current row, here the only one.
        QMCategoryObject category = dao.init(categories);
        assertEquals("c1", category.getCategoryId());
        assertEquals("Tools", category.getTitle());

        Cursor all = dao.getEntitiesListByCategory("c1");
        assertEquals(2, all.getCount());
        // Of the two exhibitors linked to c1, e1 comes first.
        assertEquals("Acme", all.getString(all.getColumnIndex("company")));

        // "spa" matches only part of e2's country, with a different case. e1's company, booth and
        // country hold no such text, so exactly one row remains.
        Cursor found = dao.getCategoryFilteredByUniversalFilter("spa", "c1");
        assertEquals(1, found.getCount());
        assertEquals("e2", found.getString(found.getColumnIndex("exhibitorId")));
        // "Bolt" matches e3's company, yet nothing is found, because the search keeps to
        // exhibitors linked to c1.
        assertEquals(0, dao.getCategoryFilteredByUniversalFilter("Bolt", "c1").getCount());
    }
}
