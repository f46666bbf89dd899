/*
 * Hosts a single annotation fragment in the basic list layout. onCreate runs setupActivity,
 * bindContents and styleViews in that order. bindFragments creates the fragment from the intent
 * extras, while bindContents recovers the existing fragment after the activity is recreated. In
 * both cases mAnnotationFragment becomes the target of Back and of the toolbar's up arrow.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the {@link PDFAnnotationFragment} for the document named by the extras that
 * QMDocumentsComponent.getPDFAnnotationIntent puts in (the local file path and the document's
 * row id). Back and the toolbar's up arrow go to the fragment, which asks before throwing away
 * unsaved annotations.
 */
public class PDFAnnotationActivity extends QMToolbarFragmentActivity {

    /**
     * This is null until one of the bind methods has found or created the fragment; onBackPressed
     * then falls back to the default behaviour.
     */
    private PDFAnnotationFragment mAnnotationFragment;

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returning false means this screen is not reported as the active screen for analytics.
        return false;
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindFragments() {
        mAnnotationFragment = PDFAnnotationFragment.newInstance(getIntent().getExtras());
        setFragmentContent(mAnnotationFragment);
    }

    @Override
    protected void bindContents() {
        // Found again after the activity was recreated.
        mAnnotationFragment = getCurrentFragmentContent(PDFAnnotationFragment.class);
    }

    @Override
    public void onBackPressed() {
        // PDFAnnotationFragment.onBackPress always returns true, so super runs only when no
        // fragment is bound.
        if (mAnnotationFragment == null || !mAnnotationFragment.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the same path as Back, so the discard prompt guards both ways
            // out.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
