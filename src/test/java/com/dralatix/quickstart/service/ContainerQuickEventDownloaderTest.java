/*
 * Starts the event server replacement on a free port and downloads the sample event through
 * SampleEventDownload. It then checks the result on disk: the event's application.xml in its app
 * root folder, and an en_US conference database whose Events table, sorted, starts with Opening
 * Keynote.
 */
package com.dralatix.quickstart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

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
        // The server serves the stub data folder and is given the app's ConferenceDB.sql script.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // Port 0 lets the system choose a free port; the download asks the server for its package
        // URL, so the port never has to be known.
        server.start(0);
    }

    @After
    public void stopServer() {
        // Stopped after every test, so each test gets its own server.
        server.stop();
    }

    @Test
    public void downloadsUnpacksAndOpensTheSampleEvent() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SampleEventDownload.download(context, server));
        QMContext event = new QMContext(SampleEventDownload.APP_ID);
        String destination = new QMFileManagerCore(context).getFile(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getAbsolutePath();
        assertTrue(new File(destination, "application.xml").exists());
        // The database file is found by event id E200, locale en_US and the name ConferenceDB;
        // this is the same locale the download asked for.
        File db = new QMDatabaseFileManager(context, new QMFileManagerCore(context)).getDBFile(new QMDBContext("E200", "en_US"), "ConferenceDB");
        SQLiteDatabase conference = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = conference.rawQuery("SELECT title FROM Events ORDER BY sortOrder", null);
        // At least two events must be present, read in sortOrder, and the first title is checked.
        assertTrue(cursor.getCount() >= 2);
        cursor.moveToFirst();
        assertEquals("Opening Keynote", cursor.getString(0));
        cursor.close();
        conference.close();
    }
}
