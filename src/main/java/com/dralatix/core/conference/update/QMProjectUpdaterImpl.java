/*
 * Downloads a compressed application XML from the URL in a status-check response, decompresses it
 * to a temporary file, checks it with the verifier, and only then records the server modification
 * time and moves the temporary file over application.xml. updateProject drives the steps in order:
 * isValid, then the inner AppXMLFileManipulator's download (through the base class's
 * downloadAndReplaceFile), unCompressAppXML, verification, and finalizeFiles. The manipulator
 * keeps targetFile and tempFile between unCompressAppXML and finalizeFiles, so finalizeFiles
 * depends on an earlier decompress call. While the download runs, the updater is registered on the
 * event bus and passes progress events carrying its download tag to the progress reporter.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;

public class QMProjectUpdaterImpl  implements QMProjectUpdater{

    /**
     * Being an inner-class instance, the manipulator reads this updater's file manager,
     * downloader, context provider and log builder directly.
     */
    protected AppXMLFileManipulator fileManipulator;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private FileDownloader mFileDownloader;
    private QMContextProvider mContextProvider;
    private Context mContext;
    private QMRPCLogBuilder logBuilder;
    private SimpleProgressReporter mProgressReporter;
    QMFileManager mFileManager;
    /**
     * First argument is the app id, second the message, e.g. "[appId: 42] - text".
     */
    static final String LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD = "[appId: %s] - %s";

    public QMProjectUpdaterImpl(Context context, QMFileManager fileManager, QMContextProvider contextProvider, FileDownloader fileDownloader, LastServerUpdateDAO lastServerUpdateDAO, QMRPCLogBuilder logBuilder, SimpleProgressReporter progressReporter){
        mContext = context;
        mContextProvider = contextProvider;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mFileDownloader = fileDownloader;
        this.logBuilder = logBuilder;
        mProgressReporter = progressReporter;
        fileManipulator = new AppXMLFileManipulator();
        mFileManager = fileManager;
    }

    
    @Override
    public boolean updateProject(QMDataUpdateStatusCheckPackageData responsePackageData) {
        // Stays false when the response is null, updateStatus is false, the URL is empty, the
        // download is missing, or verification fails.
        boolean success =false;
        
        boolean reportStatus = (responsePackageData != null && responsePackageData.updateStatus);
        if(reportStatus){
            String url = responsePackageData.url;
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i("Will download app XML from = "+url);
            boolean validUrl = isValid(url);
            if(validUrl){
            	// Registration comes before the synchronous download so its progress and
            	// completion events reach the subscriber methods below; it is undone after
            	// logging.
            	registerToEventBus();
	            File paxml = fileManipulator.downloadCompressedAppXml(mContext, url,"application.xml.compressed");
	            // A null file means the download threw a NetworkManagerException.
	            boolean unZippedSuccessfullyToFile = paxml!= null && paxml.exists();
	            if(unZippedSuccessfullyToFile){
	               // Returns the temporary file's absolute path on success or null otherwise, and
	               // deletes the compressed download either way.
	               String unzipped = fileManipulator.unCompressAppXML(paxml, url);
	               // The verifier receives the temporary file's path, not the XML text itself.
	               boolean verified = !TextUtility.isEmpty(unzipped)  && getApplicationXMLVerifier().parseVerification(unzipped);
	               if(verified){
						// The stored time only advances after verification passes; a lastModTime
						// that is not a decimal long makes Long.parseLong throw out of this
						// method.
						mLastServerUpdateDAO.setLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null, Long.parseLong(responsePackageData.lastModTime));
						success = true;
	                    QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i("app XML download success from = "+ responsePackageData.url);
                        fileManipulator.finalizeFiles();
	               } else{
	                   QL.with(mContextProvider.getQMContext(), this).e("Invalid application xml from download");
	               }
	            }
	            // Sends the RPC log entry that unCompressAppXML begins when decompression throws.
	            logBuilder.log();
	            unregisterFromEventBus();
            }
        }
        return success;
    }

    protected boolean isValid(String url) {
        // TextUtils.isEmpty treats both null and "" as empty, so either is rejected and logged.
        boolean isValid = !TextUtils.isEmpty(url);
        if(!isValid){
            logBuilder.begin()
            .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown)
            .errorNumber("1")
            .logMessage("responsePackageData.updateStatus = true but url is empty")
            .logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD , mContextProvider.getQMContext().getAppId(), "responsePackageData.updateStatus = true but url is: "+url));
            logBuilder.log();
        }
        return isValid;
    }

    /**
     * The same tag is passed to the downloader and checked by both event handlers, e.g. app id
     * "42" gives "xml42".
     */
    protected String getDownloadXMLTag() {
        return "xml"+ mContextProvider.getQMContext().getAppId();
    }
    
    @Subscribe
	public void onAppXMLDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event){
	    String appId = mContextProvider.getQMContext().getAppId();
	    if((event.tag.equals(getDownloadXMLTag())) && !TextUtils.isEmpty(appId)){
	        mProgressReporter.updateProgress(event.percentage);
	    }
	}
	
    @Subscribe
	public void onAppXMLDownloadComplete(QMOnFileDownloadCompleteEvent event){
	    String appId = mContextProvider.getQMContext().getAppId();
	    if((event.tag.equals(getDownloadXMLTag())) && !TextUtils.isEmpty(appId)){
	        mProgressReporter.updateProgress(100);
	    }
	}

    /**
     * A new verifier is built for every call.
     */
    protected QMApplicationXMLVerifier getApplicationXMLVerifier() {
        return new QMApplicationXMLVerifier();
    }


	protected void unregisterFromEventBus() {
		QMEventBus.getInstance().unregister(this);
	}
	
	
	protected void registerToEventBus() {
		QMEventBus.getInstance().register(this);
	}


    protected AppXMLFileManipulator createFileManipulator() {
        return new AppXMLFileManipulator();
    }

	protected class AppXMLFileManipulator extends UpdateFileManipulatorBase{
		
        protected File targetFile;
        protected File tempFile;
		
		/**
		 * Returns null when the download failed, otherwise the file, which may still not exist;
		 * that case is only logged.
		 */
		public File downloadCompressedAppXml(Context context, String remoteUrl, String fileName) {
            File tempCompressedContentFile= mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, fileName);
            tempCompressedContentFile = downloadAndReplaceFile(context, mFileDownloader, tempCompressedContentFile, getDownloadXMLTag(), remoteUrl);
			if(tempCompressedContentFile!=null && !tempCompressedContentFile.exists()){
				QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("app XML download to %s not found", tempCompressedContentFile.getAbsolutePath()));
			}
			return tempCompressedContentFile;
		}
		
		/**
		 * Writes into application.xml.tmp rather than application.xml, so the live file stays
		 * untouched until finalizeFiles.
		 */
		public String unCompressAppXML(File fileToUncompress, String url){
			String unCompressedFilePath = null;

            targetFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
            tempFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, targetFile.getName() + ".tmp");
			try {
                // Deleting and recreating gives decompression an empty file to write into.
                if(tempFile.exists()){
                    tempFile.delete();
                }
                tempFile.createNewFile();
                // A false result leaves the returned path null, so updateProject treats it as
                // unverified.
                boolean unzipSuccess = mFileManager.decompressToFile(mContextProvider.getQMContext(), fileToUncompress, tempFile);
				if(unzipSuccess){
					unCompressedFilePath = tempFile.getAbsolutePath();
				}
		  } catch (Exception e) {
              QL.with(mContextProvider.getQMContext(), this).e("Could not uncompress file at " + fileToUncompress.getAbsolutePath(), e);
		      logBuilder.begin()
		      .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown)
		      .errorNumber("1")
		      .logMessage("Could not uncompress application.xml file downloaded")
		      .logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD , mContextProvider.getQMContext().getAppId(), "Could not uncompress application.xml file downloaded at "+url));
		  }finally{
		      // The compressed download is deleted on success and on failure alike.
		      if (fileToUncompress != null) {
                  fileToUncompress.delete();
              }
		  }
		  return unCompressedFilePath;
		  
		}

        @Override
        public void logReplaceFileError(String url, Exception e) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error downloading application.xml from "+url, e);
        }

        /**
         * The rename is skipped only when deleting the old file throws; a false return from delete
         * does not stop it.
         */
        public void finalizeFiles(){
            boolean renameNewFile = true;
            try{
                // Both fields stay null if unCompressAppXML was never called on this manipulator.
                if(targetFile != null){
                    targetFile.delete();
                }
            } catch (Exception e) {
                renameNewFile = false;
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error deleting the old compressed app.xml file.", e);
            }
            try{
                if(tempFile != null && renameNewFile){
                    tempFile.renameTo(targetFile);
                }
            } catch (Exception e) {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error renaming the new compressed app.xml file to the old deleted one.", e);
            }
            
        }
    }
	
}
