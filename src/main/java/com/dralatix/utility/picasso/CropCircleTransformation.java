/*
 * Crops a Picasso-loaded bitmap to a circle. A new square bitmap as large as the shorter side is
 * painted with a circle whose shader samples the source, shifted so the centre square of the
 * source lines up with the square.
 */
package com.dralatix.utility.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to the largest centred circle; the corners outside
 * the circle are transparent.
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // These are offsets, not sizes: a 400x300 source gives size 300, a horizontal offset of 50
        // and a vertical one of 0.
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (width != 0 || height != 0) {
            // move the square centre of the source to the new bitmap
            Matrix matrix = new Matrix();
            // Shifting the shader by the negative offsets makes source pixel (50, 0) land at (0,
            // 0) of the square.
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();

        return bitmap;
    }

    @Override
    public String key() {
        // A constant key makes every instance share Picasso's cache entries, which holds because
        // the transformation has no parameters.
        return "CropCircleTransformation()";
    }
}
