/*
 * Connects layout resources to their generated binding classes, and binding-field ids to their
 * names. getDataBinder switches on a layout id and calls the matching binding class's static bind
 * with the view and component. getLayoutId turns a root-view tag of the form "layout/<name>_0"
 * into one of the same 18 layout ids that getDataBinder accepts. convertBrIdToString reads a name
 * from a fixed array by position. Unknown input gives 0 or null instead of an exception, so adding
 * a layout means adding a case to both switches.
 */
package android.databinding;

import android.view.View;

import com.dralatix.conference.activityfeed.view.ActivityFeedPostFragmentBinding;
import com.dralatix.conference.documents.QMDocumentBinding;
import com.dralatix.conference.exhibitors.viewmodel.QMExhibitorWidgetBinding;
import com.dralatix.conference.gallery.view.GalleryUploadFragmentBinding;
import com.dralatix.conference.social.binding.QMAuthorSocialStatusBinding;
import com.dralatix.conference.social.binding.QMEventSocialStatusBinding;
import com.dralatix.conference.social.binding.QMGalleryDetailsSocialStatusBinding;
import com.dralatix.conference.social.binding.QMGalleryThumbnailSocialStatusBinding;
import com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding;
import com.dralatix.conference.social.binding.QMSpeakOutSocialStatusBinding;
import com.dralatix.conference.social.binding.QMSpeakerSocialStatusBinding;
import com.dralatix.conference.social.binding.QMTextInputBinding;
import com.dralatix.conference.speakouts.view.SpeakOutPostFragmentBinding;
import com.dralatix.conference13.R;
import com.dralatix.conference13.databinding.CardItemGalleryBinding;
import com.dralatix.conference13.databinding.CardItemPopularEventsBinding;
import com.dralatix.conference13.databinding.CardItemSpeakoutsBinding;
import com.dralatix.conference13.databinding.ContainerEventRowBinding;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicBinding;

