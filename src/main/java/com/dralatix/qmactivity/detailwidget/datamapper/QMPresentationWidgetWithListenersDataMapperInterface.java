/*
 * Adds click listeners for image views 1 to 5 on top of the presentation data getters, so a
 * renderer can attach a handler to each image it binds.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.view.View;

/**
 Provides the presentation data of a view together with
 click listeners for image views 1-5.
 */

public interface QMPresentationWidgetWithListenersDataMapperInterface extends QMPresentationWidgetDataMapperInterface {

    /**
     * Listener 1 is read-only through this interface; setters are declared for views 2 to 5.
     */
    View.OnClickListener getImageView1ClickListener();

    View.OnClickListener getImageView2ClickListener();
    void setImageView2ClickListener(View.OnClickListener imageView2ClickListener);

    View.OnClickListener getImageView3ClickListener();
    void setImageView3ClickListener(View.OnClickListener imageView3ClickListener);

    /**
     * Views 4 and 5 have listeners even though the parent interface declares image data only for
     * images 1 to 3.
     */
    View.OnClickListener getImageView4ClickListener();
    void setImageView4ClickListener(View.OnClickListener imageView4ClickListener);

    View.OnClickListener getImageView5ClickListener();
    void setImageView5ClickListener(View.OnClickListener imageView5ClickListener);

}
