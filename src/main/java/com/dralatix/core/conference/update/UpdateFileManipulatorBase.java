/*
 * Deletes any existing local copy of a file, downloads the remote file synchronously to the same
 * path under a tag, and on a NetworkManagerException passes the error to the subclass's
 * logReplaceFileError and returns null; a null input file is returned unchanged without
 * downloading.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.download.FileDownloader;

import java.io.File;

public abstract class UpdateFileManipulatorBase {
    public File downloadAndReplaceFile(Context context, FileDownloader fileDownloader, File f, String tag, String remoteUrl) {
        if(f != null){
            if(f.exists()){
                f.delete();
            }
            try {
                fileDownloader.downloadFileSynchronous(context, remoteUrl, f.getAbsolutePath(), tag);
            } catch (NetworkManagerException e) {
                logReplaceFileError(remoteUrl, e);
                f = null;
            }
        }
        return f;
    }

    public abstract void logReplaceFileError(String url, Exception e);
}
