/*
 * Lazily loads an installation id. The first call creates the file when it is missing and then
 * reads it, and the text is cached in a static field for the rest of the process.
 */
package com.dralatix.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * The id of this installation of the app: a random UUID written once to the file INSTALLATION
 * in the app's files folder and read back from it afterwards, so it lasts until the app's data
 * is cleared.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Static cache, so after the first read every instance returns the same id without touching
     * the file.
     */
    private static String sID = null;

    public synchronized String getId(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                // Read back even right after writing, so the returned id is always the file's
                // text.
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // I/O failures surface unchecked and leave the cache null, so the next call tries
                // the file again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
