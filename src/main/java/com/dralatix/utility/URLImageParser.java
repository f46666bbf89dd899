/*
 * Returns an empty URLDrawable to Html.fromHtml for each image source and starts an
 * ImageGetterAsyncTask to download it. When a download succeeds on the background thread,
 * onPostExecute on the main thread scales the image to the TextView's inner width. It then sets
 * the image inside the placeholder and sets the text again, so the layout makes room for the new
 * size. A failed download leaves the placeholder empty.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Html.ImageGetter for the images of an HTML text shown in a TextView: each image is downloaded in
 * the background, scaled to the width of the view, and the text is redrawn once it arrives.
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView mContainer;
    private final Context mContext;

    public URLImageParser(TextView container, Context context) {
        mContainer = container;
        mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();
        // Each image gets its own task; AsyncTask's default executor runs them one after another.
        new ImageGetterAsyncTask(urlDrawable).execute(source);
        // Shown empty until the image has arrived.
        return urlDrawable;
    }

    /**
     * Placeholder drawable that draws the downloaded image once it is set.
     */
    public static class URLDrawable extends BitmapDrawable {
        /**
         * Null until a download succeeds; until then draw paints nothing.
         */
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        private final URLDrawable mUrlDrawable;

        ImageGetterAsyncTask(URLDrawable urlDrawable) {
            mUrlDrawable = urlDrawable;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            InputStream is = null;
            try {
                is = new URL(params[0]).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // Content that is not a decodable image gives a null bitmap, and so no drawable.
                return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
            } catch (Exception e) {
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result == null) {
                return;
            }
            int width = result.getIntrinsicWidth();
            int height = result.getIntrinsicHeight();
            // Zero or less before the view is laid out, and then the image keeps its own size.
            int maxWidth = mContainer.getWidth() - mContainer.getPaddingLeft() - mContainer.getPaddingRight();
            // Images wider than the text are scaled down to its width, keeping their aspect ratio.
            if (maxWidth > 0 && width > maxWidth) {
                // A 1200x800 image with 600 pixels available becomes 600x400; multiplying before
                // dividing keeps the precision.
                height = height * maxWidth / width;
                width = maxWidth;
            }
            result.setBounds(0, 0, width, height);
            // The TextView lays out using the placeholder's bounds, and the inner drawable draws
            // within its own, so both need the new size.
            mUrlDrawable.setBounds(0, 0, width, height);
            mUrlDrawable.drawable = result;
            // Setting the text again makes the TextView measure the new image size.
            mContainer.setText(mContainer.getText());
            mContainer.invalidate();
        }
    }
}
