/*
 * Builds QPic around a real Picasso instance under Robolectric. It asks QPic to load an empty URL
 * with a placeholder into an ImageView, then checks that the view holds that very placeholder
 * drawable.
 */
package com.dralatix.utility.picasso;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QPicTest {

    @Test
    public void emptyImageUrlShowsThePlaceholder() {
        Context context = RuntimeEnvironment.getApplication();
        QPic qPic = new QPic(new Picasso.Builder(context).build());
        ImageView imageView = new ImageView(context);
        // Only this drawable's identity matters to the assertion below; its colour plays no part.
        ColorDrawable placeholder = new ColorDrawable(0xff00ff00);

        // AttendeeDetailViewFragmentHelper passes "" when the attendee's photo is hidden
        qPic.load("").placeholder(placeholder).into(imageView);

        assertSame(placeholder, imageView.getDrawable());
    }
}
