/*
 * Stand-in for com.soldebex.pdf.annots.FreeText of the Soldebex PDF SDK, a commercial PDF viewing
 * and annotation SDK that no registry serves (see com.soldebex.pdf.Annot).
 */
package com.soldebex.pdf.annots;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Rect;

/** A text box drawn on the page. */
public class FreeText extends Annot {
    private double mFontSize;
    private double mOpacity = 1;

    private FreeText(PDFDoc doc, Rect pos) {
        super(doc, pos, e_FreeText);
    }

    /** Makes a free-text annotation in the document; it is on no page until put there. */
    public static FreeText create(PDFDoc doc, Rect pos) {
        return new FreeText(doc, pos);
    }

    public void setFontSize(double fontSize) {
        mFontSize = fontSize;
        changed();
    }

    /** From 0 (clear) to 1 (opaque). */
    public void setOpacity(double opacity) {
        mOpacity = opacity;
        changed();
    }
}
