/*
 * Opens a previously downloaded document in another app. It reads a document URL from the intent
 * extras and looks for a matching file in a fixed folder under the app's external files directory.
 * onCreate calls bindContents, which calls launchDocument. launchDocument finds the file by a
 * unique name derived from the URL and passes its path to openExistingDocument, which starts a
 * viewer. If no file matches, the activity stays open and nothing is launched.
 */
package com.dralatix.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.SearchFile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A simple activity to open a downloaded document using a document viewer available on the device.
 */
public class DocumentViewer extends QMToolbarFragmentActivity implements FilenameFilter {
    private static final String FOLDER_NAME = "/DralaTix/";

    @Override
    protected int getActivityLayout() {
        return com.dralatix.conference13.R.layout.pdf_viewer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindContents();
    }

    @Override
    protected void bindFragments() {
    }

    @Override
    protected void bindContents() {
        // Only an intent that carries the document URL extra leads to a launch; otherwise the
        // activity shows its layout and does nothing more.
        Bundle extras = getIntent().getExtras();
        // check that we were provided a document url
        if (extras.containsKey(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL)) {
            String docUrl = extras.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
            launchDocument(docUrl);
        }
    }

    private void openExistingDocument(String filePath) {
        try {
            Intent target = ActivityUtility.getOpenDocumentIntent(this, filePath);
            if (target != null) {
                startActivity(target);
            } else {
                ActivityUtility.showShortToastMessage(this, localer.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
            }

            // The activity finishes after a successful start or after the no-app toast. It does
            // not finish when startActivity throws, so in that case it stays open behind the
            // toast.
            finish();
        } catch (ActivityNotFoundException e) {
            ActivityUtility.showShortToastMessage(this, localer.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
        }

    }

    private void launchDocument(String url) {
        // Urls without a known scheme are treated as http
        if(!url.startsWith("http") && !url.startsWith("qmlink")){
            url = "http://" + url;
        }
        File externalDirectory = IOUtility.getExternalFilesDir(DocumentViewer.this);
        String uniqueFileId = IOUtility.getUniqueFileNameForDownload(DocumentViewer.this, url);
        File myFile = null;
        // Look up the downloaded file by its unique name in the document directory
        File myDirectory = new File(externalDirectory.getPath() + FOLDER_NAME);
        // Creating the folder when it is absent gives listFiles an existing directory to search.
        // listFiles can still return null on an I/O error, which the check below handles.
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        FilenameFilter filter = new SearchFile(uniqueFileId);
        File[] listOfFiles = myDirectory.listFiles(filter);
        if (listOfFiles != null  && listOfFiles.length != 0) {
            if (listOfFiles.length == 1) {
                myFile = listOfFiles[0];
            } else {
                // Duplicates are logged as an error but are not fatal: the first entry returned by
                // listFiles is used, and listFiles defines no order.
                QL.with(qmQuickEvent.getQMContext(), this).e("There are more than one file named : " + uniqueFileId + " in the folder " + externalDirectory.getPath() + FOLDER_NAME);
                myFile = listOfFiles[0];
            }
        }
        // A matching directory is not a document; clean it up
        if (myFile != null && myFile.isDirectory()) {
            // After a matching directory is deleted, the exists check below fails, so no viewer is
            // launched for it.
            myFile.delete();
        }
        if (myFile!=null && myFile.exists() ) {
            openExistingDocument(myFile.getAbsolutePath());
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public boolean accept(File dir, String filename) {
        return false;
    }
}
