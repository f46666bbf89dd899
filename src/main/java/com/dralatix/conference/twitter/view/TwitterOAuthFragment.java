/*
 * Runs Twitter OAuth sign-in inside a dialog's WebView. initData makes a Twitter client with the
 * component's consumer key and secret. initUI installs a WebViewClient that watches each starting
 * URL, then starts a background task that fetches a request token and loads its authentication
 * page. A URL containing the denial marker reports failure and leaves the dialog. A http URL
 * carrying oauth_verifier stops the WebView, clears continueToLoad, and exchanges the verifier for
 * an access token on a new thread. On success the token details go to OnAuthListener on the UI
 * thread. On failure the listener is told, a toast is shown and the login page reloads.
 */
package com.dralatix.conference.twitter.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterOAuthFragment extends QMDialogFragment {

	/**
	 * Public tag for this dialog.
	 */
	public static final String FRAGMENT_IDENTIFIER = "oauth_frag";
	
    private WebView mWebView;
	
    private QMTwitterComponent mQPTwitterComponent;
    private Twitter mTwitter;
    /**
     * Fetched once and kept, so reloading the login page reuses the same request token.
     */
    RequestToken mRequestToken;

    // Cleared once the verifier URL has been handled, to stop further loading. Set again when the
    // login page is reloaded after a failed exchange.
    private boolean continueToLoad = true;
    
    /**
     * May be null; every call site checks it first.
     */
    private OnAuthListener mCallback;

    /**
     * Both markers are substring-matched against each URL the WebView starts.
     */
    public static final String TWITTER_DENIED = "denied";
    public static final String TWITTER_VERIFIED = "oauth_verifier";

    /**
     * The listener is set directly on the instance, not passed through arguments.
     */
    public static TwitterOAuthFragment getInstance(OnAuthListener listener) {
        TwitterOAuthFragment f = new TwitterOAuthFragment();
        f.setCallback(listener);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI later looks up the WebView through mView.
        mView = inflater.inflate(R.layout.qmwebview, container, false);
        return mView ;
    }

    @Override
    protected void initData() {
        super.initData();
        // The component is looked up by key only when none is set yet and the event is available.
        // It must be non-null for the consumer setup below.
        if (mQPTwitterComponent == null && qmQuickEvent != null) {
            mQPTwitterComponent = (QMTwitterComponent) qmQuickEvent.getQMComponentsByKey().get(QMTwitterComponent.getComponentKey());
        }
        // A fresh Twitter instance on each initData. The consumer key must be set before any
        // request-token or access-token call.
        mTwitter = new TwitterFactory().getInstance();
        mTwitter.setOAuthConsumer(
            mQPTwitterComponent.getConsumerKey(getContext()),
            mQPTwitterComponent.getConsumerSecret(getContext()));
    }

    @Override
    protected void initUI() {
        super.initUI();
        mWebView = (WebView) mView.findViewById(R.id.qmWebViewWebView);
        mWebView.setWebViewClient(new WebViewClient() {
        	
        	// continueToLoad is held by the fragment so that a reload of the login page can set it again.

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Returning true stops the WebView from loading the URL, so once the verifier is
            	// handled every further navigation is blocked.
            	return !continueToLoad;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The denial check comes first, so a URL containing both markers counts as a
                // denial.
                if (url.contains(TWITTER_DENIED)) {
                    cancelAuthentication();
                } else if (url.contains(TWITTER_VERIFIED)) {
                    // Verifier URLs are only processed when they start with http.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        // Loading stops and continueToLoad is cleared before the exchange starts,
                        // so the callback page never renders.
                        mWebView.stopLoading();
                        continueToLoad = false;

                        process(url);
                    }
                }
                if (continueToLoad) {
                    // The base handling runs only while loading is still allowed.
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        // Loading starts after the client is installed, so the first page already goes through the
        // URL checks above.
        loadLoginPageOnBackground();
    }

    /**
     * Also called from resetLoginPageAfterLoginFailed to load the page again.
     */
    void loadLoginPageOnBackground() {
        LoadLoginPageAsyncTask loadLoginPageAsyncTask = new LoadLoginPageAsyncTask();
        loadLoginPageAsyncTask.execute();
    }

    private class LoadLoginPageAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Stays null if the token request throws. onPostExecute then loads nothing.
            String twitterLoginPage = null;

            try {
                if (mRequestToken == null) {
                    mRequestToken = mTwitter.getOAuthRequestToken();
                }
                // Reused on later reloads without asking for a new token, because mRequestToken is
                // kept once set.
                twitterLoginPage = mRequestToken.getAuthenticationURL();
                
            } catch (Exception ex) {
                // The exception is logged and not rethrown.
                QL.with(qmQuickEvent.getQMContext(), this).e("Twitter get request token crashed.", ex);
            }
            return twitterLoginPage;
        }

        @Override
        protected void onPostExecute(String twitterLoginPage) {
            super.onPostExecute(twitterLoginPage);
            // Null or empty skips loading, so the WebView keeps its current page.
            if (!TextUtils.isEmpty(twitterLoginPage)) {
                mWebView.loadUrl(twitterLoginPage);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, keeping the login
        // form visible.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Runs on the worker thread started by process, because getOAuthAccessToken goes over the
     * network.
     */
    private void postInit(String oauthVerifier) {
        try {

            AccessToken mAccessToken = mTwitter.getOAuthAccessToken(oauthVerifier);

            final String theToken = mAccessToken.getToken();
            final String theTokenSecret = mAccessToken.getTokenSecret();
            final String theTokenScreenName = mAccessToken.getScreenName();
            final long theTokenUserId = mAccessToken.getUserId();

            // Success is reported only while an activity is attached, and it is posted to the UI
            // thread.
            if (mCallback != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onAuthFinished(
                                theToken,
                                theTokenSecret,
                                theTokenScreenName,
                                theTokenUserId);
                    }
                });
            }
        } catch (Exception ex) {
            // On failure, onAuthFailed is called directly on the worker thread, not posted to the
            // UI thread.
            QL.with(qmQuickEvent.getQMContext(), this).w("Could not parse the Twitter AccessToken.", ex);
            if (mCallback != null) {
                mCallback.onAuthFailed(ex);
            }
            // Shows the unavailable message and loads the login page again, so the user can retry.
            resetLoginPageAfterLoginFailed();
        }
    }

    // On failure to retrieve an `AccessToken`, tell the user that Twitter is unavailable
    // and reload the login page.
    void resetLoginPageAfterLoginFailed() {
        // The localized message is read before posting to the UI thread.
        final String errorString = qmQuickEvent.getLocaler().getString(L.LABEL_TWITTER_UNAVAILABLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtility.showSmartToastMessage(mContext, errorString);
                continueToLoad = true;
            }
        });
        // continueToLoad is set again on the UI thread, so navigation on the reloaded page works.
        loadLoginPageOnBackground();
    }

    private void process(String url) {
        // Uri.getQueryParameter returns null when the parameter is absent, and that null is passed
        // on to the exchange.
        final String oauthVerifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        // The token exchange is network I/O, and Android does not allow that on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                postInit(oauthVerifier);
            }
        });
        thread.start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Backing out of the dialog ends the sign-in as a denial does.
        if (mCallback != null) {
            // Passes a null exception, the same signal a denial gives.
            mCallback.onAuthFailed(null);
        }
    }

    /**
     * A denial in the page notifies the listener with a null exception, then asks the fragment
     * manager to return to the previous state.
     */
    private void cancelAuthentication() {
        if (mCallback != null) {
            mCallback.onAuthFailed(null);
        }
        mQMFragmentManager.requestReturnToPreviousState();
    }

    public void setCallback(OnAuthListener callback) {
        this.mCallback = callback;
    }

    public interface OnButtonSelectedListener{
        public abstract void onBackButtonClicked();
    }

    /**
     * onAuthFailed gets null for a denial or cancel, and the exception when the token exchange
     * fails.
     */
    public interface OnAuthListener {
        public void onAuthFinished(String theToken, String theTokenSecret, String theTokenScreenName, long theTokenUserId);
        public void onAuthFailed(Exception exception);
    }
}
