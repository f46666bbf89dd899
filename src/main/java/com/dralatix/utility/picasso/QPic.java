/*
 * Funnels every image request of one event into a single Picasso instance fixed at construction,
 * so loads and cancels made through the same QPic share one queue and cache. Only load(String)
 * adds logic, choosing among Picasso's overloads from the shape of the path; the other loads and
 * both cancels pass straight through.
 */
package com.dralatix.utility.picasso;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * Image loading requests of one event, over the event's Picasso instance. An empty path loads
 * nothing, so the request shows only its placeholder; an absolute file path is loaded as a file.
 */
public class QPic {

    private final Picasso mPicasso;

    public QPic(Picasso picasso) {
        mPicasso = picasso;
    }

    public RequestCreator load(String path) {
        if (path == null || path.trim().length() == 0) {
            // The cast picks load(String) among Picasso's overloads, since a bare null would fit
            // the Uri and File versions too.
            return mPicasso.load((String) null);
        }
        if (path.startsWith(File.separator)) {
            return mPicasso.load(new File(path));
        }
        return mPicasso.load(path);
    }

    /**
     * The image at its full size, as load(String) gives it: no request of this class scales an
     * image down (the interactive maps zoom into theirs).
     */
    public RequestCreator loadOriginal(String path) {
        return load(path);
    }

    public RequestCreator load(Uri uri) {
        return mPicasso.load(uri);
    }

    public RequestCreator load(File file) {
        return mPicasso.load(file);
    }

    public RequestCreator load(@DrawableRes int resourceId) {
        return mPicasso.load(resourceId);
    }

    public void cancelRequest(ImageView view) {
        mPicasso.cancelRequest(view);
    }

    public void cancelRequest(Target target) {
        mPicasso.cancelRequest(target);
    }

    public Picasso getPicasso() {
        return mPicasso;
    }
}
