package com.dralatix.quickstart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import eventserver.EventServer;

/**
 * Downloads the sample event E200 from the event server replacement (stubs/eventserver), which
 * builds its package when asked, through the container's own downloader.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerQuickEventDownloaderTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsUnpacksAndOpensTheSampleEvent() {
        Context context = RuntimeEnvironment.getApplication();
        QMMultiEventManager multiEventManager = ((QMApplication) context).getMultiEventManager();
        QMContainerQuickEvent container = multiEventManager.loadContainerQuickEvent(context);
        QMContext event = new QMContext("E200");
        new QMLocaleManagerCore(context, event).setCandidateLocale("en_US");
        String destination = new QMFileManagerCore(context).getFile(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getAbsolutePath();
        String url = server.getPackageUrl("E200") + "?version=1.0&snapapp=" + container.getAppId() + "&resolution=xhdpi&locale=en_US";

        ContainerQuickEventDownloader downloader = new ContainerQuickEventDownloader(context, multiEventManager,
                container.getFileDownloader(), url, destination, "test.zip", "", "E200", "Demo Summit", 1, "en_US",
                container.getDatabaseManager());

        assertTrue(downloader.doInBackground());
        assertTrue(new File(destination, "application.xml").exists());
        File db = new QMDatabaseFileManager(context, new QMFileManagerCore(context)).getDBFile(new QMDBContext("E200", "en_US"), "ConferenceDB");
        SQLiteDatabase conference = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = conference.rawQuery("SELECT title FROM Events ORDER BY sortOrder", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Opening Keynote", cursor.getString(0));
        cursor.close();
        conference.close();
    }
}
