/*
 * Failure holding a download URL that is given at construction and has no setter.
 */
package com.drabevan.reactor.core.data.failures;

public class AppVersionTooOldFailure implements Failure {
    private String downloadURL;

    public AppVersionTooOldFailure(String download_url) {
        this.downloadURL = download_url;
    }

    public String getDownloadURL() {
        return this.downloadURL;
    }

}
