/*
 * Stand-in for com.soldebex.pdf.Image of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves: an image made from a bitmap for a document.
 */
package com.soldebex.pdf;

import android.graphics.Bitmap;

import com.soldebex.common.PDFNetException;

/** An image of a document. */
public class Image {
    final int mWidth;
    final int mHeight;

    private Image(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** Takes the bitmap's size; throws for a missing or recycled bitmap. */
    public static Image create(PDFDoc doc, Bitmap bitmap) throws PDFNetException {
        if (doc == null || bitmap == null || bitmap.isRecycled()) {
            throw new PDFNetException("No document or no bitmap to make an image of");
        }
        return new Image(bitmap.getWidth(), bitmap.getHeight());
    }
}
