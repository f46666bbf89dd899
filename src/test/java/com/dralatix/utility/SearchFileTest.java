/*
 * Checks two IOUtility file helpers. isDocumentExistent finds a downloaded document in
 * FOLDER_NAME, inside the external files folder, only by the exact name
 * getUniqueFileNameForDownload gives its URL plus an extension; a longer name with the same start
 * is ignored. unzipFile creates a file entry's parent folders even when the archive holds no
 * entries for those folders.
 */
package com.dralatix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.core.QMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SearchFileTest {

    @Test
    public void downloadedDocumentIsFoundByItsUniqueNameWhateverItsExtension() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://example.com/files/agenda.pdf";
        File folder = new File(IOUtility.getExternalFilesDir(context), IOUtility.FOLDER_NAME);
        // The folder must exist before createNewFile, which throws IOException when the parent is
        // missing.
        folder.mkdirs();
        String uniqueName = IOUtility.getUniqueFileNameForDownload(context, url);

        // No file yet, so nothing is found.
        assertNull(IOUtility.isDocumentExistent(context, new QMContext("42"), url));

        // a longer name that only starts like this one belongs to another document
        new File(folder, uniqueName + "7.pdf").createNewFile();
        // For example, uniqueName + "7.pdf" shares the prefix but is still not taken as this URL's
        // document.
        assertNull(IOUtility.isDocumentExistent(context, new QMContext("42"), url));

        File document = new File(folder, uniqueName + ".pdf");
        document.createNewFile();
        // Exactly uniqueName + ".pdf" is found, and its full path is returned.
        assertEquals(document.getAbsolutePath(), IOUtility.isDocumentExistent(context, new QMContext("42"), url).getAbsolutePath());
    }

    @Test
    public void zipWithoutFolderEntriesUnpacksIntoItsFolders() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "package");
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "package.zip");
        // try-with-resources closes the stream, which writes the archive's end records before
        // unzipFile reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only a file entry is written, with no "artifacts/" folder entry.
            out.putNextEntry(new ZipEntry("artifacts/logo.png"));
            out.write(new byte[] {1, 2, 3});
        }

        assertTrue(IOUtility.unzipFile(new QMContext("42"), folder.getPath(), zip.getPath()));
        // Three bytes were written, so the unpacked file is 3 bytes long.
        assertEquals(3, new File(folder, "artifacts/logo.png").length());
    }
}
