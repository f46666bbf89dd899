package com.dralatix.conference.documents.view.details;

/**
 * Actions of the download button of a document's detail.
 */
public interface DocumentDownloadActionListener {

    /**
     * The view button was pressed: download the document, or open it when it is cached.
     */
    void onViewDocumentDownloadClick();

    /**
     * The cancel button of a running download was pressed.
     */
    void onCancelDownloadClick();
}
