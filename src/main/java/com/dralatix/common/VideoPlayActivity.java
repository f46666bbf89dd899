/*
 * Plays a video full screen, either a bundled raw resource named by a numeric ID or a URI string
 * from the intent extras, or hands web video links to the device browser. onCreate picks the
 * source and orientation, checks connectivity and wires the VideoView's prepared, error and
 * completion listeners. Completion, playback errors and the Skip button all set RESULT_OK and
 * finish. Going offline or opening the browser finishes without setting a result. onPause saves
 * the playback position into the activity's intent, and onCreate reads it back as the seek target.
 * Start, stop and skip are reported through reportAnalytics.
 */
package com.dralatix.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMBaseActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class VideoPlayActivity extends QMBaseActivity {

	private VideoView mVideoView;
	/**
	 * Playback offset in milliseconds to seek to once prepared; -1 means start from the beginning.
	 */
	private int mCurrentPosition = -1;
    private String mUri;
    private boolean showControls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// sets layout
		super.onCreate(savedInstanceState);

		setContentView(com.dralatix.conference13.R.layout.video_play);
		mVideoView = (VideoView)findViewById(com.dralatix.conference13.R.id.VideoView);

		// for videos that do not have an appropriate ratio for the
		// orientation they are being played in.
		if (getIntent().getBooleanExtra("videoAllowRotation", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Reads back the offset that onPause wrote into this same intent, so playback resumes
		// where it stopped.
		mCurrentPosition = getIntent().getIntExtra("videoCurrentPosition", -1);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Bundle extras = getIntent().getExtras();

        mUri = extras.getString(QMBundleKeys.VIDEOS_URI);
        showControls = extras.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);

        // When no string URI is given, the same key is read as an int resource ID; if that is
        // absent too, getInt yields 0 and mUri becomes "0".
        if(TextUtils.isEmpty(mUri)) mUri = ""+extras.getInt(QMBundleKeys.VIDEOS_URI);

        Uri uri;

        if(TextUtils.isDigitsOnly(mUri)) {
        	// a video resource bundled with the app
            uri = Uri.parse("android.resource://" + getApplication().getPackageName() + "/" + mUri);
        } else {
            uri = Uri.parse(mUri);
        }

		// When offline, the activity closes at once without setting a result. When online, it
		// plays locally if the device player is allowed or the URI is not a recognised web video
		// link, and otherwise opens the browser.
		if (ActivityUtility.isOnlineForAction(this)) {
            // A url (youtube, vimeo) is opened in the browser unless the device player is allowed.
            if (getIntent().getBooleanExtra("videoAllowDevicePlayer", false) || !isVideoUrl()) {
                // Stays null when controls are disabled, so setMediaController receives null and
                // the view shows no controller.
                VideoController mc = null;
                if (showControls) {
                    mc = new VideoController(this);
                }

                mVideoView.setMediaController(mc);
                mVideoView.setVideoURI(uri);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Seeks only when a saved position exists; a value of 0 is valid and also
                        // seeks.
                        if (mCurrentPosition >= 0) {
                            mp.seekTo(mCurrentPosition);
                        }
                        mp.start();
                        reportAnalytics(QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Start.toString(), QMAnalyticEvent.ELEMENT_VALUES.View.toString());
                    }
                });
                // playback errors close the player and show a message
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        onComplete();
                        ActivityUtility.showLongToastMessage(VideoPlayActivity.this, getQMQuickEvent().getLocaler().getString(L.ALERT_VIDEO_NOT_AVAILABLE_MESSAGE));
                        // Returning true marks the error as handled, which keeps VideoView from
                        // also calling the completion listener, so onComplete and finish run only
                        // once.
                        return true;
                    }
                });
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onComplete();
                        reportAnalytics(QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Stop.toString(), QMAnalyticEvent.ELEMENT_VALUES.View.toString());
                    }
                });
            } else {
                try {
                    ActivityUtility.openInDeviceBrowser(this, mUri);
                } catch (Exception e) {
                    QL.with(getQMQuickEvent().getQMContext(), this).w("cannot open youtube", e);
                }
                // Finishes whether or not the browser opened, so the user is never left on an
                // empty player.
                finish();
            }
		} else {
			finish();
		}
	}

	private void onComplete() {
		// Passes the incoming intent back as the result data.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writes the position into the activity's own intent so that onCreate can restore it.
		getIntent().putExtra("videoCurrentPosition", mVideoView.getCurrentPosition());
	}

	// consumes the back and search keys; other keys are left unhandled
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH);
	}

    @Override
    public boolean isLoadingProgressBarVisible() {
        return false;
    }

    @Override
    public void setProgressBarStatus(int value) {

    }

    @Override
    public void refresh() {

    }

    /**
     * Checks to see if the video uri is a url(youtube, vimeo, etc..)
     * @return boolean
     */
    private boolean isVideoUrl() {
        // Matches anywhere in the string, so a plain URI containing one of these host patterns
        // counts as a web link.
        return mUri.matches(".*(youtube|youtu.be)+.*") || mUri.matches(".*(vimeo.com)+.*");
    }

	private class VideoController extends MediaController {
		public VideoController(Context context) {
			super(context);
		}

		@Override
		public void setAnchorView(View view) {
			// Lets the base controller build its layout first, so the Skip button is added on top
			// of it.
			super.setAnchorView(view);
			Button closeButton = new Button(getContext());
			closeButton.setMinimumWidth(getResources().getDimensionPixelSize(com.soldebex.pdf.tools.R.dimen.action_button_min_width));
			closeButton.setBackgroundResource(com.dralatix.conference13.R.drawable.button_template_selector);
			closeButton.setPadding(8, 0, 0, 8);
			closeButton.setText(com.dralatix.conference13.R.string.LABEL_SKIP);
			TextUtility.setTextStyle(closeButton, styleSheet.getDefaultTextSize(), styleSheet.getButtonTextColor(), Typeface.BOLD);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, getIntent());
					// Reports the click before finish, while the activity is still running.
					reportAnalytics(QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "SkipButton");
					finish();
				}
			});
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			        FrameLayout.LayoutParams.WRAP_CONTENT,
			        FrameLayout.LayoutParams.WRAP_CONTENT);
			// Aligns the button to the end edge of the controller's frame, away from the standard
			// playback buttons.
			params.gravity = Gravity.END;
			this.addView(closeButton, params);
		}
	}

    private void reportAnalytics(String condition, String sourceElement) {
        // Uses the inherited qmComponent both to pick the analytics helper and to supply the
        // component type; the second argument is always an empty string here.
        getQMQuickEvent().getQMAnalyticsHelperV2(qmComponent).reportV2Event(
                qmComponent.getAnalyticComponentType(), "",
                condition, sourceElement);
    }
}
