/*
 * Redraws the source into a new bitmap of the same size, filling only an inset rounded rectangle
 * through a bitmap shader, so everything outside it stays transparent; key gives Picasso a
 * distinct cache key for each radius and margin pair.
 */
package com.dralatix.utility.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of the image with the given radius, leaving a
 * transparent margin of the given width around it (both in pixels).
 */
public class RoundedCornersTransformation implements Transformation {

    private final int mRadius;
    private final int mMargin;

    public RoundedCornersTransformation(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // ARGB_8888 keeps an alpha channel, which the transparent corners and margin need.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The shader maps source pixels at their own coordinates, so the margin crops rather than
        // shrinks: a 100x80 source with margin 4 shows its pixels from (4,4) to (96,76).
        canvas.drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), mRadius, mRadius, paint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();

        return bitmap;
    }

    @Override
    public String key() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
