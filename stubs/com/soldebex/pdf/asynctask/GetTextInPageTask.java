/*
 * Stand-in for com.soldebex.pdf.asynctask.GetTextInPageTask of the Soldebex PDF SDK, a commercial
 * PDF viewing and annotation SDK that no registry serves. The SDK reads the text of the page in
 * view; this stand-in has no PDF text extraction, so the callback is given null (no text).
 */
package com.soldebex.pdf.asynctask;

import android.os.AsyncTask;

import com.soldebex.pdf.PDFViewCtrl;

/** Reads the text of the page in view, off the main thread. */
public class GetTextInPageTask extends AsyncTask<Void, Void, String> {
    private final PDFViewCtrl mPDFViewCtrl;
    private Callback mCallback;

    /** Given the page's text, or null when there is none. */
    public interface Callback {
        void getText(String text);
    }

    public GetTextInPageTask(PDFViewCtrl pdfViewCtrl) {
        mPDFViewCtrl = pdfViewCtrl;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(String text) {
        if (mCallback != null) {
            mCallback.getText(text);
        }
    }
}
