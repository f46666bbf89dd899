/*
 * Turns a fixed list of localization keys into an Android Bundle. Each key's enum constant name
 * maps to the text that the Localer gives for it. getBundle builds a new bundle on every call and
 * asks the Localer afresh each time, so a bundle shows the language that is selected at the moment
 * of the call.
 */
package com.dralatix.conference.pdfannotation;

import android.os.Bundle;

import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Gathers the localized texts of the PDF viewer's own menus and tools (colour, opacity, copy,
 * delete, ...) in one bundle, keyed by the names of their {@link L} keys, for the PDF view to use
 * in place of its built-in English texts.
 */
public class QMPDFBundleGenerator {

    /**
     * Each entry becomes one bundle entry, and the order of entries does not matter. A key listed
     * twice would only overwrite its own entry. A new viewer text appears in the bundle only once
     * its L key is added here.
     */
    private static final L[] PDF_STRINGS = {
            L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG,
            L.ALERT_PDF_ANNOTATION_STICKY_NOTE,
            L.ALERT_PDF_ANNOTATION_FREE_TEXT,
            L.BUTTON_PDF_ANNOTATION_FREE_DRAW,
            L.BUTTON_PDF_ANNOTATION_SHAPES,
            L.BUTTON_PDF_ANNOTATION_RECTANGLE,
            L.BUTTON_PDF_ANNOTATION_ELLIPSE,
            L.BUTTON_PDF_ANNOTATION_LINE,
            L.BUTTON_PDF_ANNOTATION_ARROW,
            L.BUTTON_PDF_ANNOTATION_TEXT,
            L.BUTTON_PDF_ANNOTATION_FREE_TEXT,
            L.BUTTON_PDF_ANNOTATION_STICKY_NOTE,
            L.BUTTON_PDF_ANNOTATION_SAVE,
            L.BUTTON_PDF_ANNOTATION_EXPORT,
            L.LABEL_PDF_ANNOTATION_CANCEL,
            L.LABEL_PDF_ANNOTATION_COLOR,
            L.LABEL_PDF_ANNOTATION_COPY,
            L.LABEL_PDF_ANNOTATION_DELETE,
            L.LABEL_PDF_ANNOTATION_FILL_COLOR,
            L.LABEL_PDF_ANNOTATION_HIGHLIGHT,
            L.LABEL_PDF_ANNOTATION_NOTE,
            L.LABEL_PDF_ANNOTATION_OK,
            L.LABEL_PDF_ANNOTATION_OPACITY,
            L.LABEL_PDF_ANNOTATION_PAGE,
            L.LABEL_PDF_ANNOTATION_SAVE,
            L.LABEL_PDF_ANNOTATION_SQUIGGLY,
            L.LABEL_PDF_ANNOTATION_STRIKEOUT,
            L.LABEL_PDF_ANNOTATION_STROKE_COLOR,
            L.LABEL_PDF_ANNOTATION_TEXT,
            L.LABEL_PDF_ANNOTATION_TEXT_COLOR,
            L.LABEL_PDF_ANNOTATION_TEXT_SIZE,
            L.LABEL_PDF_ANNOTATION_THICKNESS,
            L.LABEL_PDF_ANNOTATION_UNDERLINE
    };

    /**
     * The Localer is queried inside getBundle rather than once in the constructor, so a language
     * change shows up in the next bundle.
     */
    private final Localer mLocaler;

    public QMPDFBundleGenerator(Localer localer) {
        mLocaler = localer;
    }

    /**
     * A new bundle with every PDF viewer text in the selected language.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        for (L key : PDF_STRINGS) {
            // name() gives the declared constant name, so L.LABEL_PDF_ANNOTATION_COPY is stored
            // under "LABEL_PDF_ANNOTATION_COPY", with the Localer's text as the value.
            bundle.putString(key.name(), mLocaler.getString(key));
        }
        return bundle;
    }
}
