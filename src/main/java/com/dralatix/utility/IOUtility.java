package com.dralatix.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

/**
 * The IOUtility can serve many purposes:
 *
 * 1) Get strings from streams
 * 2) Move files around
 * 3) Copy files around as well as if to a specified location
 *
 */
public class IOUtility {

    // TAG for logging
    public static final String TAG = IOUtility.class.getName();

    // Folder used for downloaded documents
    public static final String FOLDER_NAME = "/DralaTix/";


    public static void copyFileOrDirectory(File sourceLocation, File targetLocation) throws IOException {

        // Directories are copied by recursing over their children, and missing target directories
        // are created one level at a time. A null list() result, for an unreadable directory,
        // copies nothing.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; children != null && i < children.length; i++) {
                copyFileOrDirectory(new File(sourceLocation, children[i]), new File(
                        targetLocation, children[i]));
            }
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {

                in = new FileInputStream(sourceLocation);
                out = new FileOutputStream(targetLocation);

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Children are deleted before the directory, since File.delete only removes empty directories.
     * Failures are ignored.
     */
    public static void deleteFileOrDirectory(File sourceLocation) throws IOException {
        if (sourceLocation.isDirectory()) {
            String[] children = sourceLocation.list();
            for (int i = 0; children != null && i < children.length; i++) {
                deleteFileOrDirectory(new File(sourceLocation, children[i]));
            }
        }
        sourceLocation.delete();
    }

    /**
     * This function returns the string that is within the stream that is
     * specified through the parameter. Any errors thown, it will return an
     * empty string.
     *
     * @param inputStream
     *            This is the stream that is to be read
     * @return the string representation of the stream
     */
    public static String getStreamContents(Context context, InputStream inputStream) {
        try {
            ByteArrayOutputStream stringOutPut = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int len = 0;

            while ((len = inputStream.read(buffer)) > 0) {
                stringOutPut.write(buffer, 0, len);
            }
            // Decodes with the platform default charset. Only the in-memory buffer is closed; the
            // caller's stream is left open.
            String response = new String(stringOutPut.toByteArray());
            stringOutPut.close();
            return response;

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }


    /**
     * Unzip a gzip file
     *
     * @param compressedFile   path of the gzip file
     * @param decompressedFile path of the decompressed output file
     * @return true if the file was decompressed
     */

    public static boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile) {

        byte[] buffer = new byte[1024];
        GZIPInputStream gzis = null;
        FileOutputStream out = null;
        boolean unzipSuccessful = true;
        try {
            FileInputStream fileIn = new FileInputStream(compressedFile);
            gzis = new GZIPInputStream(fileIn);
            out = new FileOutputStream(decompressedFile);
            int len = -1;
            // Any IOException, including a corrupt gzip header, makes this return false. A
            // partially written output file is left behind.
            while ((len = gzis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            QL.tag(qmContext, TAG).w("Could not unzip the gzip file");
            unzipSuccessful = false;
        } finally {
            if (gzis != null) {
                try {
                    gzis.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).w("unable to close");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).w("unable to close");
                }

            }
        }

        return unzipSuccessful;
    }


    /**
     * Extract a TAR file
     *
     * @param folderPath folder to extract into
     * @param zipPath    path of the tar file
     */
    @SuppressWarnings("resource")
    public static boolean untarFile(QMContext qmContext, String folderPath, String zipPath) {

        // The trailing slash is needed because the zip branch builds output paths by plain string
        // concatenation.
        if (!folderPath.endsWith("/")) {
            folderPath += "/";
        }

        FileOutputStream fos = null;
        TarInputStream tis = null;
        boolean unzipSuccessful = true;


        // An IOException from any entry, including one rejected by resolveEntryFile, ends
        // extraction. Entries already written are kept, and false is returned.
        try {

            tis = new TarInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            TarEntry entry;

            /** Read the tar entries using the getNextEntry method **/
            while ((entry = tis.getNextEntry()) != null) {


                byte data[] = new byte[2048];

                //Extract the entry

                if (entry.isDirectory()) {
                    File dir = resolveEntryFile(folderPath, entry.getName());
                    dir.mkdirs();
                    continue;

                } else {

                    int count;

                    try {

                        File outFile = resolveEntryFile(folderPath, entry.getName());
                        if (outFile.getParentFile() != null) {
                            outFile.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(outFile);

                        BufferedOutputStream dest =
                            new BufferedOutputStream(fos, 2048);

                        // Reading from the tar stream stops at -1 at the end of the current entry,
                        // not at the end of the archive. This keeps each output file to exactly
                        // one entry's bytes.
                        while ((count = tis.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, count);
                        }

                        // The flush must come before fos.close() in the finally block, or up to
                        // 2048 buffered bytes would be lost. On an exception the flush is skipped,
                        // and the partial file stays on disk.
                        dest.flush();

                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }


            }


        } catch (FileNotFoundException e) {
            QL.tag(qmContext, TAG).w("Could not untar the gzip file");
            unzipSuccessful = false;
        } catch (IOException ex) {
            ex.printStackTrace();
            QL.tag(qmContext, TAG).e("Could not untar the gzip file");
            unzipSuccessful = false;
        } finally {
            if (tis != null) {
                try {
                    tis.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Error closing");
                }
            }
        }


        return unzipSuccessful;

    }



    /**
     * Unzip a zip file to a folder name
     *
     * @param folderPath folder to extract into
     * @param zipPath    path of the zip file
     */
    @SuppressWarnings("resource")
    public static boolean unzipFile(QMContext qmContext, String folderPath, String zipPath) {

        if (!folderPath.endsWith("/")) {
            folderPath += "/";
        }

        FileOutputStream fos = null;
        ZipInputStream zis = null;


        try {

            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry entry;

            /** Read the zip entries using the getNextEntry method **/
            while ((entry = zis.getNextEntry()) != null) {

                System.out.println();

                byte data[] = new byte[2048];
                // File and directory entries are both resolved inside folderPath by resolveEntryFile.
                final String outPutFileName = validateFilename(entry.getName(), ".");
                //Extract the entry

                if (entry.isDirectory()) {
                    QL.tag(qmContext, TAG).d("Extracting to directory: " + outPutFileName);
                    File dir = resolveEntryFile(folderPath, entry.getName());
                    dir.mkdirs();
                    continue;

                } else {

                    int count;

                    try {

                        // fos is reassigned for every entry and closed in the finally block, so at
                        // most one entry stream is open at a time. Closing fos skips the buffer's
                        // own close, which is why dest.flush() comes first.
                        File outFile = resolveEntryFile(folderPath, entry.getName());
                        if (outFile.getParentFile() != null) {
                            outFile.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(outFile);

                        BufferedOutputStream dest =
                            new BufferedOutputStream(fos, 2048);

                        while ((count = zis.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, count);
                        }

                        dest.flush();

                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }


            }


        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Error closing");
                }
            }
        }


        return true;

    }

    /**
     * Use this for downloading files to the external files directory.
     * This directory is purged when an application is uninstalled.
     *
     * @param context Context
     * @param docUrl  String
     * @return String
     */
    public static String getFilePath(Context context, String docUrl) {

        File sdcard = IOUtility.getExternalFilesDir(context);

        String docFileName = getUniqueFileNameForDownload(context, docUrl);

        return sdcard.getPath() + FOLDER_NAME + docFileName;
    }

    /**
     * Use this method to generate a file name only.
     * No path appended.
     *
     * @param context Context
     * @param docUrl  String
     * @return String
     */
    public static String getUniqueFileNameForDownload(Context context, String docUrl) {

        // clean the url
        String docHash = String.valueOf((!docUrl.startsWith("http") ? "http://" + docUrl : docUrl).hashCode());

        // clean the app name
        String docFileName = context.getString(R.string.AppName).replaceAll("[^\\w\\s]", "");

        docFileName += "_" + docHash;

        return docFileName;
    }

    /**
     * This method will check if the document exists on the sdcard for that current documentUrl
     *
     * @param documentUrl String
     * @return File
     */
    public static File isDocumentExistent(Context context, QMContext qmContext, String documentUrl) {
        // clean the url
        documentUrl = documentUrl.startsWith("http") ? documentUrl : "http://" + documentUrl;

        File sdcard = IOUtility.getExternalFilesDir(context);

        File folder = new File(sdcard.getPath(), FOLDER_NAME);

        File documentFile = null;

        // A missing folder is created, and null is returned without searching, since it cannot
        // hold the document.
        if (!folder.exists()) {
            folder.mkdirs();
        } else {

            String docFileName = getUniqueFileNameForDownload(context, documentUrl);

            FilenameFilter searchFile = new SearchFile(docFileName);


            File[] arrayFilter = folder.listFiles(searchFile);
            if (arrayFilter != null && arrayFilter.length != 0) {
                documentFile = arrayFilter[0];
                if (arrayFilter.length > 1)
                    QL.tag(qmContext, TAG).e("isDocumentExistent: There are more than one file named in the folder");
            }


            // Directories whose names match the filter are not treated as the document.
            if (documentFile != null && (!documentFile.exists() || documentFile.isDirectory())) {
                documentFile = null;
            }

        }

        return documentFile;
    }

    /**
     * ZIP's the given file into the targetFile location
     *
     * @param fileToZip  -
     *                   The source file that you want to ZIP
     * @param targetFile ZIP File result
     */
    public static void zipFile(File fileToZip, File targetFile) {

        File[] files = {fileToZip};
        zipFile(files, targetFile);
    }

    public static void zipFile(File[] files, File targetFile) {

        final int BUFFER = 8192;

        ZipOutputStream output = null;

        try {

            output = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));

            byte[] zipData = new byte[BUFFER];

            // Throws NullPointerException, which is caught and printed, when files is null. This
            // happens when listFiles fails in zipAllFilesInDirectory.
            for (int i = 0; i < files.length; i++) {

                File currentFile = files[i];

                // Skips a source whose name equals the target's, so zipping a directory that
                // contains the archive does not read the file being written. Matching is by name
                // only, not by full path.
                if (!currentFile.getName().equals(targetFile.getName())) {

                    FileInputStream input = null;

                    try {

                        input = new FileInputStream(currentFile);

                        ZipEntry entry = new ZipEntry(currentFile.getName());
                        output.putNextEntry(entry);

                        int count;

                        while (-1 != (count = input.read(zipData))) {
                            output.write(zipData, 0, count);
                        }

                    } finally {
                        if (input != null) {
                            input.close();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ioE) {
                Log.e("zipFile", "Unable to close");
            }
        }
    }

    public static void zipAllFilesInDirectory(File logbackLogDirectory, File targetFile) {

        File[] files = logbackLogDirectory.listFiles();
        zipFile(files, targetFile);
    }

    /**
     * This method removes CRLF characters from file paths
     *
     * @param filepath   The filepath that is subject to the filter
     * @param wildCardPaths Optional parameter for the logic to ensure that the file path matches one of the wild cards given.
     * @return The filepath with the CRLF removed if the filepath matches one of the wild cards, otherwise the string
     * "UNEXPECTED_FILE_PATH" will be returned.
     */
    public static String sanitizedFilePath(String filepath, String... wildCardPaths) {
        
        filepath = TextUtility.removeCRLF(filepath);

        // With no wildcards the path is returned with only CRLF removed. With wildcards that all
        // fail to match, a fixed non-path marker is returned instead of throwing.
        if (wildCardPaths.length != 0) { // If wild cards are provided ...
            boolean contains = false;
            for (int i = 0; i < wildCardPaths.length; i++) {
                if (pathMatches(filepath, wildCardPaths[i])) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                Log.e(TAG, "Unexpected file path provided.");
                // Get rid of the path by setting it equal to a String that isn't a path.
                filepath = "UNEXPECTED_FILE_PATH";
            }
        }
        return filepath;
    }

    /**
     * Only the first '*' is treated as a wildcard, and matching is case-sensitive unless there is
     * no '*'. A leading '*' means suffix match, e.g. "*.pdf" matches "a/b.pdf". A trailing '*'
     * means prefix match, and a middle '*' means prefix and suffix. In the prefix-and-suffix case
     * "ab*ba" matches "aba" because the two parts may overlap. A lone "*" matches every path,
     * since every string ends with "".
     */
    public static boolean pathMatches(String filePath, String wildCard) {
        boolean matches = true;
        int i = wildCard.indexOf("*");
        if (i == -1) {
            matches = filePath.equalsIgnoreCase(wildCard);
        } else {
            if (wildCard.charAt(0) == '*') {
                matches = filePath.endsWith(wildCard.substring(1));
            } else  {
                if (i == wildCard.length()-1) {
                    String checkString = wildCard.substring(0, wildCard.length()-1);
                    matches = filePath.startsWith(checkString);
                } else {
                    String start = wildCard.substring(0,i);
                    String end = wildCard.substring(i+1);
                    if (filePath.startsWith(start) && filePath.endsWith(end)) {
                        matches = true;
                    } else {
                        matches = false;
                    }
                }
            }
        }
        return matches;
    }

    /**
     * security and correctly extracting files from a zip file
     *
     * @param filename    name of the entry to check
     * @param intendedDir directory the entry must stay within
     * @return the canonical path of the entry
     * @throws java.io.IOException
     */

    public static String validateFilename(String filename, String intendedDir)
        throws IOException {
        // A relative entry name is resolved against the process working directory, not the
        // extraction folder. The returned value is therefore an absolute canonical path.
        File f = new File(filename);


        String canonicalPath = f.getCanonicalPath();

        File iD = new File(intendedDir);
        String canonicalID = iD.getCanonicalPath();

        // A plain prefix test with no trailing separator, so "/a/bc" passes when the intended
        // directory is "/a/b". Rejection is an unchecked IllegalStateException, which the
        // IOException handlers in the callers do not catch.
        if (canonicalPath.startsWith(canonicalID)) {
            return canonicalPath;
        } else {
            throw new IllegalStateException("File is outside extraction target directory");
        }
    }

    /**
     * Canonicalizes both the folder and folder+entry so ".." segments and symlinks are resolved
     * before comparing. The separator is appended to the base so a sibling such as "/data/out2" is
     * not accepted as being inside "/data/out". The base itself is allowed, so an entry naming the
     * root folder passes. Throws IOException instead of returning a path outside the folder.
     */
    private static File resolveEntryFile(String folderPath, String entryName) throws IOException {
        File base = new File(folderPath).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target folder: " + entryName);
        }
        return target;
    }

    public static File moveFile(String fromDir, String toDir) {

        File fromFile = new File(fromDir);
        File toFile = new File(toDir);

        // The rename result is ignored, so the returned File may not exist.
        fromFile.renameTo(toFile);

        return new File(toDir);
    }

    public static void deleteFile(String filename) {

        File file = new File(filename);
        file.delete();

    }

    /**
     * When the delete fails or throws, the file is scheduled for removal when the process exits.
     */
    public static void deleteTemporaryFile(String temporaryFilePath) {
        File temporaryFile = null;
        try {
            temporaryFile = new File(temporaryFilePath);
            if(!temporaryFile.delete()) {
                temporaryFile.deleteOnExit();
            }
        }
        catch(Exception theException) {
            if(temporaryFile != null) {
                try {
                    temporaryFile.deleteOnExit();
                }
                catch(Exception eI) {
                    Log.e("IOUtility", "deleteTemporaryFile : Unable to delete", eI);
                }
            }
        }
    }

    /**
     * Later absolute parts do not reset the path, because they are appended under the earlier ones
     * by File(File,String). Returns "" for null or empty input.
     */
    public static String mergePath(String... paths) throws IOException {
        String mergedPath = "";
        if(paths != null && paths.length > 0) {
            File mergedFile = new File(paths[0]);
            for (int i = 1; i < paths.length; i++) {
                mergedFile = new File(mergedFile, paths[i]);
            }
            mergedPath = mergedFile.getCanonicalPath();
        }
        return mergedPath;
    }

    /***
     * Get a persistant external files directory, used for storing downloaded documents and files
     *
     * Note: On devices below API 19, a "/Documents" folder is used instead.
     *
     * @param ctx     Application context
     * @return File   The external files folder to store data
     */
    public static File getExternalFilesDir(Context ctx) {
        // On API 19 and above, use the pre-defined value from the Environment class
        String dirname = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Environment.DIRECTORY_DOCUMENTS : "/Documents";
        File path = ctx.getExternalFilesDir(dirname);

        // If there is no external storage, use the internal storage directory
        if (path == null) {
            path = ctx.getFilesDir();
        }

        return path;
    }

    /***
     * Get a cache folder with better availability. This route will try to get an external cache folder, and if that fails,
     * will try to get an internal one.
     */
    public static File getExternalCacheDir(Context ctx) {
        File path = ctx.getExternalCacheDir();
        if (path == null) {
            path = ctx.getCacheDir();
        }

        return path;
    }

    public static String getFileProviderAutority(Context ctx) {
        String pkgName = ctx.getPackageName();

        return pkgName + ".fileprovider";
    }

    /***
     * This method checks whether the specified path exists within the limited file system of the application, either in the
     * internal or external filesystems, preventing invalid paths to be opened
     *
     * @param context  Context
     * @param filePath String
     * @return boolean
     */
    public static boolean isPathValid(Context context, String filePath) {
        boolean isValid = true;
        // The parent of the cache dir is taken as the app's internal root. The check is a string
        // prefix test on canonical paths; a path that cannot be canonicalized is invalid.
        try {
            filePath = new File(filePath).getCanonicalPath();
            File internalFileSystem = context.getCacheDir().getParentFile().getCanonicalFile();
            if (!filePath.startsWith(internalFileSystem.getAbsolutePath())) {
                // If the path doesn't appear to be within the internal filesystem, then check if the path belongs to the
                // external file system, if that's also not true, then its invalid
                File external = context.getExternalCacheDir();
                if (external != null) {
                    File externalFileSystem = external.getParentFile();
                    if (externalFileSystem == null || !filePath.startsWith(externalFileSystem.getCanonicalPath())) {
                        isValid = false;
                    }
                }
                else {
                    isValid = false;
                }
            }
        } catch (IOException e) {
            isValid = false;
        }
        return isValid;
    }
}
