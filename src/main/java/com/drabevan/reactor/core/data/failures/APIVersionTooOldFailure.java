/*
 * Failure carrying a download URL, set through the constructor and then only readable.
 */
package com.drabevan.reactor.core.data.failures;

public class APIVersionTooOldFailure implements Failure {
    private String downloadURL;

    public APIVersionTooOldFailure(String download_url) {
        this.downloadURL = download_url;
    }

    public String getDownloadURL() {
        return this.downloadURL;
    }

}
