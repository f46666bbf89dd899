/*
 * Declares the file and archive operations the app injects in place of static helpers. They cover
 * copying, reading streams, unzipping and gunzipping, zipping, building download file names and
 * paths, checking for downloaded documents, and mapping MIME types to extensions.
 */
package com.dralatix.utility;

import android.content.Context;

import com.dralatix.core.QMContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface IOUtilityAdapter {

    public void copyFileOrDirectory(final File srcDir, final File destDir) throws IOException;

    public String getStreamContents(Context context, InputStream is);

    public boolean unzipFile(final QMContext qmContext, final String filePath, String outputFolderPath);

    public boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile);

    public String getFilePath(Context context, String fileName);

    public String getUniqueFileNameForDownload(Context context, String webAddress);

    /**
     * IOUtilityImpl returns the extension with a leading dot, or an empty string when none is
     * found.
     */
    public String getFileExtensionFromMimeType(String mimetype);

    /**
     * Returns a File rather than a boolean.
     */
    public File isDocumentExistent(Context context, QMContext qmContext, String webAddress);

    public void zipFile(File inputFile, File outputFile);

    public void zipAllFilesInDirectory(File directoryFile, File outputFile);
}
