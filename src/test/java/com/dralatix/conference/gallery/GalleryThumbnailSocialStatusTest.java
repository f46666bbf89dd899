/*
 * Checks that the gallery thumbnail widget's like bar follows the social component's photoLikes
 * field. The event, the user manager and the social network helper are proxies from Fakes.fake
 * that answer from maps keyed by method name, while the gallery and social components are real and
 * find each other through the shared components map. The widget is created, given a photo and
 * bound, then bound again after the field changes, and pending data bindings are flushed before
 * the visibility is read.
 */
package com.dralatix.conference.gallery;

import static com.dralatix.conference.Fakes.fake;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.qmactivity.detailwidget.widget.image.QMGalleryThumbnailWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryThumbnailSocialStatusTest {

    /** A thumbnail shows the photo's like count while photo likes are on, and no like bar otherwise. */
    @Test
    public void thumbnailShowsTheLikeCountOnlyWhilePhotoLikesAreOn() {
        // A plain activity, set up by Robolectric, supplies the context and the inflater for the
        // widget.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, QMComponent> components = new HashMap<>();
        Map<String, Object> user = new HashMap<>();
        user.put("getUserLoggedIn", true);
        QMStyleSheet styleSheet = new QMStyleSheet();
        styleSheet.init();
        Map<String, Object> event = new HashMap<>();
        // One app id is used for the context, for getAppId and for the photo's DB context, so all
        // of them refer to the same event.
        event.put("getQMContext", new QMContext("app-5"));
        event.put("getAppId", "app-5");
        event.put("getQMComponentsByKey", components);
        event.put("getQMUserManager", fake(QMUserManager.class, user));
        event.put("getStyleSheet", styleSheet);
        QMQuickEvent quickEvent = fake(QMQuickEvent.class, event);

        QMGalleryComponent gallery = new QMGalleryComponent(activity, quickEvent);
        QMSocialComponent social = new QMSocialComponent(activity, quickEvent);
        social.setComponentId("social-1");
        // Fields are a mutable map, and photoLikes is the string "true".
        social.setFields(new HashMap<>(Collections.singletonMap("photoLikes", "true")));
        // The status belongs to resource "p1", the id given to the photo below, with 12 likes that
        // the user has liked.
        final QMSocialStatusObject status = new QMSocialStatusObject("p1");
        status.setLikeCount(12);
        status.setLikeStatus(true);
        Map<String, Object> socialNetwork = new HashMap<>();
        // Every getSocialStatusForResource call returns this one status, whatever resource it asks
        // for.
        socialNetwork.put("getSocialStatusForResource", status);
        social.setNetworkHelper(fake(QMSocialNetworkHelper.class, socialNetwork));
        // Registered under the social key, where the widget finds the social component through the
        // event's components.
        components.put(QMSocialComponent.getComponentKey(), social);

        QMPhoto photo = new QMPhoto(new QMDBContext("app-5", "en"), null);
        photo.setPhotoId("p1");
        QMGalleryThumbnailWidget widget = new QMGalleryThumbnailWidget(activity, quickEvent, gallery);
        // Order matters: the view is created with a parent, the photo is attached, and only then
        // is the view bound.
        View view = widget.createView(new FrameLayout(activity), LayoutInflater.from(activity));
        widget.attachData(photo);
        widget.bindView(view, null);

        assertEquals(View.VISIBLE, view.findViewById(R.id.socialStatusLayout).getVisibility());
        // The expected label comes from the status's own scaling of 12, so the check doesn't
        // depend on how counts are formatted.
        assertEquals(status.getScaledCountInString(12), ((TextView) view.findViewById(R.id.likeLabel)).getText().toString());

        // the event turns photo likes off: the bar goes once the thumbnail is bound again
        social.setFields(new HashMap<>(Collections.singletonMap("photoLikes", "false")));
        widget.bindView(view, null);
        // The rebind's visibility change goes through data binding, which applies changes later.
        // executePendingBindings applies them now, before the assertion.
        android.databinding.DataBindingUtil.getBinding(view).executePendingBindings();
        assertEquals(View.GONE, view.findViewById(R.id.socialStatusLayout).getVisibility());
    }
}
