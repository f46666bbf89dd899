/*
 * All tests share the database manager of the application component. setUp opens the event's
 * ConferenceDB and UserInfoDB under dbContext, and tearDown closes them. Last-update vintages and
 * settings are written through DAOs and read back through the typed getters. Limited-visibility
 * sessions are read through the query class. The swap of a downloaded database is driven by the
 * manager's swap indicator. Row counts are taken straight from the manager's databases, which
 * shows how many rows each write left behind.
 */
package com.dralatix.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerSettingsDAOImpl;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The databases of one event as the app's database manager opens them (the stock databases of the
 * assets copied to the event's db folder, the sibling database attached), read and written
 * through the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Shares event id "1234" with dbContext, so the DAOs built on it write to the same databases
     * that count() and eventIds() read through dbContext.
     */
    private final QMContext qmContext = new QMContext("1234");
    private final QMDBContext dbContext = new QMDBContext("1234", "en_US");
    private QMDatabaseManagerImpl manager;

    @Before
    public void setUp() {
        QMApplication application = (QMApplication) RuntimeEnvironment.getApplication();
        // Casts to the implementation to reach the members used below: the temporary database
        // file, the swap indicator and the swap call.
        manager = (QMDatabaseManagerImpl) application.getAppComponent().getDBManager();
        // opened as SplashSnapEventLoadingActivity opens them, before any query attaches one to
        // the other
        manager.getQMDatabase(dbContext, "ConferenceDB");
        manager.getQMDatabase(dbContext, "UserInfoDB");
    }

    @After
    public void tearDown() {
        manager.closeDBsForContext(dbContext);
    }

    @Test
    public void theDeltaVintageWrittenWithoutAttendeeIsTheOneTheStatusCheckReads() {
        LastServerUpdateDAO dao = new LastServerUpdateDAOImpl(qmContext, locale("en_US"), manager);
        String dbUpdate = LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name();
        // A vintage that was never written reads as 0.
        assertEquals(0, dao.getLastServerUpdate(null, dbUpdate, "en_US"));

        // QMDeltaDBUpdaterImpl saves under "", DataUpdateNetworkHelperImpl reads under null
        dao.setLastServerUpdate("", dbUpdate, "en_US", 1500000000L);
        dao.setLastServerUpdate(null, dbUpdate, "en_US", 1600000000L);
        // Writing 1500000000 under "" and then 1600000000 under null leaves one row, and null
        // reads the later value, so "" and null address the same row; fr_FR reads 0 because the
        // locale is part of the key.
        assertEquals(1600000000L, dao.getLastServerUpdate(null, dbUpdate, "en_US"));
        assertEquals(0, dao.getLastServerUpdate(null, dbUpdate, "fr_FR"));
        assertEquals(1, count("UserInfoDB", "LastServerUpdates"));

        // logging out forgets every vintage
        dao.clearTable();
        // After clearTable the read falls back to 0, as on an empty table.
        assertEquals(0, dao.getLastServerUpdate(null, dbUpdate, "en_US"));
    }

    @Test
    public void aSettingIsOneRowWhoseTextTheTypedGettersParse() {
        ContainerSettingsDAOImpl settings = new ContainerSettingsDAOImpl(qmContext, locale("en_US"), manager);
        // A setting that is missing returns the default the caller passes, here -1.
        assertEquals(-1L, settings.getLongValue("lastContainerDataUpdate", -1L));

        settings.setLongValue("lastContainerDataUpdate", 42L);
        settings.setLongValue("lastContainerDataUpdate", 43L);
        settings.setBooleanValue("hasLoggedInOnce", true);

        // The second write to the same key replaces the first, so 43 is read and not 42.
        assertEquals(43L, settings.getLongValue("lastContainerDataUpdate", -1L));
        assertTrue(settings.getBooleanValue("hasLoggedInOnce"));
        assertFalse(settings.getBooleanValue("unknown"));
        // A missing boolean reads false; a missing int returns the default given, 7.
        assertEquals(7, settings.getIntValue("unknown", 7));
        // Settings go to SnapAppDB, not to the two databases opened in setUp; two distinct keys
        // give 2 rows, because rewriting lastContainerDataUpdate kept a single row.
        assertEquals(2, count("SnapAppDB", "Settings"));
    }

    @Test
    public void aLimitedSessionShowsOnlyToTheAttendeeWhoseScheduleHoldsIt() throws Exception {
        // Rows get ascending _id in insert order (public, mine, theirs), which the ordered query
        // below depends on.
        insert("ConferenceDB", "Events", "eventId", "public", "limitedVisibility", "0");
        insert("ConferenceDB", "Events", "eventId", "mine", "limitedVisibility", "1");
        insert("ConferenceDB", "Events", "eventId", "theirs", "limitedVisibility", "1");
        insert("UserInfoDB", "MySchedules", "objectId", "mine", "attendeeId", "a1");

        // Attendee a1 sees the public session plus "mine", which its MySchedules row in UserInfoDB
        // names, but not "theirs"; an empty attendee id sees only sessions with limitedVisibility
        // 0.
        assertEquals("public,mine", eventIds("a1"));
        assertEquals("public", eventIds(""));
    }

    @Test
    public void aDownloadedDatabaseMarkedForTheSwapReplacesTheLiveOneAndItsVintageIsKept() throws Exception {
        // The download is built in the manager's temporary file for ConferenceDB, with just an
        // Events table and one active row.
        SQLiteDatabase downloaded = SQLiteDatabase.openOrCreateDatabase(
                manager.getTemporaryDatabaseFile(dbContext, "ConferenceDB"), null);
        downloaded.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT,"
                + " limitedVisibility INTEGER, qmActive INTEGER)");
        ContentValues event = new ContentValues();
        event.put("eventId", "downloaded");
        event.put("limitedVisibility", 0);
        event.put("qmActive", 1);
        downloaded.insert("Events", null, event);
        downloaded.close();
        // Without a vintage mark the swap returns false and the live ConferenceDB stays as it was,
        // with no events in this test, so the list is empty.
        assertFalse(manager.swapDatabaseIfTimestampAvailable(dbContext));
        assertEquals("", eventIds(""));

        // QMFullDBUpdater marks the verified download
        manager.qpSwapDatabaseIndicator.markSwapDBNewVintageTimestamp(dbContext, 1700000000L);
        // With the mark set, the swap returns true and the temporary database becomes the live
        // one.
        assertTrue(manager.swapDatabaseIfTimestampAvailable(dbContext));

        assertEquals("downloaded", eventIds(""));
        LastServerUpdateDAO dao = new LastServerUpdateDAOImpl(qmContext, locale("en_US"), manager);
        // The marked timestamp becomes the dbUpdate vintage for en_US, read under the null
        // attendee.
        assertEquals(1700000000L, dao.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), "en_US"));
        // The mark is used up by the swap, so a second call returns false.
        assertFalse(manager.swapDatabaseIfTimestampAvailable(dbContext));
    }

    /**
     * Joins the eventId of each row the limited-visibility query returns for attendeeId, ordered
     * by _id, with commas; for example "public,mine", or "" when no row is visible.
     */
    private String eventIds(String attendeeId) {
        Cursor cursor = new QMDatabaseLimitedVisibilityQuery(dbContext, "ConferenceDB", manager, attendeeId)
                .setSelect("*").setFrom("Events").setOrderBy("_id").execute();
        StringBuilder ids = new StringBuilder();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ids.append(ids.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndex("eventId")));
        }
        cursor.close();
        return ids.toString();
    }

    /**
     * Arguments alternate column and value; qmActive is set to "1" after the pairs, so it replaces
     * any qmActive passed in.
     */
    private void insert(String dbName, String table, String... columnsAndValues) throws Exception {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        row.put("qmActive", "1");
        manager.getQMDatabase(dbContext, dbName).insert(table, null, row);
    }

    private int count(String dbName, String table) {
        // Reads the single COUNT(*) value from column 0 of the manager's database for dbName.
        Cursor cursor = manager.getQMDatabase(dbContext, dbName).runQuery("SELECT COUNT(*) FROM " + table);
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Answers the same locale to both locale getters; getLocaleName returns its own argument,
     * because that parameter hides the captured locale.
     */
    private static QMLocaleAccessor locale(final String locale) {
        return new QMLocaleAccessor() {
            @Override
            public String getSelectedLocale() {
                return locale;
            }

            @Override
            public String getQuickEventSelectedLocale() {
                return locale;
            }

            @Override
            public String getLocaleName(String locale) {
                return locale;
            }
        };
    }
}
