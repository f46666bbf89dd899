/*
 * Creates the event's database directory, opens both databases through the app's manager in the
 * order the splash does, then runs statements through the manager's attached connection. The
 * QMContext and locale accessor use the same appId as dbContext and the locale "en", so DAOs built
 * with them read the databases this fixture prepared.
 */
package com.dralatix.conference;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture: the app's database manager over the ConferenceDB and UserInfoDB files of one
 * event (appId "testEvent", locale "en"), and the context and locale accessor its DAOs take.
 * The manager starts each database from the stock one of the assets; tests put their rows into its
 * tables with {@link #exec}.
 */
public class TestEventDatabases {

    public static final String APP_ID = "testEvent";

    public final QMDatabaseManager manager;
    public final QMContext qmContext = new QMContext(APP_ID);
    /**
     * Every locale query answers "en", and getLocaleName returns its argument unchanged.
     */
    public final QMLocaleAccessor localeAccessor = new QMLocaleAccessor() {
        @Override
        public String getSelectedLocale() {
            return "en";
        }

        @Override
        public String getQuickEventSelectedLocale() {
            return "en";
        }

        @Override
        public String getLocaleName(String locale) {
            return locale;
        }
    };

    public TestEventDatabases() {
        Context context = RuntimeEnvironment.getApplication();
        // The parent directory of ConferenceDB's file is created first, so the manager has a place
        // for both database files.
        new QMDatabaseFileManager(context, new QMFileManagerCore(context))
                .getDBFile(dbContext(), "ConferenceDB").getParentFile().mkdirs();
        manager = new QMDatabaseManagerImpl(context);
        // opened as SplashSnapEventLoadingActivity opens them, before a query attaches one to the
        // other (an attach would leave an empty file where the stock database belongs)
        manager.getQMDatabase(dbContext(), "ConferenceDB");
        manager.getQMDatabase(dbContext(), "UserInfoDB");
    }

    /**
     * A new context on each call, always for APP_ID and "en", matching the locale accessor.
     */
    public QMDBContext dbContext() {
        return new QMDBContext(APP_ID, "en");
    }

    /** Runs each statement on the connection of dbName ("ConferenceDB" or "UserInfoDB"). */
    public TestEventDatabases exec(String dbName, String... statements) {
        for (String statement : statements) {
            // The connection is fetched for each statement and statements run in the given order;
            // the fixture is returned so calls can be chained.
            manager.getQPDatabaseWithAttachedDB(dbContext(), dbName).execSQL(statement);
        }
        return this;
    }
}
