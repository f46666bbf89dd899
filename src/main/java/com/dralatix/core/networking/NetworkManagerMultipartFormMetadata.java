/*
 * Collects what a multipart upload needs besides the bytes; QPByteArrayTypedOutput takes the file
 * name and the mime type from it.
 */
package com.dralatix.core.networking;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the file part of a multipart form upload (field name, file name and mime type) and the
 * extra text parts sent before it. NetworkManagerRetrofit reads the fields directly.
 */
public class NetworkManagerMultipartFormMetadata {

    /**
     * Kept as given; the multipart body picks its own boundary.
     */
    String boundaryMessage;
    /**
     * Has no getter; code in this package reads it directly.
     */
    String fileFieldName;
    String fileName;
    String fileMimeType;
    /**
     * Created once and final, so parts added through the returned map stay; a HashMap does not
     * keep the order in which they were added.
     */
    private final Map<String, String> extraParams = new HashMap<String, String>();

    public void setBoundaryMessage(String boundaryMessage) {
        this.boundaryMessage = boundaryMessage;
    }

    public void setFileFieldName(String fileFieldName) {
        this.fileFieldName = fileFieldName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMimeType() {
        return fileMimeType;
    }

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    /**
     * The extra text parts; callers add to the returned map.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
