/*
 * Stand-in for com.soldebex.pdf.Annot of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves. Making an annotation, or changing one, marks its
 * document modified; the annotation lives in memory only (see PDFDoc).
 */
package com.soldebex.pdf;

/** An annotation of a document. */
public class Annot {
    private final PDFDoc mDoc;
    private final Rect mRect;
    private String mContents;
    private ColorPt mColor;
    private int mColorComponents;
    private BorderStyle mBorderStyle = new BorderStyle(1);
    private boolean mAppearanceStale = true;

    /** The style of an annotation's border. */
    public static class BorderStyle {
        private double mWidth;

        BorderStyle(double width) {
            mWidth = width;
        }

        public void setWidth(double width) {
            mWidth = width;
        }
    }

    protected Annot(PDFDoc doc, Rect rect) {
        mDoc = doc;
        mRect = rect;
        changed();
    }

    public void setContents(String contents) {
        mContents = contents;
        changed();
    }

    /** componentCount says how many of the colour's components are used (0 for none). */
    public void setColor(ColorPt color, int componentCount) {
        mColor = color;
        mColorComponents = componentCount;
        changed();
    }

    /** A copy: a change to it counts once it is set back with setBorderStyle. */
    public BorderStyle getBorderStyle() {
        return new BorderStyle(mBorderStyle.mWidth);
    }

    public void setBorderStyle(BorderStyle borderStyle) {
        mBorderStyle = new BorderStyle(borderStyle.mWidth);
        changed();
    }

    /** Draws the annotation's appearance anew from its properties. */
    public void refreshAppearance() {
        mAppearanceStale = false;
        mDoc.markModified();
    }

    protected void changed() {
        mAppearanceStale = true;
        mDoc.markModified();
    }
}
