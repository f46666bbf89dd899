package com.dralatix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dralatix.core.QMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchFileTest {

    @Test
    public void downloadedDocumentIsFoundByItsUniqueNameWhateverItsExtension() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://example.com/files/agenda.pdf";
        File folder = new File(IOUtility.getExternalFilesDir(context), IOUtility.FOLDER_NAME);
        folder.mkdirs();
        String uniqueName = IOUtility.getUniqueFileNameForDownload(context, url);

        assertNull(IOUtility.isDocumentExistent(context, new QMContext("42"), url));

        // a longer name that only starts like this one belongs to another document
        new File(folder, uniqueName + "7.pdf").createNewFile();
        assertNull(IOUtility.isDocumentExistent(context, new QMContext("42"), url));

        File document = new File(folder, uniqueName + ".pdf");
        document.createNewFile();
        assertEquals(document.getAbsolutePath(), IOUtility.isDocumentExistent(context, new QMContext("42"), url).getAbsolutePath());
    }
}
