/*
 * Drives FileDownloaderCore through a fake network manager and watches the download events it
 * posts on QMEventBus. The test instance itself subscribes to progress and completion events and
 * records each as a "tag value" string, so one string comparison checks both order and tag. The
 * asynchronous path holds its completion callback until the test fires it, which lets a test
 * cancel between progress and completion. The synchronous path is reached through
 * UpdateFileManipulatorBase and can be made to throw.
 */
package com.dralatix.core.tools.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.UpdateFileManipulatorBase;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderCoreTest {

    /** Network manager whose downloads report 50 % and then end as the test says. */
    static class FakeNetworkManager implements NetworkManagerInterface {
        /**
         * Completion callback of the last asynchronous download, kept unfired; a test calls done
         * on it to finish the download when it chooses. Null until downloadFileAtUrl runs.
         */
        NetworkCompletionCallback pendingCallback;
        /**
         * When true, the synchronous download throws after reporting 50, so the failure path can
         * be driven; false lets it return normally.
         */
        boolean failSynchronous;

        @Override
        public void downloadFileAtUrl(Context context, String url, String filePath, NetworkContext requestContext, NetworkCompletionCallback completionCall, NetworkProgressCallback progressCallback) {
            // Progress is reported before the callback is kept, so the 50 is already seen by the
            // downloader when downloadFile returns.
            progressCallback.processing(50);
            pendingCallback = completionCall;
        }

        @Override
        public void downloadFileAtUrlSynchronous(Context context, String fullUrl, String filePath, NetworkContext requestContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
            progressCallback.processing(50);
            // Progress comes before the throw, so even a failed synchronous download yields a 50
            // event before the failure event.
            if (failSynchronous) {
                throw new NetworkManagerException("offline");
            }
        }

        /**
         * Every other operation throws, so a test fails at once if the download path reaches any
         * of them.
         */
        @Override public void downloadFileAtUrlPOST(Context context, String fullUrl, String filePath, NetworkContext requestContext, NetworkCompletionCallback completionCall, NetworkProgressCallback progressCallback) { throw new UnsupportedOperationException(); }
        @Override public void downloadFileAtUrlSynchronousPOST(Context context, String fullUrl, String filePath, NetworkContext requestContext, NetworkProgressCallback progressCallback) { throw new UnsupportedOperationException(); }
        @Override public void callRPCMethodName(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers, NetworkCompletionCallback callback) { throw new UnsupportedOperationException(); }
        @Override public void callRPCMethodName(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback) { throw new UnsupportedOperationException(); }
        @Override public String callRPCMethodNameSynchronous(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers) { throw new UnsupportedOperationException(); }
        @Override public String callRPCMethodNameSynchronous(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers, NetworkCompletionCallback callback) { throw new UnsupportedOperationException(); }
        @Override public void multipartFormRequest(String url, NetworkContext context, byte[] postBody, NetworkManagerMultipartFormMetadata postRequestMetaData, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback) { throw new UnsupportedOperationException(); }
        @Override public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkRESTCompletionCallback callback) { throw new UnsupportedOperationException(); }
        @Override public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkRESTCompletionCallback callback, NetworkProgressCallback progressCallback) { throw new UnsupportedOperationException(); }
        @Override public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters) { throw new UnsupportedOperationException(); }
        @Override public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkProgressCallback callback) { throw new UnsupportedOperationException(); }
        @Override public Map<String, String> getHTTPHead(String url, NetworkContext requestContext) { throw new UnsupportedOperationException(); }
    }

    /**
     * Every bus event in arrival order as "tag value" strings; JUnit builds a new test instance
     * per test, so each test starts with an empty list.
     */
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onProgress(QMOnFileDownloadProgressUpdateEvent event) {
        events.add(event.tag + " " + event.percentage);
    }

    @Subscribe
    public void onComplete(QMOnFileDownloadCompleteEvent event) {
        // Success is recorded as done and failure as failed, giving strings such as "DocumentTag
        // done".
        events.add(event.tag + " " + (event.isSuccess ? "done" : "failed"));
    }

    /**
     * Declared before downloader, so it is already set when the downloader's initializer passes it
     * in; pendingCallback and failSynchronous set by a test are what the downloader sees.
     */
    FakeNetworkManager networkManager = new FakeNetworkManager();
    FileDownloader downloader = new FileDownloaderCore(new QMContextProvider() {
        @Override
        public QMContext getQMContext() {
            return new QMContext("42");
        }

        @Override
        public QMLocaleAccessor getQMLocaleAccessor() {
            return null;
        }
    }, networkManager);

    /**
     * Registering before each test and unregistering after keeps the singleton bus from holding a
     * test instance past its test, where a later post would still reach its events list.
     */
    @Before
    public void register() {
        QMEventBus.getInstance().register(this);
    }

    @After
    public void unregister() {
        QMEventBus.getInstance().unregister(this);
    }

    @Test
    public void reportsProgressAndCompletionUnderTheTagAndHandsOnTheFile() {
        final List<File> files = new ArrayList<>();
        // downloadFile returns before completion because the fake keeps the callback, so only
        // progress has happened when the next assertion runs.
        downloader.downloadFile(RuntimeEnvironment.getApplication(), new QMCallback<File>() {
            @Override
            public void done(File result, Exception e) {
                files.add(result);
            }
        }, "http://127.0.0.1/doc", "/tmp/doc", "DocumentTag");
        // The downloader reports the last progress it saw for the tag, here the fake's 50.
        assertEquals(50, downloader.getDownloadFileProgress("DocumentTag"));

        // Fires completion as the network layer would, with empty headers, the saved path and a
        // null error.
        networkManager.pendingCallback.done(new HashMap<String, String>(), "/tmp/doc.pdf", null);
        // The caller gets a File built from the path given to completion, not from the requested
        // /tmp/doc.
        assertEquals("/tmp/doc.pdf", files.get(0).getPath());
        // -1 once the download has ended shows the tag's progress is no longer tracked.
        assertEquals(-1, downloader.getDownloadFileProgress("DocumentTag"));
        // Progress comes strictly before done, and both events carry the caller's tag.
        assertEquals("[DocumentTag 50, DocumentTag done]", events.toString());
    }

    @Test
    public void aCancelledDownloadReportsNothingMore() {
        final List<File> files = new ArrayList<>();
        downloader.downloadFile(RuntimeEnvironment.getApplication(), new QMCallback<File>() {
            @Override
            public void done(File result, Exception e) {
                files.add(result);
            }
        }, "http://127.0.0.1/doc", "/tmp/doc", "DocumentTag");
        // QMDocumentsComponent.cancelDownloadAll clears its queue first; a late callback would fail on it
        downloader.cancelDownloadFile("DocumentTag");
        // Completion arriving after cancel must be ignored: no file for the caller and no
        // completion event.
        networkManager.pendingCallback.done(new HashMap<String, String>(), "/tmp/doc.pdf", null);

        assertTrue(files.isEmpty());
        // Only the progress posted before the cancel remains.
        assertEquals("[DocumentTag 50]", events.toString());
    }

    @Test
    public void aFailedDatabaseDownloadIsReportedAndGivesNoFile() {
        // Makes the synchronous fetch throw right after its 50 progress report.
        networkManager.failSynchronous = true;
        final List<String> logged = new ArrayList<>();
        // Overrides only the error hook and records the URL each call receives, so the calls can
        // be counted.
        UpdateFileManipulatorBase updater = new UpdateFileManipulatorBase() {
            @Override
            public void logReplaceFileError(String url, Exception e) {
                logged.add(url);
            }
        };

        // downloadAndReplaceFile runs the downloader's synchronous path under the given tag, with
        // a target file in the app's cache folder.
        File result = updater.downloadAndReplaceFile(RuntimeEnvironment.getApplication(), downloader,
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "db.tar"), "DownloadDB_42", "http://127.0.0.1/db");

        // A failed fetch yields null instead of a file, and the error hook is called exactly once.
        assertNull(result);
        assertEquals(1, logged.size());
        // Even on failure the events read progress then failed, under the tag passed in.
        assertEquals("[DownloadDB_42 50, DownloadDB_42 failed]", events.toString());
        // Only negativity is checked: after a failure no progress of zero or more is reported for
        // the tag.
        assertFalse(downloader.getDownloadFileProgress("DownloadDB_42") >= 0);
    }
}
