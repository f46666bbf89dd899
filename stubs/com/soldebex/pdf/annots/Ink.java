/*
 * Stand-in for com.soldebex.pdf.annots.Ink of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves (see com.soldebex.pdf.Annot); the stand-in's
 * FreehandCreate makes one of the strokes it commits.
 */
package com.soldebex.pdf.annots;

import android.graphics.PointF;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Rect;

import java.util.ArrayList;
import java.util.List;

/** Freehand strokes drawn on the page. */
public class Ink extends Annot {
    private final List<List<PointF>> mPaths = new ArrayList<>();

    private Ink(PDFDoc doc, Rect pos) {
        super(doc, pos, e_Ink);
    }

    public static Ink create(PDFDoc doc, Rect pos) {
        return new Ink(doc, pos);
    }

    /** Adds one stroke, as the points it passes through. */
    public void addPath(List<PointF> points) {
        mPaths.add(new ArrayList<>(points));
        changed();
    }
}
