/*
 * Keeps a small in-memory map from page URL to a downloaded offline copy, shared through a single
 * instance. registerCache starts a download into a file named by the URL's hash. The map is filled
 * only when the download callback delivers a file, and getLocalHtml then turns a hit into a file
 * URL.
 */
package com.dralatix.webservice;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextEncryptionUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UrlCache {


    /**
     * When a new entry brings the size to 11, one entry is removed. HashMap keeps no insertion
     * order, so the entry removed is whichever the iterator yields first.
     */
    private static int CACHE_CAPACITY = 10;
    private static final UrlCache cacheInstance = new UrlCache();
    private Map<String, File> cacheEntries;

    public static UrlCache getInstance() {
        return cacheInstance;
    }

    private UrlCache() {
        cacheEntries = new HashMap<String, File>();
    }

    public void registerCache(Context ctx, String url, QMQuickEvent qmQuickEvent, QMFileManager qmFileManager) {
        if (url != null) {
            String hash = "";
            try {
                hash = TextEncryptionUtility.generateHash(url);
                File cacheFile = qmFileManager.getFile(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.WebsiteOfflineCache, hash);
                qmQuickEvent.getFileDownloader().downloadFile(ctx, getOnFileDownloadCompleteCallback(url), url, cacheFile.getPath(), "saveWebSiteToLocalHtmL");
            } catch (Exception ex) {
                // Hashing, file lookup and download failures are only logged. hash is still empty
                // when the hashing itself failed.
                QL.tag(qmQuickEvent.getQMContext(), "Error saving cache to: " + hash + " from url: " + url);
            }
        }
    }

    public String getLocalHtml(String url) {
        if (cacheEntries == null) return null;
        File f = cacheEntries.get(url);
        // Returns an empty string when the URL was never stored or its file has since been
        // deleted.
        return (f != null && f.exists()) ? "file:///" + f.getPath() : "";
    }

    protected QMCallback<File> getOnFileDownloadCompleteCallback(final String url) {
        return new QMCallback<File>() {
            @Override
            public void done(File object, Exception error) {
                if (object != null) {
                    cacheEntries.put(url, object);
                    if (cacheEntries.size() > CACHE_CAPACITY) {
                        cacheEntries.remove(cacheEntries.entrySet().iterator().next().getKey());
                    }
                }
            }
        };
    }
}
