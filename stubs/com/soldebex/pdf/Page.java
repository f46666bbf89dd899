/*
 * Stand-in for com.soldebex.pdf.Page of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves. A page holds, in memory, the annotations put on it
 * (see PDFDoc); the annotations already in the file are not read. Its methods may be called
 * from any thread.
 */
package com.soldebex.pdf;

import java.util.ArrayList;
import java.util.List;

/** One page of a document. */
public class Page {
    private final PDFDoc mDoc;
    private final List<Annot> mAnnots = new ArrayList<>();

    Page(PDFDoc doc) {
        mDoc = doc;
    }

    public synchronized int getNumAnnots() {
        return mAnnots.size();
    }

    /** The annotation at that index, counted from 0; null when there is none there. */
    public synchronized Annot getAnnot(int index) {
        return index >= 0 && index < mAnnots.size() ? mAnnots.get(index) : null;
    }

    /** Puts the annotation on the page, after the ones already there. */
    public synchronized void annotPushBack(Annot annot) {
        mAnnots.add(annot);
        mDoc.markModified();
    }
}
