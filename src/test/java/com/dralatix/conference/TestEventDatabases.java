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
 * Tests create the tables they need with {@link #exec}.
 */
public class TestEventDatabases {

    public static final String APP_ID = "testEvent";

    public final QMDatabaseManager manager;
    public final QMContext qmContext = new QMContext(APP_ID);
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
        new QMDatabaseFileManager(context, new QMFileManagerCore(context))
                .getDBFile(dbContext(), "ConferenceDB").getParentFile().mkdirs();
        manager = new QMDatabaseManagerImpl(context);
    }

    public QMDBContext dbContext() {
        return new QMDBContext(APP_ID, "en");
    }

    /**
     * Runs each statement on the connection of dbName ("ConferenceDB" or "UserInfoDB"). A table
     * that a "CREATE TABLE name (...)" statement creates is dropped first, so that the stock
     * database the manager starts from does not decide its columns or rows.
     */
    public TestEventDatabases exec(String dbName, String... statements) {
        for (String statement : statements) {
            if (statement.startsWith("CREATE TABLE ")) {
                String table = statement.substring("CREATE TABLE ".length(), statement.indexOf(' ', "CREATE TABLE ".length()));
                manager.getQPDatabaseWithAttachedDB(dbContext(), dbName).execSQL("DROP TABLE IF EXISTS main." + table);
            }
            manager.getQPDatabaseWithAttachedDB(dbContext(), dbName).execSQL(statement);
        }
        return this;
    }
}
