/*
 * Stand-in for com.soldebex.pdf.Stamper of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves. Stamps are kept on the PDFDoc in memory (see PDFDoc);
 * stamping and deleting stamps take the document's lock, so they wait for (and may be
 * interrupted while waiting for) another thread's edit.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

import java.util.ArrayList;
import java.util.List;

/** Puts images on pages as stamps. */
public class Stamper {
    private final int mSizeType;
    private final double mA;
    private final double mB;
    private int mHorizontalAlignment;
    private int mVerticalAlignment;
    private double mRotation;
    private double mOpacity = 1;
    private boolean mAsBackground;
    private boolean mAsAnnotation;
    private boolean mDestroyed;

    /** One stamp on one page. */
    static final class Stamp {
        final int width;
        final int height;
        final int sizeType;
        final double a;
        final double b;
        final int horizontalAlignment;
        final int verticalAlignment;
        final double rotation;
        final double opacity;
        final boolean asBackground;
        final boolean asAnnotation;

        Stamp(Stamper stamper, Image image) {
            width = image.mWidth;
            height = image.mHeight;
            sizeType = stamper.mSizeType;
            a = stamper.mA;
            b = stamper.mB;
            horizontalAlignment = stamper.mHorizontalAlignment;
            verticalAlignment = stamper.mVerticalAlignment;
            rotation = stamper.mRotation;
            opacity = stamper.mOpacity;
            asBackground = stamper.mAsBackground;
            asAnnotation = stamper.mAsAnnotation;
        }
    }

    /** sizeType 1: a and b scale the stamp's width and height relative to the page. */
    public Stamper(int sizeType, double a, double b) {
        mSizeType = sizeType;
        mA = a;
        mB = b;
    }

    /** -1, 0 or 1: left/bottom, centre, right/top. */
    public void setAlignment(int horizontalAlignment, int verticalAlignment) {
        mHorizontalAlignment = horizontalAlignment;
        mVerticalAlignment = verticalAlignment;
    }

    /** Degrees, counter-clockwise. */
    public void setRotation(double rotation) {
        mRotation = rotation;
    }

    public void setOpacity(double opacity) {
        mOpacity = opacity;
    }

    public void setAsBackground(boolean background) {
        mAsBackground = background;
    }

    public void setAsAnnotation(boolean annotation) {
        mAsAnnotation = annotation;
    }

    /** Stamps the image on every page of the set that the document has. */
    public void stampImage(final PDFDoc doc, Image image, final PageSet pages)
            throws PDFNetException, InterruptedException {
        if (mDestroyed) {
            throw new PDFNetException("The stamper was destroyed");
        }
        final Stamp stamp = new Stamp(this, image);
        final int pageCount = doc.getPageCount();
        doc.edit(new Runnable() {
            @Override
            public void run() {
                for (int page : pages.pages()) {
                    if (page >= 1 && page <= pageCount) {
                        List<Stamp> onPage = doc.mStamps.get(page);
                        if (onPage == null) {
                            onPage = new ArrayList<>();
                            doc.mStamps.put(page, onPage);
                        }
                        onPage.add(stamp);
                    }
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }

    public static boolean hasStamps(PDFDoc doc, PageSet pages) throws PDFNetException {
        return !doc.stampsOn(pages).isEmpty();
    }

    public static void deleteStamps(final PDFDoc doc, final PageSet pages)
            throws PDFNetException, InterruptedException {
        doc.edit(new Runnable() {
            @Override
            public void run() {
                for (int page : pages.pages()) {
                    doc.mStamps.remove(page);
                }
            }
        });
    }
}
