/*
 * Plays the event's welcome video in VideoPlayActivity and tracks, per attendee, whether it has
 * been seen. setup stores the context and onPostSetup caches the configured URL; isVideoValid
 * depends on both, so it must run after them. When no URL is configured, the intent falls back to
 * a raw resource named intro_video looked up by name. The seen flag lives in the event's shared
 * preferences under a key that includes the attendee id.
 */
package com.dralatix.conference.welcomevideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMWelcomeVideoComponent extends QMComponentBase {

    private static final String WELCOME_VIDEO_COMPONENT_TYPE = "WelcomeVideo";

    private static final String COMPONENT_NAME = "Welcome Video";

    private static final String COMPONENT_KEY = "welcome-video";

    /**
     * Resource name and type passed to getIdentifier to find the bundled fallback video.
     */
    private static final String INTRO_VIDEO = "intro_video";

    private static final String RAW = "raw";

    /**
     * Prefix of the per-attendee preference key; for an attendee id of 42 the key becomes
     * hasViewedEventIntroVideo_42.
     */
    public static final String SP_HAS_VIEWED_EVENT_INTRO_VIDEO = "hasViewedEventIntroVideo";

    private String mVideoUrl;
    private Context mContext;

    public QMWelcomeVideoComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    /**
     * Plain english name for the given component
     * 
     * @return Welcome Video
     */
    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Context appropriate component key (Will be unique).
     * 
     * @return welcome-video
     */
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return WELCOME_VIDEO_COMPONENT_TYPE;
    }
    
    /// Needed to have access to the context during isVideoValid
    @Override
    public void setup(Context context){
        // Kept for isVideoValid, which has no context parameter; it stays null until setup runs.
        mContext = context;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Read once here, so a later change to the component URL is not seen until onPostSetup
        // runs again.
        mVideoUrl = this.getUrl();
    }

    @Override
    public void tearDown() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh(QMCallback callback) {

    }

    /** {@inheritDoc} */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    /**
     * Creates an Intent for the VideoPlayActivity
     * 
     * @return Intent VideoPlayActivity
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("videoAllowRotation", true);
        intent.putExtra(QMBundleKeys.VIDEOS_URI, mVideoUrl);
        intent.putExtra("videoAllowDevicePlayer", true);
        // When the URL is empty, the VIDEOS_URI extra put above is replaced by an int resource id,
        // so the activity may receive either a String or an int under that key, and 0 if no
        // intro_video resource exists.
        if(TextUtility.isEmpty(mVideoUrl)){
            intent.putExtra(QMBundleKeys.VIDEOS_URI, getEmbeddedVideoURL(context));
        }
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    /**
     * Not supported
     */
    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public boolean getUserHasSeenIntroVideo() {
        // Reads the flag for the current attendee only, so each attendee on the same device has a
        // separate value.
        boolean hasViewedEventIntroVideo = getQMQuickEvent().getEventSharedPreferences()
                .getBooleanValue(SP_HAS_VIEWED_EVENT_INTRO_VIDEO + "_" + getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        return hasViewedEventIntroVideo;

    };

    public void setUserHasSeenIntroVideo(boolean seenIntroVideo) {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(
                SP_HAS_VIEWED_EVENT_INTRO_VIDEO + "_" + getQMQuickEvent().getQMUserManager().getUserAttendeeId(), seenIntroVideo);
    }
    /// Returns true if there is a video URL or an embedded video
    public boolean isVideoValid(){
        // True when a URL is configured or a raw intro_video resource exists; getIdentifier
        // returns 0 when no resource matches.
        return (!TextUtility.isEmpty(mVideoUrl)||getEmbeddedVideoURL(mContext)!= 0);
    }
    private int getEmbeddedVideoURL(Context context){
        return context.getResources().getIdentifier(INTRO_VIDEO,RAW,context.getPackageName()); 
    }
    
}
