/*
 * Implements IOUtilityAdapter by forwarding each operation to the matching static method in
 * IOUtility, so callers can receive it through Dagger and swap it out. The MIME-type handling is
 * its own. getFileExtensionFromMimeType asks Android's MimeTypeMap through two protected hooks and
 * falls back to parsing the subtype. getFileWithPathAndMimeType appends the resulting extension to
 * a path.
 */
package com.dralatix.utility;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.dralatix.core.QMContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class IOUtilityImpl implements IOUtilityAdapter {

    @Inject
    public IOUtilityImpl() {
    }

    @Override
    public void copyFileOrDirectory(File srcDir, File destDir) throws IOException {
        IOUtility.copyFileOrDirectory(srcDir, destDir);
    }

    @Override
    public String getStreamContents(Context context, InputStream is) {
        return IOUtility.getStreamContents(context, is);
    }

    @Override
    public boolean unzipFile(final QMContext qmContext, final String filePath, String outputFolderPath) {
        return IOUtility.unzipFile(qmContext, filePath, outputFolderPath);
    }

    @Override
    public boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile) {
        return IOUtility.unGunzipFile(qmContext, compressedFile, decompressedFile);
    }

    @Override
    public String getFilePath(Context context, String fileName) {
        return IOUtility.getFilePath(context, fileName);
    }

    @Override
    public String getUniqueFileNameForDownload(Context context, String webAddress) {
        return IOUtility.getUniqueFileNameForDownload(context, webAddress);
    }

    @Override
    public File isDocumentExistent(Context context, QMContext qmContext, String webAddress) {
        return IOUtility.isDocumentExistent(context, qmContext, webAddress);
    }

    @Override
    public void zipFile(File inputFile, File outputFile) {
        IOUtility.zipFile(inputFile, outputFile);
    }

    @Override
    public void zipAllFilesInDirectory(File directoryFile, File outputFile) {
        IOUtility.zipAllFilesInDirectory(directoryFile, outputFile);
    }

    /**
     * For example, path "/docs/a" with "application/pdf" gives "/docs/a.pdf", while a path already
     * ending in ".pdf" is kept as is. An empty extension appends nothing, because every string
     * ends with "".
     */
    public File getFileWithPathAndMimeType(String path, String mimetype){
        String potentialDownloadedName = path;
        String fileType = getFileExtensionFromMimeType(mimetype);
        if (fileType != null && !path.endsWith(fileType)){
            potentialDownloadedName += fileType;
        }
        File mapFileWithMimeTypeExtension = new File(potentialDownloadedName);

        return mapFileWithMimeTypeExtension;
    }

    @Override
    public String getFileExtensionFromMimeType(String mimetype){
        String fileExtension = "";

        if (checkHasMimeTypeInMap(mimetype)) {
            // A known type gets "." plus MimeTypeMap's extension, for example ".pdf" for
            // "application/pdf".
            fileExtension = "." + getExtensionFromMimeTypeMap(mimetype);
        }else{
            // For unknown types the fallback takes everything after the last slash with a dot in
            // front, and keeps it only if a charset parameter follows. "application/x-foo;
            // charset=binary" gives ".x-foo", as does "text/x-foo; charset=utf-8", while
            // "application/x-foo" with no parameter leaves the result empty.
            int indexOfSlash = mimetype.lastIndexOf("/");
            String suffix = "." + mimetype.substring(indexOfSlash + 1);
            if (suffix.endsWith("; charset=binary")){
                fileExtension = suffix.replace("; charset=binary", "");
            }else if (suffix.contains("; charset=")){
                int indexOfCharset = suffix.indexOf("; charset=");
                 fileExtension = suffix.substring(0,indexOfCharset);
            }
        }
        return fileExtension;
    }

    /**
     * Protected so a subclass can replace the MimeTypeMap lookup, for example in tests where the
     * platform singleton is unavailable.
     */
    protected String getExtensionFromMimeTypeMap(String mimetype){
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
    }

    /**
     * Decides which branch getFileExtensionFromMimeType takes.
     */
    protected boolean checkHasMimeTypeInMap(String mimetype){
        return MimeTypeMap.getSingleton().hasMimeType(mimetype);
    }
}
