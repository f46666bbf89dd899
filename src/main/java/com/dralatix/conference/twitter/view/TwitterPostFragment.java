/*
 * A dialog for writing a tweet. initData reads the tag argument and looks up the Twitter component
 * and picture context, and bindContents depends on both, so initData must run before initUI. The
 * editor is pre-filled with the tag, and a text watcher enables the send button only while the
 * text holds 1 to 140 characters. When the user is online, send calls postTweet, which reports
 * analytics and passes the text to the component. On success it dismisses the dialog, posts
 * TwitterOnTweetSentEvent on the event bus and shows a toast; on failure it only shows a toast.
 * Every dismissal fires a static callback that all instances share.
 */
package com.dralatix.conference.twitter.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import twitter4j.Status;

public class TwitterPostFragment extends QMDialogFragment {

	public static final String FRAGMENT_IDENTIFIER = "post_frag";
	/**
	 * The limit is checked against String.length(), so it counts UTF-16 units rather than code
	 * points.
	 */
	private static final int MAX_TWEET_LENGTH_IN_CHARCTERS = 140;
	private EditText mTweetEditText;
	private Button mSendButton;
	private TextView mCharLeftTextView;
	/**
	 * Holds the full allowance until the watcher first recomputes it from the editor text.
	 */
	private int mCharRemaining = MAX_TWEET_LENGTH_IN_CHARCTERS;
	protected TwitterPostListener mTwitterPostListener;
	private QMTwitterComponent mQPTwitterComponent;
	private QMStyleSheet styleSheet;
	private ImageView mUserImageView;
	private QPicQMContext mQPicContext;
	/**
	 * Replaced in initData by the bundle argument that getInstance stores.
	 */
	private String mTweetTag = "";
	public static final int HANDLER_TWITTER_POST_MSG = 7337;
	private TextView mTweetAboutTextView;

