/*
 * Builds its helper once in initData from the arguments and then hands it every job. The helper
 * serves as the base page's detail helper, as the source of the widget list, and as the target of
 * menu creation, menu visibility, item taps, Back and the lifecycle callbacks. Any of those
 * callbacks run before initData would find mHelper still null.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.List;

/**
 * Shows one downloaded PDF document for annotation. The arguments carry the local path of the
 * file (QMBundleKeys.DOCUMENT_VIEWER_DOC_URL) and the document's row id ("ID"); the work is done by
 * {@link PDFAnnotationFragmentHelper}: the viewer widget, the annotation tools of the menu, saving,
 * export and the discard prompt on the way out.
 */
public class PDFAnnotationFragment extends QMPageDetailsViewFragment {

    private PDFAnnotationFragmentHelper mHelper;

    /**
     * A null bundle leaves the arguments unset; initData then passes a null document and a null
     * path to the helper.
     */
    public static PDFAnnotationFragment newInstance(Bundle bundle) {
        PDFAnnotationFragment fragment = new PDFAnnotationFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        String documentUrl = null;
        QMDocument document = null;
        // qmComponent must be a QMDocumentsComponent; any other component type fails here with a
        // ClassCastException.
        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) qmComponent;
        if (bundle != null) {
            documentUrl = bundle.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
            // Bundle.getLong returns 0 when "ID" is missing, so the DAO is then asked for row 0.
            document = documentsComponent.getDocumentDAO().init(bundle.getLong("ID"));
        }
        mDetailObject = document;
        mHelper = new PDFAnnotationFragmentHelper(this, document, documentUrl);
        // Both fields point to the same helper, so the base page and this fragment share one
        // state.
        mDetailViewFragmentHelper = mHelper;
        mHelper.initialize();
    }

    @Override
    protected List<QMWidget> getWidgets() {
        return mHelper.getPDFAnnotationWidget();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mHelper.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every item's visibility is decided again each time the menu is prepared, so it follows
        // the helper's current state.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(mHelper.getMenuItemIsVisible(item.getItemId()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPress, so the toolbar arrow and the Back button give the same
        // prompt.
        if (item.getItemId() == android.R.id.home) {
            return onBackPress();
        }
        return mHelper.onOptionsItemSelected(item);
    }

    /**
     * Always consumes the back press: the helper leaves the screen itself, after asking when
     * there are unsaved annotations.
     */
    @Override
    public boolean onBackPress() {
        mHelper.onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        // The helper is paused before the fragment's own pause and resumed after its resume, so it
        // works only while the fragment is fully active.
        mHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHelper.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mHelper.purgeMemory();
    }

    @Override
    public void onDestroy() {
        // The helper is destroyed before the base fragment tears down.
        mHelper.destroy();
        super.onDestroy();
    }
}
