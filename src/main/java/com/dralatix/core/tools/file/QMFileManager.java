package com.dralatix.core.tools.file;

import com.dralatix.core.QMContext;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.File;
import java.io.InputStream;

/**
 * Resolves files under per-app storage, keyed by an optional QMContext and a folder type; every
 * path is built from the same base, so callers never concatenate paths themselves.
 */
public interface QMFileManager {
	
	/**
	 * Returns a plain filesystem path with no scheme, unlike getCompleteFilePath which prefixes
	 * "file:".
	 */
	public String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);
	
	/**
	 * Returns a complete file path including folder structure
	 *
	 * @param qmContext
	 * @param folderType
	 * @param fileName
	 *
	 * @return
	 */
	public String getCompleteFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);
	
	/**
	 * Resolves the path the same way as getFilePath, then passes it through path sanitization
	 * before wrapping it in a File.
	 */
	public File getFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) ;
	
	/**
	 * Wraps the given path as is, with no base folder, context or sanitization applied.
	 */
	public File getFile(String filePath);
	
	/**
	 * Create a file for the given context including folder structure if it
	 * doesn't exist
	 * 
	 * @param qmContext
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName, InputStream input) throws Exception;
	
	/**
	 * The callback receives the running byte total after each chunk written, and a completion call
	 * only if the whole write succeeded.
	 */
	public boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName,
			InputStream input, IOUtilityWriteStreamCallback callback) throws Exception;
	
	/**
     * Will copy a file to different locations
     * 
     * @param qmContext
     * @param fileName
     * 
     * @return
     */
    public boolean copyFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromFolder, LOCAL_STORAGE_FOLDER_TYPE toFolder,
                            String fileName) throws Exception;
	
	/**
	 * Checks to see if a file exists
	 * 
	 * @return exists
	 */
	public boolean fileExists(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) throws Exception;
	
	/**
	 * Will move a file to different locations
	 * 
	 * @param qmContext
	 * @param fileName
	 * 
	 * @return wasMoveSuccess
	 */
	public boolean moveFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromFolder, String fromFileName, LOCAL_STORAGE_FOLDER_TYPE toFolder, String toFileName) throws Exception;

	/**
	 * Moves the source over the target by way of a ".bak" copy of the target, restoring that copy
	 * if the new file does not end up in place.
	 */
	public boolean replaceFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromFolder, String originalFileName, LOCAL_STORAGE_FOLDER_TYPE toFolder, String toFileName) throws Exception;
	
	/**
	 * Will remove a file that exists - throws an exception if the delete fails
	 * 
	 * 
	 * @param qmContext
	 * @param folderType
	 * @param fileName
	 * 
	 * @return wasDeleteSuccess
	 * @throws Exception
	 */
	public boolean removeFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) throws Exception;

	/**
	 * Will remove a file only if it exists - won't throw an exception if it
	 * doesn't exist.
	 * 
	 * 
	 * @param qmContext
	 * @param folderType
	 * @param fileName
	 * 
	 * @return wasDeleteSuccess
	 * @throws Exception
	 */
	public boolean removeFileIfExists(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) throws Exception;
	
	/**
	 * Will create a folder structure for a specific context
	 * 
	 * @param qmContext
	 * @return
	 * @throws Exception
	 */
	public boolean createFolderStructureForContext(QMContext qmContext) throws Exception;
	
	/**
	 * Will remove a folder structure for a specific context
	 * 
	 * @param qmContext
	 * @return
	 * @throws Exception
	 */
	public boolean destroyFolderStructureForContext(QMContext qmContext) throws Exception;
	
	/**
	 * Path to the base of the internal file storage.
	 * 
	 * @return
	 */
	public String getBaseFilePath();
	
	/**
	 * Decompresses a gzip file. For files compressed with Gzip, returns false if failure
	 * checking of success should always be done
	 * 
	 * @param context
	 * @param compressedFile
	 * @param decompressedFile
	 * @return {@link Boolean} - returns true if file decompressed successfully; else false
	 */
	public boolean decompressToFile(QMContext context, File compressedFile, File decompressedFile) throws Exception;
	
	/**
	 * Each constant names a subfolder appended after the base path and optional event folder;
	 * AppRoot's empty name adds no folder segment at all.
	 */
	public static enum LOCAL_STORAGE_FOLDER_TYPE {
		/**
		 * ./
		 */
		AppRoot(""),
		/**
		 * ./artifacts/
		 */
		Artifacts("artifacts"),
		/**
		 * ./db/
		 */
		Database("db"),
		/**
		 * ./temp/
		 */
		Temporary("temp"),
		/**
		 * ./cache/
		 */
		WebsiteOfflineCache("cache"),
		/**
		 * ./shared_prefs/
		 */
		SharedPreferences("shared_prefs"),
		/**
		 * Event files
		 */
		Events("events");
		
		/**
		 * Appended with a trailing "/" only when non-empty.
		 */
		private final String folderName;
		
		LOCAL_STORAGE_FOLDER_TYPE(String folderName) {
			this.folderName = folderName;
		}
		
		public String getFolderName() {
			return folderName;
		}
	}
}
