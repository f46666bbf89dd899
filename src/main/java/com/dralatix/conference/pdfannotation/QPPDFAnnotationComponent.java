/*
 * Registers PDF annotation as a component of the event framework under a fixed display name and
 * key, but contributes no data and no screens. Every lifecycle hook except onPostSetup does
 * nothing. The only real behaviour comes from QMComponentBase through the constructor and
 * onPostSetup.
 */
package com.dralatix.conference.pdfannotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * PDF annotation component. It has no screens of its own: a document is annotated from the
 * Documents component (its PDFAnnotationActivity), which decides through its own fields whether
 * annotation is on; every intent and fragment getter here returns null.
 */
public class QPPDFAnnotationComponent extends QMComponentBase {

    /**
     * The static getters return these two values, so code can identify the component without
     * holding an instance.
     */
    private static final String COMPONENT_NAME = "PDF Annotation";
    private static final String COMPONENT_KEY = "pdf-annotation";

    public QPPDFAnnotationComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void onPostSetup(Context context) {
        // This is the only hook that passes on to QMComponentBase, so whatever the base does after
        // setup still runs for this component.
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    /**
     * Returning null from every intent and fragment getter means that callers asking this
     * component for a screen get none for any object.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
