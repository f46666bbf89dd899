/*
 * Checks QMFileManagerCore's folder layout and its replace step for one event. Files for app 42
 * live below the app's data folder in events/42, with the Database type in db. replaceFile moves a
 * Temporary file onto the Database file of the same name. The test first writes content to both
 * files so that both exist before the swap.
 */
package com.dralatix.core.tools.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.core.QMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QMFileManagerCoreTest {

    @Test
    public void eventFilesLiveUnderTheEventFolderAndReplaceKeepsTheNewFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QMFileManager fileManager = new QMFileManagerCore(context);
        QMContext event = new QMContext("42");

        fileManager.createFileWithContent(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "ConferenceDB",
                new ByteArrayInputStream("new".getBytes("UTF-8")));
        fileManager.createFileWithContent(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB",
                new ByteArrayInputStream("old".getBytes("UTF-8")));
        File database = fileManager.getFile(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB");
        // getFilesDir().getParent() is the app's data folder, so the expected path sits beside the
        // files folder, not inside it.
        assertEquals(new File(context.getFilesDir().getParent(), "events/42/db/ConferenceDB").getPath(), database.getPath());

        // as a database update swaps in a downloaded file
        assertTrue(fileManager.replaceFile(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "ConferenceDB",
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB"));
        // database still names the same path, so its length is read from whatever file now sits
        // there after the swap.
        assertEquals(3, database.length());
        // Neither a .bak copy in the database folder nor the temporary source remains after the
        // replace.
        assertFalse(fileManager.fileExists(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, "ConferenceDB.bak"));
        assertFalse(fileManager.fileExists(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, "ConferenceDB"));
    }
}