	/**
	 * Static, so one callback is shared by every instance and outlives the fragment. The last
	 * getInstance call decides which callback the next dismissal fires.
	 */
	private static QMCallback<Boolean> mTweetDetailsRefreshCallback;
	public static TwitterPostFragment getInstance(String tweetTag) { 
		
		TwitterPostFragment frag = new TwitterPostFragment();
		// Clears any callback left over from an earlier getInstance call, so dismissing this
		// dialog triggers nothing.
		setmCallBack(null);
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.TWITTER_TWEET_TAG, tweetTag);
		frag.setArguments(bundle);
		return frag;
	}
	/**
	 * Stores the callback statically instead of passing it in the bundle.
	 * @param tweetTag
	 * @param tweetDetailsRefreshCallback callback that will be triggered on dismiss
	 * @return
	 */
	public static TwitterPostFragment getInstance(String tweetTag, QMCallback<Boolean> tweetDetailsRefreshCallback) { 
		
		TwitterPostFragment frag = new TwitterPostFragment();
		// Overwrites the shared callback, replacing whatever an earlier instance registered.
		setmCallBack(tweetDetailsRefreshCallback);
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.TWITTER_TWEET_TAG, tweetTag);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.twitter_post_view, container, false);
		return mView;
	}
	
	@Override
	protected void initData() {
		super.initData();
		styleSheet = getStyleSheet();
		mTweetTag = getArguments().getString(QMBundleKeys.TWITTER_TWEET_TAG);
		// Fetched here because bindContents uses this component and the picture context taken from
		// it on the next line.
		mQPTwitterComponent = ((QMTwitterComponent)qmQuickEvent.getQMComponentsByKey().get(QMTwitterComponent.getComponentKey()));
        mQPicContext = mQPTwitterComponent.getQMQuickEvent().getQPicContext();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// The views must be looked up before bindContents sets text, listeners and styles on them.
		setupFragment(mView);
		bindContents();
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mTweetEditText = (EditText) view.findViewById(R.id.twitterTweet);
		mSendButton = (Button) view.findViewById(R.id.twitterTweetSend);
		mCharLeftTextView = (TextView) view.findViewById(R.id.charactersLeftTextView);
		mUserImageView = (ImageView) view.findViewById(R.id.userImageView);
		mTweetAboutTextView = (TextView)view.findViewById(R.id.tweetAboutPrefixLabel);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		mSendButton.setText(mLocaler.getString(L.BUTTON_SEND));
		mTweetAboutTextView.setText(mLocaler.getString(L.LABEL_TWEET_TITLE));
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // When the online check fails, nothing is sent and the dialog stays open.
			    if(ActivityUtility.isOnlineForAction(mContext)) {
					String tweetStr = mTweetEditText.getText().toString();
					postTweet(tweetStr);
				}
			}
		});
		
		// Starts disabled. When a tag is present, the setText below fires the watcher and
		// re-enables the button; for example, "#conf " is 6 chars, leaving 134 remaining.
		enableSendButton(false);
		TextUtility.setTextStyle(mTweetEditText, styleSheet.getDefaultTextSize(), Color.BLACK, 0); 
		TextUtility.setTextStyle(mCharLeftTextView, styleSheet.getDefaultTextSize(), styleSheet.getTweetAboutPrefixLabelColor(), 0); 
		// Added before the tag is pre-filled, so the pre-filled text is counted too.
		mTweetEditText.addTextChangedListener(getTweetLengthTextWatcher());
		if(!TextUtility.isEmpty(mTweetTag)) {
			mTweetEditText.setText(mTweetTag + " ");
			// Places the cursor after the tag and its trailing space, so typing continues the
			// tweet.
			mTweetEditText.setSelection(mTweetTag.length() + 1);
		}
		// The callback's exception is ignored, and the URL is loaded as given with a placeholder.
		// Loading is posted to the UI thread because the image view must be touched there.
		mQPTwitterComponent.getUserImageUrl(new QMCallback<String>(){
			@Override
			public void done(final String url, Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mQPicContext.with(mContext)
						    .load(url)
						    .placeholder(R.drawable.image_photo_placeholder)
						    .into(mUserImageView);
					}
				});
			}});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		final Dialog dlg = getDialog();
		Window window = dlg.getWindow();
		// Makes the dialog window resize when the keyboard opens, instead of being covered by it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onViewCreated(view, savedInstanceState);
	}


	private TextWatcher getTweetLengthTextWatcher() {
		TextWatcher tweetLengthTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed from the whole text on each change. With 150 chars the result is -10
				// and with empty text it is 140; both take the red, disabled branch.
				mCharRemaining = MAX_TWEET_LENGTH_IN_CHARCTERS - mTweetEditText.getText().toString().length();
				mCharLeftTextView.setText(String.valueOf(mCharRemaining));
				// Sending is allowed only for 1 to 140 characters, which means a remaining count
				// from 0 to 139.
				if(mCharRemaining >= 0 && mCharRemaining != MAX_TWEET_LENGTH_IN_CHARCTERS)
				{
					mCharLeftTextView.setTextColor(styleSheet.getTwitterCharactersLeftColor());
					enableSendButton(true);
				}
				else
				{
					mCharLeftTextView.setTextColor(Color.RED);
					enableSendButton(false);
				}
			}	
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}	
			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		return tweetLengthTextWatcher;
	}
	
	private void enableSendButton(boolean flag) {
		mSendButton.setEnabled(flag);
	}
	
	/**
	 * The host activity may implement this; onAttach tries to capture it.
	 */
	public interface TwitterPostListener {
		void postTweet(String tweet);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the ClassCastException is caught and
			// the listener stays null.
			this.mTwitterPostListener = (TwitterPostListener) activity;
		} catch (Exception e) {
			// the host is not required to implement the listener
		}
	}
	
	public void postTweet(final String tweet) {
	    
        // Analytics are reported before the send, so they are recorded even if the tweet fails.
        qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(
            QMTwitterComponent.getComponentName(),
            "sent:primary");
        
        mQPTwitterComponent.tweet(
            tweet,
            new QMCallback<Status>(){
                @Override
                public void done(Status status, Exception e) {
					// The result may arrive off the main thread, so both branches post their UI
					// work through runOnUiThread.
					if(e!=null) {
					    runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  ActivityUtility.showShortLocalizedToastMessage(mContext, L.ALERT_TWITTER_SEND_FAIL);
                              }
                          });
					}else {
					    runOnUiThread(new Runnable() {
					        @Override
					        public void run() {
					            // Dismissing triggers onDismiss, so the shared callback fires
					            // before the sent event is posted.
					            dismiss();
					            TwitterOnTweetSentEvent event = new TwitterOnTweetSentEvent();
                                QMEventBus.getInstance().post(event);
					            ActivityUtility.showShortLocalizedToastMessage(mContext, L.ALERT_TWITTER_SEND_SUCCESS);
					        }
					    });
					}
                }
        });
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
	    super.onDismiss(dialog);
	    // Reports true on every dismissal, whether or not a tweet was sent.
	    QMCallback<Boolean> callback = getmCallBack();
                if (callback != null) {
                        callback.done(true, null);

                }
        }
    public static QMCallback<Boolean> getmCallBack() {
            return mTweetDetailsRefreshCallback;
    }
    public static void setmCallBack(QMCallback<Boolean> mCallBack) {
            TwitterPostFragment.mTweetDetailsRefreshCallback = mCallBack;
    }
}