/**
 * Holds no per-instance state; its only data is the static name table, so any instance gives the
 * same answers.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  public DataBinderMapper() {
  }

  /**
   * Each case returns the result of bind directly, so no case falls through. Binding class names
   * do not follow layout names (gallery_photo binds QMGalleryDetailsSocialStatusBinding), so the
   * pairing has to be read from this switch.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case R.layout.activityfeed_post: {
        return ActivityFeedPostFragmentBinding.bind(view, bindingComponent);
      }
      case R.layout.card_item_gallery: {
        return CardItemGalleryBinding.bind(view, bindingComponent);
      }
      case R.layout.card_item_popular_events: {
        return CardItemPopularEventsBinding.bind(view, bindingComponent);
      }
      case R.layout.card_item_speakouts: {
        return CardItemSpeakoutsBinding.bind(view, bindingComponent);
      }
      case R.layout.container_event_row: {
        return ContainerEventRowBinding.bind(view, bindingComponent);
      }
      case R.layout.gallery_photo: {
        return QMGalleryDetailsSocialStatusBinding.bind(view, bindingComponent);
      }
      case R.layout.gallery_thumbnail: {
        return QMGalleryThumbnailSocialStatusBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_author_widget: {
        return QMAuthorSocialStatusBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_document_row_widget: {
        return QMDocumentBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_event_widget: {
        return QMEventSocialStatusBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_exhibitor_widget: {
        return QMExhibitorWidgetBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_social_widget: {
        return QMGeneralSocialStatusBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_speaker_widget: {
        return QMSpeakerSocialStatusBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_speakout_row_widget: {
        return QMSpeakOutSocialStatusBinding.bind(view, bindingComponent);
      }
      case R.layout.qm_speakout_topic_row_widget: {
        return QMSpeakOutTopicBinding.bind(view, bindingComponent);
      }
      case R.layout.speakout_post: {
        return SpeakOutPostFragmentBinding.bind(view, bindingComponent);
      }
      case R.layout.text_input_widget: {
        return QMTextInputBinding.bind(view, bindingComponent);
      }
      case R.layout.upload_photo: {
        return GalleryUploadFragmentBinding.bind(view, bindingComponent);
      }
    }
    // Any layout id not listed above falls through to null, so callers must check for null before
    // using the binding.
    return null;
  }

  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    return null;
  }

  /**
   * For example, "layout/upload_photo_0" yields the upload_photo layout id, while
   * "layout/upload_photo_1" or "upload_photo" finds no equal string and yields 0.
   */
  int getLayoutId(String tag) {
    // A null tag returns 0 here, before hashCode would throw a NullPointerException.
    if (tag == null) {
      return 0;
    }
    // String.hashCode is defined by the Java language specification, so the constant case values
    // below match the same tags on every run and device. The switch narrows the tag to one
    // candidate without comparing it against all 18 strings.
    final int code = tag.hashCode();
    switch(code) {
      case 581861121: {
        // Equal hashes do not prove equal strings, so equals confirms the match; a different tag
        // with the same hash reaches the break and ends up returning 0.
        if(tag.equals("layout/card_item_gallery_0")) {
          return R.layout.card_item_gallery;
        }
        break;
      }
      case 1974169611: {
        if(tag.equals("layout/qm_author_widget_0")) {
          return R.layout.qm_author_widget;
        }
        break;
      }
      case -1693428591: {
        if(tag.equals("layout/gallery_photo_0")) {
          return R.layout.gallery_photo;
        }
        break;
      }
      case 938343154: {
        if(tag.equals("layout/card_item_popular_events_0")) {
          return R.layout.card_item_popular_events;
        }
        break;
      }
      case 798874790: {
        if(tag.equals("layout/card_item_speakouts_0")) {
          return R.layout.card_item_speakouts;
        }
        break;
      }
      case -1651353141: {
        if(tag.equals("layout/gallery_thumbnail_0")) {
          return R.layout.gallery_thumbnail;
        }
        break;
      }
      case -1838933297: {
        if(tag.equals("layout/speakout_post_0")) {
          return R.layout.speakout_post;
        }
        break;
      }
      case 744737910: {
        if(tag.equals("layout/qm_exhibitor_widget_0")) {
          return R.layout.qm_exhibitor_widget;
        }
        break;
      }
      case 1592407103: {
        if(tag.equals("layout/qm_speakout_row_widget_0")) {
          return R.layout.qm_speakout_row_widget;
        }
        break;
      }
      case -729538242: {
        if(tag.equals("layout/activityfeed_post_0")) {
          return R.layout.activityfeed_post;
        }
        break;
      }
      case -1209088701: {
        if(tag.equals("layout/container_event_row_0")) {
          return R.layout.container_event_row;
        }
        break;
      }
      case -687600704: {
        if(tag.equals("layout/qm_document_row_widget_0")) {
          return R.layout.qm_document_row_widget;
        }
        break;
      }
      case -678219117: {
        if(tag.equals("layout/qm_speaker_widget_0")) {
          return R.layout.qm_speaker_widget;
        }
        break;
      }
      case -827721623: {
        if(tag.equals("layout/qm_social_widget_0")) {
          return R.layout.qm_social_widget;
        }
        break;
      }
      case 1578448554: {
        if(tag.equals("layout/upload_photo_0")) {
          return R.layout.upload_photo;
        }
        break;
      }
      case 267951576: {
        if(tag.equals("layout/qm_event_widget_0")) {
          return R.layout.qm_event_widget;
        }
        break;
      }
      case -401700681: {
        if(tag.equals("layout/text_input_widget_0")) {
          return R.layout.text_input_widget;
        }
        break;
      }
      case 95108495: {
        if(tag.equals("layout/qm_speakout_topic_row_widget_0")) {
          return R.layout.qm_speakout_topic_row_widget;
        }
        break;
      }
    }
    // 0 is the not-found result, reached for tags whose hash matches no case and for hash matches
    // that fail the equals check.
    return 0;
  }

  /**
   * Maps a binding-field id to its name by using the id directly as an index into
   * InnerBrLookup.sKeys.
   */
  String convertBrIdToString(int id) {
    // Checking both ends turns out-of-range ids into null instead of an
    // ArrayIndexOutOfBoundsException. With 51 names, id 0 gives "_all", id 50 gives "watcher", and
    // -1 or 51 give null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Kept in a static nested class so the array is built only when this class is first used, under
   * the JVM's class-initialization rules.
   */
  private static class InnerBrLookup {
    /**
     * Each name's position is its id, so inserting or reordering entries changes the id of every
     * later name. Names are in character order, which puts "styleSheet" (44) ahead of "stylesheet"
     * (45) because uppercase letters sort first.
     */
    static String[] sKeys = new String[]{
        "_all",
        "backgroundColor",
        "commentButtonContentDescription",
        "commentCount",
        "content",
        "contentFlag",
        "contentHint",
        "contentLength",
        "contentLengthColor",
        "feedWidget",
        "flagStatus",
        "flagVisibility",
        "fragment",
        "galleryComponent",
        "galleryDetailsFragment",
        "hintText",
        "hintTextColor",
        "imageBitmap",
        "imageMaxHeight",
        "imageMaxWidth",
        "imageVisibility",
        "isAbleToSeeComments",
        "isAbleToSeeWhoLikes",
        "isCommentsEnabled",
        "isInMySchedule",
        "isLikesEnabled",
        "likeButtonContentDescription",
        "likeCount",
        "likeStatus",
        "myScheduleStatus",
        "ownerVisibility",
        "postPhotoIcon",
        "postPhotoIconVisibility",
        "rotation",
        "socialComponent",
        "socialStatus",
        "socialWidget",
        "speakOutComponent",
        "speakOutCount",
        "speakOutStatus",
        "speakOutTopicWidget",
        "speakOutWidget",
        "speakerVisibility",
        "statusObject",
        "styleSheet",
        "stylesheet",
        "subSessionMargin",
        "textColor",
        "textInputWidget",
        "uploadFragment",
        "watcher"
    };
  }
}
