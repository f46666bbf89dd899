/*
 * Resolves event images by name and blurs bitmaps. getDrawable tries the event's artifacts folder
 * through QMFileManagerCore first, then an app drawable found by resource name, and the overload
 * with a default id adds a last fallback. fastblur copies the bitmap into an int array and runs
 * three pairs of boxBlur passes, horizontal then vertical. boxBlur keeps a running sum per colour
 * channel over a sliding window, and index and clamp map positions in a row or column to array
 * offsets.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import java.io.File;

/**
 * The drawable helpers of BitmapDrawableUtility, plus the images of an event by name (from the
 * event's artifacts folder, else the app's drawables) and blurring.
 */
public class DrawableUtility extends BitmapDrawableUtility {

    private static final String PNG_EXTENSION = ".png";

    /**
     * Finds an image of the event by name, with or without ".png": first the file in the event's
     * artifacts folder, then an app drawable of that name.
     *
     * @return the image, or null when there is none
     */
    public static Drawable getDrawable(Context context, String imageName, QMContext qmContext) {
        // A null context or an empty name returns null before any file or resource lookup.
        if (context == null || TextUtils.isEmpty(imageName)) {
            return null;
        }

        QMFileManager fileManager = new QMFileManagerCore(context);
        // A name without a dot is tried bare and then with ".png", so "logo" tries "logo" and
        // "logo.png". A name with a dot, such as "logo.jpg", is tried only as given.
        String[] fileNames = imageName.contains(".") ? new String[]{imageName} : new String[]{imageName, imageName + PNG_EXTENSION};
        for (String fileName : fileNames) {
            String path = fileManager.getFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, fileName);
            // A null path or a path that is not a regular file skips to the next candidate name.
            if (path != null && new File(path).isFile()) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), path);
                // A file that cannot be decoded gives a drawable with no bitmap; it is dropped,
                // and the next name or the resource lookup is tried.
                if (drawable.getBitmap() != null) {
                    return drawable;
                }
            }
        }

        // Only ".png" is stripped, so "logo.png" looks up the drawable named "logo"; any other
        // name is looked up unchanged.
        String resourceName = imageName.endsWith(PNG_EXTENSION) ? imageName.substring(0, imageName.length() - PNG_EXTENSION.length()) : imageName;
        int resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when the package has no drawable of that name, which yields
        // null.
        return resourceId != 0 ? ContextCompat.getDrawable(context, resourceId) : null;
    }

    /**
     * As {@link #getDrawable(Context, String, QMContext)}, with the app drawable defaultResourceId
     * when the image is not found.
     */
    public static Drawable getDrawable(Context context, String imageName, int defaultResourceId, QMContext qmContext) {
        Drawable drawable = getDrawable(context, imageName, qmContext);
        // A defaultResourceId of 0 means no fallback, so null can still come back.
        if (drawable == null && defaultResourceId != 0) {
            drawable = ContextCompat.getDrawable(context, defaultResourceId);
        }
        return drawable;
    }

    /**
     * Blurs a copy of the bitmap with three passes of a box blur of the given radius (in pixels),
     * which comes close to a gaussian blur.
     *
     * @return the blurred copy, or null for a null bitmap or a radius below 1
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
        if (sentBitmap == null || radius < 1) {
            return null;
        }
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is untouched and setPixels is
        // allowed on the result.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full-size arrays: each pass reads one and writes the other.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Each pair of passes blurs rows from pixels into buffer, then columns from buffer back
        // into pixels. After the loop the result is always in pixels, which setPixels then writes.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from source into target; the edge
     * pixels are repeated outside the image.
     */
    private static void boxBlur(int[] source, int[] target, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // The window spans the pixel and radius neighbours on each side; radius 2 gives 5 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums with the window centred on position 0. With radius 2, positions -2
            // and -1 clamp to 0, so the first pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                int p = source[index(line, clamp(i, length), w, horizontal)];
                a += (p >>> 24) & 0xff;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Channels are summed separately and each average is at most 255, so shifting them
                // back never spills into a neighbouring channel; the division truncates.
                target[index(line, i, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel at i - radius leaves and the one at i +
                // radius + 1 enters. With radius 1 at i = 0, position -1 (clamped to 0) leaves and
                // 2 enters.
                int out = source[index(line, clamp(i - radius, length), w, horizontal)];
                int in = source[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += ((in >>> 24) & 0xff) - ((out >>> 24) & 0xff);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int position, int w, boolean horizontal) {
        // Horizontal passes treat line as the row y; vertical ones treat line as the column x and
        // position as the row.
        return horizontal ? line * w + position : position * w + line;
    }

    private static int clamp(int value, int length) {
        // Positions outside 0..length-1 read the nearest edge pixel.
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }
}
