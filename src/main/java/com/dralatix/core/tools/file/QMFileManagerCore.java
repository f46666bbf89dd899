/*
 * Stores and manages files under the parent of the Android files directory, grouped per app under
 * "events/<appId>/" and then by the folder name of a LOCAL_STORAGE_FOLDER_TYPE. Every path starts
 * in constructFilePath, which joins the base path, the optional app folder, the folder name and
 * the file name. getFile also passes that path through IOUtility.sanitizedFilePath, while copyFile
 * and moveFile use the joined path directly. Writes and copies stream data in 1024-byte chunks,
 * deletions recurse through directories, and replaceFile chains moveFile, fileExists and
 * removeFileIfExists into a backup-and-restore sequence.
 */
package com.dralatix.core.tools.file;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class QMFileManagerCore extends QMBaseFileManager {
    
    /**
     * Built by dependency injection with the Android Context; getBaseFilePath and getFile read the
     * files directory through mContext.
     */
    @Inject
    public QMFileManagerCore(Context context) {
        super(context);
    }
    
    @Override
    public boolean createFolderStructureForContext(QMContext qmContext) {
        return false;
    }
    
    @Override
    public boolean destroyFolderStructureForContext(QMContext qmContext) {
        return false;
    }
    
    @Override
    public boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                                         String fileName, InputStream input) throws Exception {
        // Delegates with a null callback, so no progress or completion events are sent.
        return createFileWithContent(qmContext, folderType, fileName, input, null);
    }
    
    @Override
    public boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                                         String fileName, InputStream input, IOUtilityWriteStreamCallback callback)
        throws
        Exception {
        File file = getFile(qmContext, folderType, fileName);
        
        // Any existing file is deleted first, so the new content always replaces it rather than
        // being appended.
        if (file.exists()) {
            file.delete();
        }
        
        /*
         * If folder does not exist
         */
        File folderPath = getFile(file.getParent());
        // Missing parent folders are created with mkdirs so the FileOutputStream below can open
        // the file.
        if (!folderPath.exists()) {
            /*
             * Make the folders
             */
            folderPath.mkdirs();
        }
        boolean wasSuccess = true;
        try {
            OutputStream out = null;
            int writeAmount = 0;
            try {
                out = new FileOutputStream(file);
                
                byte[] buf = new byte[1024];
                int len;
                // The loop stops when read returns 0 or -1. Each chunk is reported as a running
                // total: a 2500-byte input calls onFileWrite with 1024, 2048 and then 2500.
                while ((len = input.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    writeAmount += len;
                    if (callback != null) {
                        callback.onFileWrite(writeAmount);
                    }
                }
                out.close();
            } catch (Exception e) {
                // On any read or write error the failure is logged, the stream is closed quietly,
                // the partial file is deleted and the original exception is rethrown to the
                // caller.
                QL.with(qmContext,
                        this).e(
                        String.format("Could not read data from input " + "string to path %s",
                                file.getAbsolutePath()), e);
                wasSuccess = false;
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ex) {
                    }
                }
                file.delete();
                throw e;
            }
        } finally {
            // The completion callback fires only after a full write; on failure the exception has
            // already been rethrown, so the method returns true whenever it returns normally.
            if (callback != null && wasSuccess) {
                callback.onFileWriteCompleted();
            }
        }
        return wasSuccess;
    }
    
    @Override
    public String getCompleteFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                                      String fileName) {
        
        // Adds the "file:" scheme to the plain path; because the base path is absolute, the result
        // reads "file:/...".
        String completePath = "file:"
                + getFilePath(qmContext, folderType, fileName);
        return completePath;
    }
    
    @Override
    public String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                              String fileName) {
        String filePath = constructFilePath(qmContext, folderType, fileName);
        return filePath;
    }
    
    @Override
    public File getFile(String filePath) {
        return new File(filePath);
    }
    
    @Override
    public File getFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                        String fileName) {
        String filePath = getFilePath(qmContext, folderType, fileName);
        // Hands the joined path to IOUtility.sanitizedFilePath together with a list of path
        // strings rooted at the parent of the files directory, some containing "*" and some ending
        // in the requested fileName. The File is built from the string that call returns.
        String sanitizedpath = IOUtility.sanitizedFilePath(filePath,
                mContext.getFilesDir().getParent() + "/QAcachedb.*",
                mContext.getFilesDir().getParent() + "/events/*/application.xml",
                mContext.getFilesDir().getParent() + "/events/*/descriptor.txt",
                mContext.getFilesDir().getParent() + "/events/*/" + LOCAL_STORAGE_FOLDER_TYPE.AppRoot
                        .getFolderName(),
                mContext.getFilesDir().getParent() + "/events/*/" + LOCAL_STORAGE_FOLDER_TYPE.Database
                        .getFolderName() + "/" + fileName,
                mContext.getFilesDir().getParent() + "/events/*/" + LOCAL_STORAGE_FOLDER_TYPE.Artifacts
                        .getFolderName() + "/" + fileName,
                mContext.getFilesDir().getParent() + "/events/*/" + LOCAL_STORAGE_FOLDER_TYPE.WebsiteOfflineCache
                        .getFolderName() + "/" + fileName,
                mContext.getFilesDir().getParent() + "/" + LOCAL_STORAGE_FOLDER_TYPE.SharedPreferences
                        .getFolderName() + "/" + fileName,
                mContext.getFilesDir().getParent() + "/events/",
                mContext.getFilesDir().getParent() + "/events/*/" + fileName);
        return getFile(sanitizedpath);
    }
    
    @Override
    public boolean copyFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromFolder,
                            LOCAL_STORAGE_FOLDER_TYPE toFolder, String fileName)
            throws
            Exception {
        boolean isSuccess = true;
        // Both paths are joined directly by constructFilePath rather than through getFile, and the
        // same fileName is used on both sides.
        String sourceLocation = constructFilePath(qmContext, fromFolder, fileName);
        String targetLocation = constructFilePath(qmContext, toFolder, fileName);
        File sourceFile = getFile(sourceLocation);
        File destinationFile = getFile(targetLocation);
        try {
            copyFileOrDirectory(sourceFile, destinationFile);
        } catch (IOException e) {
            // Only IOExceptions become a logged false result; any other exception propagates to
            // the caller.
            QL.with(qmContext, this)
                    .e(String.format("Error copying %s to %s", sourceLocation, targetLocation), e);
            isSuccess = false;
        }
        
        return isSuccess;
    }
    
    private void copyFileOrDirectory(File sourceLocation, File targetLocation)
            throws
            IOException {
        // Directories are copied recursively: the target directory is created if missing and each
        // child is copied under the same name.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            
            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyFileOrDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {
            
            // A single file's parent folders are created before writing; the FileOutputStream
            // truncates any existing target.
            File targetParent = targetLocation.getParentFile();
            if (targetParent != null && !targetParent.exists()) {
                targetParent.mkdirs();
            }
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);
            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }
    
    @Override
    public boolean fileExists(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                              String fileName)
                                      throws Exception {
        File file = getFile(qmContext, folderType, fileName);
        return file.exists();
    }
    
    @Override
    public boolean moveFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromFolder,
                            String fromFileName, LOCAL_STORAGE_FOLDER_TYPE toFolder, String toFileName)
            throws
            Exception {
        
        String sourceLocation = constructFilePath(qmContext, fromFolder, fromFileName);
        String targetLocation = constructFilePath(qmContext, toFolder, toFileName);
        
        File arrangeFile = new File(sourceLocation);
        File destinationFile = new File(targetLocation);
        
        // An existing destination is deleted first, and the missing parent folders are created.
        // The result is exactly what File.renameTo reports, so a missing source gives false
        // without an exception.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        
        File filedest = destinationFile.getParentFile();
        if (!filedest.exists()) {
            filedest.mkdirs();
        }
        
        boolean wasRenameSuccess = arrangeFile.renameTo(destinationFile);
        return wasRenameSuccess;
    }
    
    @Override
    public boolean removeFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                              String fileName)
            throws
            Exception {
        // Returns true whenever it returns normally; a failed delete surfaces as the
        // FileNotFoundException thrown by delete.
        File file = getFile(qmContext, folderType, fileName);
        boolean didSucceedDelete = true;
        delete(file);
        return didSucceedDelete;
    }
    
    @Override
    public boolean removeFileIfExists(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                                      String fileName)
            throws
            Exception {
        boolean didSucceedDelete = true;
        File file = getFile(qmContext, folderType, fileName);
        // Unlike removeFile, a missing file is skipped silently.
        if (file.exists()) {
            delete(file);
        }
        return didSucceedDelete;
    }
    
    public boolean removeDirectory(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType) throws
            Exception {
        boolean didSucceedDelete = true;
        // An empty fileName adds nothing to the path, so this resolves to the folder itself, which
        // is then deleted recursively with its contents.
        File file = getFile(qmContext, folderType, "");
        if (file.exists()) {
            delete(file);
        }
        return didSucceedDelete;
    }
    
    public boolean removeAllFromDirectoryExceptFiles(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String[]
            filenames) throws
            Exception {
        boolean didSucceedDelete = true;
        // Resolves to the folder itself, as in removeDirectory, and then prunes it with
        // deleteExcept.
        File file = getFile(qmContext, folderType, "");
        if (file.exists()) {
            deleteExcept(file, filenames);
        }
        return didSucceedDelete;
    }
    
    private void delete(File f) throws IOException {
        // Children are deleted first because File.delete fails on a non-empty directory. Any entry
        // that cannot be deleted aborts the walk with a FileNotFoundException.
        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                delete(c);
            }
        }
        if (!f.delete()) {
            throw new FileNotFoundException("Failed to delete file: " + f);
        }
    }
    
    /**
     * Keeps every entry whose name is in filenames at any depth. Directories that are not listed
     * are recursed into but never deleted themselves, and file deletions ignore their result. With
     * {"a.db"}, "x/a.db" and "x/" remain while "x/b.db" goes.
     */
    private void deleteExcept(File f, String[] filenames) throws IOException {
        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                List<String> list = Arrays.asList(filenames);
                if (!list.contains(c.getName())) {
                    if (c.isDirectory()) {
                        deleteExcept(c, filenames);
                    } else {
                        c.delete();
                    }
                }
            }
        }
    }
    
    @Override
    public boolean replaceFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromFolder,
                               String originalFileName, LOCAL_STORAGE_FOLDER_TYPE toFolder, String toFileName)
            throws
            Exception {
        boolean didSucceedReplace = false;
        // For toFileName "data.db", the current target is first moved aside to "data.db.bak" in
        // the same folder. If no target exists, that moveFile returns false and the sequence
        // continues.
        String backupFileName = toFileName + ".bak";
        moveFile(qmContext, toFolder, toFileName, toFolder, backupFileName);
        moveFile(qmContext, fromFolder, originalFileName, toFolder, toFileName);
        
        // The replacement is judged only by whether a file now exists at the target name.
        boolean newFileExists = fileExists(qmContext, toFolder, toFileName);
        
        if (newFileExists) {
            // Delete the backup
            removeFileIfExists(qmContext, toFolder, backupFileName);
            didSucceedReplace = true;
        } else {
            // Reinstate the backup
            removeFileIfExists(qmContext, toFolder, toFileName);
            moveFile(qmContext, toFolder, backupFileName, toFolder, toFileName);
        }
        return didSucceedReplace;
    }
    
    @Override
    public String getBaseFilePath() {
        // The base is the parent of the app's files directory, followed by a trailing slash; every
        // constructed path starts here.
        String basePath = mContext.getFilesDir().getParent() + "/";
        return basePath;
    }
    
    /**
     * Constructs a final file path from all the different option parameters
     *
     * @param qmContext
     * @param folderType
     * @param fileName
     *
     * @return final single filepath
     */
    private String constructFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                                     String fileName) {
        // Always passes false, so in this class the "backup/" segment is never added.
        return constructFilePath(qmContext, folderType, fileName, false);
    }
    
    /**
     * Constructs a final file path from all the different option parameters
     *
     * @param qmContext
     * @param folderType
     * @param fileName
     *
     * @return final single filepath
     */
    private String constructFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType,
                                     String fileName, boolean useBackupDir) {
        StringBuffer fullPath = new StringBuffer();
        
        fullPath.append(getBaseFilePath());
        
        /*
         * We append the backup folder here
         */
        if (useBackupDir) {
            fullPath.append("backup/");
        }
        
        // Each segment is appended only when non-empty. With appId "42", Database and "x.db" the
        // result is base + "events/42/db/x.db". AppRoot has an empty folder name, giving base +
        // "events/42/x.db", and a null context gives base + "db/x.db".
        if (qmContext != null && !TextUtils.isEmpty(qmContext.getAppId())) {
            fullPath.append(String.format("events/%s/", qmContext.getAppId()));
        }
        
        if (folderType != null && !TextUtils.isEmpty(folderType.getFolderName())) {
            fullPath.append(folderType.getFolderName() + "/");
        }
        
        if (!TextUtils.isEmpty(fileName)) {
            fullPath.append(fileName);
        }
        
        return fullPath.toString();
    }
    
    @Override
    public boolean decompressToFile(QMContext context, File compressedFile, File decompressedFile) throws
            Exception {
        boolean isSuccess = false;
        // Returns false without calling the utility when the output file is null or has an empty
        // path, or when the compressed file is null or missing.
        if (decompressedFile == null || TextUtils.isEmpty(decompressedFile.getAbsolutePath())) {
            isSuccess = false;
        } else if (compressedFile == null || !compressedFile.exists()) {
            
        } else {
            // The actual gunzip and its success flag come from the IOUtilityAdapter returned by
            // getIOUtility.
            isSuccess = getIOUtility().unGunzipFile(
                    context,
                    compressedFile.getAbsolutePath(),
                    decompressedFile.getAbsolutePath()
            );
        }
        return isSuccess;
    }
    
    /**
     * Reads the contents of a file into a byte array
     *
     * @param sourceLocation
     *
     * @return
     */
    public byte[] readFile(File sourceLocation) throws IOException {
        byte[] buf;
        InputStream in = new FileInputStream(sourceLocation);
        
        // The buffer is sized from available() on the freshly opened stream, and read then fills
        // it from the start.
        int length = in.available();
        buf = new byte[length];
        
        int len;
        while ((len = in.read(buf)) > 0) {
        }
        in.close();
        return buf;
    }
    
    /**
     * Creates a new IOUtilityImpl on every call.
     */
    IOUtilityAdapter getIOUtility() {
        return new IOUtilityImpl();
    }
}
