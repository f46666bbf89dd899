/*
 * Stand-in for com.soldebex.pdf.Annot of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves. Making an annotation, or changing one, marks its
 * document modified; the annotation lives in memory only (see PDFDoc). The type numbers are the
 * SDK's (e_Text 0, e_Link 1, e_FreeText 2, e_Ink 14).
 */
package com.soldebex.pdf;

/** An annotation of a document. */
public class Annot {
    public static final int e_Text = 0;
    public static final int e_Link = 1;
    public static final int e_FreeText = 2;
    public static final int e_Ink = 14;

    private final PDFDoc mDoc;
    private final int mType;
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

    protected Annot(PDFDoc doc, Rect rect, int type) {
        mDoc = doc;
        mRect = rect;
        mType = type;
        changed();
    }

    /** An annotation made by this stand-in always stands for a real one. */
    public boolean isValid() {
        return true;
    }

    /** One of the e_ type numbers. */
    public int getType() {
        return mType;
    }

    public String getContents() {
        return mContents;
    }

    /** Where the annotation lies on its page. */
    public Rect getRect() {
        return mRect;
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
