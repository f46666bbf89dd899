package com.dralatix.utility.picasso;

import android.content.Context;
import android.widget.ImageView;

/**
 * Gives the image loader of an event.
 */
public interface QPicQMContext {

    /**
     * @return the event's image loader; the first call builds it with the application context of
     * the given context
     */
    QPic with(Context context);

    /**
     * Cancels the pending image request of the view, so that a late image is not drawn into it.
     */
    void cancelRequest(ImageView view);
}
