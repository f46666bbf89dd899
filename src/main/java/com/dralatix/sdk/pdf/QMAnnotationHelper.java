/*
 * Works on the document of the one PDFViewCtrl passed at construction. getAnnotations runs
 * readAnnotations on an AsyncTask worker thread, which holds the view's read lock while it walks
 * the pages. It then delivers the JSON strings through a ResultReceiver on the UI thread.
 * showAnnotation goes the other way, from an AnnotationInfo back to its page.
 */
package com.dralatix.sdk.pdf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;

import java.util.ArrayList;

/**
 * Lists the annotations of the document shown in a PDF view and moves the view to one of them.
 */
public class QMAnnotationHelper {

    /**
     * Key of the list of annotations (each an AnnotationInfo as Gson JSON) in the result bundle.
     */
    public static final String ANNOTATION_LIST_KEY = "LABEL_PDF_ANNOTATION_LIST";

    private static final String TAG = QMAnnotationHelper.class.getSimpleName();

    private final PDFViewCtrl mPDFView;

    public QMAnnotationHelper(PDFViewCtrl pdfView) {
        mPDFView = pdfView;
    }

    /**
     * Reads the annotations of every page in the background (links are not annotations the user
     * made, so they are left out), then sends them to the receiver on the UI thread, in page order,
     * under {@link #ANNOTATION_LIST_KEY}. A document that cannot be read gives an empty list.
     */
    public void getAnnotations(final ResultReceiver receiver) {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... voids) {
                return readAnnotations();
            }

            @Override
            protected void onPostExecute(ArrayList<String> annotations) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(ANNOTATION_LIST_KEY, annotations);
                // The result code is always 0, even after a read error, so the list is the only
                // result.
                receiver.send(0, bundle);
            }
        }.execute();
    }

    ArrayList<String> readAnnotations() {
        ArrayList<String> annotations = new ArrayList<>();
        Gson gson = new Gson();
        // Set only after docLockRead returns, so the finally block unlocks only a lock that was
        // actually taken.
        boolean locked = false;
        try {
            mPDFView.docLockRead();
            locked = true;
            PDFDoc doc = mPDFView.getDoc();
            int pageCount = doc.getPageCount();
            // The PDF library numbers pages from 1, so the loop runs from 1 to pageCount
            // inclusive.
            for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
                Page page = doc.getPage(pageNumber);
                int count = page.getNumAnnots();
                for (int i = 0; i < count; i++) {
                    Annot annot = page.getAnnot(i);
                    // Skipped entries still use up their index: on a page whose annotation 0 is a
                    // link and annotation 1 is a note, the note is stored with index 1.
                    if (annot == null || !annot.isValid() || annot.getType() == Annot.e_Link) {
                        continue;
                    }
                    Rect rect = annot.getRect();
                    annotations.add(gson.toJson(new AnnotationInfo(pageNumber, i, annot.getType(), annot.getContents(),
                            rect.getX1(), rect.getY1(), rect.getX2(), rect.getY2())));
                }
            }
        } catch (Exception e) {
            // Any failure ends the walk, but entries already added are still returned, so a
            // failure on page 3 yields the annotations of pages 1 and 2.
            Log.e(TAG, "Could not read the annotations", e);
        } finally {
            if (locked) {
                mPDFView.docUnlockRead();
            }
        }
        return annotations;
    }

    /**
     * Moves the view to the page of the annotation.
     */
    public void showAnnotation(AnnotationInfo info) {
        // A null info or a page number of 0 or less, such as that of a default-constructed
        // AnnotationInfo, leaves the view where it is.
        if (info != null && info.getPageNumber() > 0) {
            mPDFView.setCurrentPage(info.getPageNumber());
        }
    }
}
