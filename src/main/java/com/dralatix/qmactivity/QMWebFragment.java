/*
 * Hosts a WebView that shows either a web address or inline HTML. The address or content comes
 * from the QMWebViewOptions in the arguments, or from the component, with a default options object
 * when none is passed. setupFragment, run from initUI, creates the options and the
 * QMWebViewClient. It must run before bindContents, the menu code or saveState, since all of them
 * read those two fields. The client's callbacks refresh the options menu, apply per-host settings
 * and log or surface load and SSL errors. Downloads started in the page open an already-stored
 * copy when one exists; otherwise the file is downloaded once per tag id and then opened.
 */
package com.dralatix.qmactivity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;

public class QMWebFragment extends QMFragment {

	/**
	 * Used as the log key for the error lines written by the client's error callbacks.
	 */
	public static String WEB_LOG_TAG = "WebView";
	/**
	 * Assigned in setupFragment; stays null until then, which onCreateOptionsMenu guards against.
	 */
	QMWebViewOptions qmWebViewOptions;
	protected WebView webView;
	protected QMAnalyticsHelper mAnalyticsHelper;
	/**
	 * Created in setupFragment; holds the current URL that bindContents prefers and the state
	 * saved and restored across recreation.
	 */
	QMWebViewClient qmWebViewClient;

	/**
	 * Filled through QMWebFragment_MembersInjector when initData calls inject(this).
	 */
	@Inject
	QMComponentNavigator mComponentNavigator;
	
	public QMWebFragment() {
		super();
	}

	/**
	 * Put the options under QMBundleKeys.QM_WEBVIEW_OPTIONS in the bundle; without them
	 * setupFragment falls back to a default QMWebViewOptions.
	 */
	public static QMWebFragment newInstance(Bundle bundle) {
		QMWebFragment webFragment = new QMWebFragment();
		webFragment.setArguments(bundle);
		return webFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Writes the flag into the arguments bundle itself, so any later reader of the arguments
		// sees false.
		getArguments().putBoolean(
				"fragmentIgnoreBackground", false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mAnalyticsHelper = getQMQuickEvent().getQMAnalyticsHelper();
		getQMQuickEvent().getQuickEventComponent().inject(this);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);

		// Must come before restoreState, because setupFragment is what creates qmWebViewClient;
		// restoring before bindContents lets a restored current URL win over the configured one.
		setupFragment(mView);

		// Restore webview if activity spun down
		qmWebViewClient.restoreState(savedInstanceState);

		styleViews();
		bindContents();
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.qmwebview;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		// Rebinds whenever the menu becomes visible again; the null check skips calls that arrive
		// before setupFragment has found the WebView.
		if (menuVisible) {
			if (this.webView != null) {
				bindContents();
			}
		}
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);

		webView = (WebView) view.findViewById(R.id.qmWebViewWebView);

		// Without multiple-window support the WebView would never call onCreateWindow below.
		webView.getSettings().setSupportMultipleWindows(true);
		
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown on every update and hidden once progress reaches 100, so a
				// reload shows it again.
				QMWebFragment.this.setLoadingProgressBarVisible(true);
				QMWebFragment.this.setProgressBarStatus(newProgress);
				if (newProgress >= 100) {
					QMWebFragment.this.setLoadingProgressBarVisible(false);
				}
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Open new windows in the external browser
				WebView.HitTestResult result = view.getHitTestResult();
				// The hit-test extra carries the touched link target; when it is null nothing is
				// launched.
				String data = result.getExtra();
				if (data != null) {
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
					try {
						getContext().startActivity(browser);
					} catch (ActivityNotFoundException e) {
						QL.with(qmQuickEvent.getQMContext(), QMWebFragment.this).w(
								"No app available to open the new window.");
					}
				}
				// Returning false tells the WebView that no new window was created; the link has
				// already been passed to an external app.
				return false;

			}

		});

		if (getArguments() != null
				&& getArguments().containsKey(QMBundleKeys.QM_WEBVIEW_OPTIONS)) {
			qmWebViewOptions = (QMWebViewOptions) getArguments().getParcelable(
					QMBundleKeys.QM_WEBVIEW_OPTIONS);
		} else {
			qmWebViewOptions = new QMWebViewOptions();
		}

		// An empty or null title leaves the activity title unchanged.
		if (!TextUtils.isEmpty(qmWebViewOptions.titleActivity())) {
			setActivityTitle(qmWebViewOptions.titleActivity());
		}

		// The client is built here, not in a field initializer, because its callbacks use mContext
		// and the options.
		qmWebViewClient = createWebViewClient();
		webView.setWebViewClient(qmWebViewClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDownloadListener(getFileDownloadListener());

		// Subclass hook that runs after all default wiring, so overrides can replace any of it.
		setupWebView();
	}

	protected void setupWebView() {
	}

	protected final QMWebViewOptions getWebViewOptions() {
		return qmWebViewOptions;
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		// Settings are reapplied on every bind, so changed options take effect on the next bind.
		applyWebViewSettings();

		qmWebViewClient.setOpenLinksInApp(!qmWebViewOptions.openLinksInBrowser());

		String url = null;
		String content = null;

		boolean isUrlSet = false;

		// Source order: the client's current URL, then the options URL, then a valid component
		// URL, then the options content. For example, after the user navigates to a second page, a
		// rebind reloads that page and not the configured start URL.
		if (!TextUtility.isEmpty(qmWebViewClient.getCurrentUrl())) {
			url = qmWebViewClient.getCurrentUrl();
			isUrlSet = true;
		} else {
			// attempt to load a url from the options or the component
			url = getUrl();
			// getUrl never returns an empty string, so a non-null URL here always means a real
			// address.
			if (url != null) {
				isUrlSet = true;
			}
			// or load content
			else {
				content = getContent();
			}
		}

		// Only the Facebook component returns early here; for any other component the flow goes on
		// to the content branch with the null content.
		if (TextUtils.isEmpty(url) && TextUtils.isEmpty(content)) {
			QL.with(qmQuickEvent.getQMContext(), this).w(
					"No URL or content provided to the webview.");
			// For the Facebook component, hide the webview and show an
			// empty view with a message instead.
			if (TextUtils.equals(qmComponent.getKey(),
					QMFacebookComponent.getComponentKey())) {
				TextUtility.setViewVisibility(webView, View.GONE);
				View emptyDetailsView = mView
						.findViewById(R.id.emptyDetailsView);
				if (emptyDetailsView != null) {
					ImageView imageView = (ImageView) emptyDetailsView
							.findViewById(R.id.background_icon_imageView);
					TextView titleTextView = (TextView) emptyDetailsView
							.findViewById(R.id.title_textView);
					TextView subtitleTextView = (TextView) emptyDetailsView
							.findViewById(R.id.subtitle_textView);

					imageView.setVisibility(View.GONE);
					// The title uses the default text size plus 2, in bold; the subtitle uses the
					// default size.
					TextUtility.setTextStyle(titleTextView,
							styleSheet.getDefaultTextSize() + 2,
							styleSheet.getBodyTextColor(), Typeface.BOLD);
					TextUtility.setTextStyle(subtitleTextView,
							styleSheet.getDefaultTextSize(),
							styleSheet.getBodyTextColor(), Typeface.NORMAL);
					TextUtility.setText(titleTextView, qmComponent.getName());
					TextUtility
							.setText(
									subtitleTextView,
									localer.getString(L.ALERT_COMMUNITY_NO_FACEBOOK));
					emptyDetailsView.setBackgroundColor(styleSheet
							.getBackgroundColor());
				}
				TextUtility.setViewVisibility(emptyDetailsView, View.VISIBLE);
				return;
			}

		}

		if (isUrlSet) {

			// When offline with hideWebViewOffline set, the view is hidden but loadUrl still runs,
			// so the page appears if the load succeeds later.
			if (!ActivityUtility.isOnlineForAction(mContext)
					&& qmWebViewOptions.hideWebViewOffline()) {
				webView.setVisibility(View.GONE);
			} else {
				webView.setVisibility(View.VISIBLE);
			}

			webView.loadUrl(url);
		} else {

			// The style sheet's body and link colours are passed as hex strings for the inline
			// HTML.
			TextUtility.setTextInWebView(webView, content,
					styleSheet.toHexString(styleSheet.getBodyTextColor()),
					styleSheet.toHexString(styleSheet.getURLLinksColor()));
			setLoadingProgressBarVisible(false);
		}
	}

	@Override
	protected void styleViews() {
		// Only transparent themes load the background image; other themes keep the layout's
		// background.
		if (styleSheet != null && styleSheet.isThemeTransparent()) {
			QMFileManager fm = new QMFileManagerCore(mContext);
			// Resolves the style sheet's main background name to a file in the Artifacts local
			// storage folder.
			String path = fm.getCompleteFilePath(qmContext,
							QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
							styleSheet.getMainBackground());
			// Loads blurred background image into the main mView
			(qmQuickEvent.getQPicContext()).with(mContext).load(path).into(getBackgroundQPicTarget());
		}
	}

	@Override
	protected Target getBackgroundQPicTarget() {
		// One Target is created lazily and kept in mTarget; Picasso holds targets weakly, so this
		// field keeps it alive until the bitmap arrives.
		if (mTarget == null) {
			mTarget = new Target() {
				@SuppressWarnings("deprecation")
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					Drawable drawable = new BitmapDrawable(
							mContext.getResources(), bitmap);
					// Tints the bitmap with the bg_webview_filter colour before it becomes the
					// fragment's background.
					BitmapDrawableUtility.styleDrawable(drawable, getResources()
							.getColor(R.color.bg_webview_filter));
					mView.setBackgroundDrawable(drawable);
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
		}
		return mTarget;
	}

	private void applyWebViewSettings() {

		WebSettings webSettings = webView.getSettings();
		// The float default text size is truncated, e.g. 14.8 becomes a minimum of 14.
		webSettings.setMinimumFontSize((int) styleSheet.getDefaultTextSize());

		// Zooming enables pinch zoom with the on-screen controls hidden, and fits the page to the
		// screen width through overview mode and a wide viewport.
		if (qmWebViewOptions.enableZooming()) {
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

		} else {
			webSettings.setSupportZoom(false);
			webSettings.setLoadWithOverviewMode(false);
			webSettings.setUseWideViewPort(false);
		}

		// There is no else branch, so this method never switches JavaScript or DOM storage off.
		if (qmWebViewOptions.enableJavaScript()) {
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
		}
	}

	private String getUrl() {
		return getUrl(qmComponent, qmWebViewOptions);
	}

	private static String getUrl(QMComponent component,
			QMWebViewOptions qmWebViewOptions) {
		String url = null;

		if (qmWebViewOptions != null
				&& !TextUtils.isEmpty(qmWebViewOptions.url())) {
			url = qmWebViewOptions.url();
		} else {

			if (component != null && !TextUtils.isEmpty(component.getUrl())) {
				url = component.getUrl();
			}

			// Ensure the component's url is really a url.
			if (url != null) {
				url = url
						.trim()
						.matches(
								"((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&!]+)") ? url
						: null;
			}
		}

		return url;

	}
	
	/**
	 * Package-level variant working from a raw arguments bundle: it defers to the options when
	 * they are present and otherwise applies the same component URL check.
	 */
	static String getUrl(QMComponent qmComponent, Bundle arguments) {
		String url = null;

		if (arguments != null
				&& arguments
						.containsKey(QMBundleKeys.QM_WEBVIEW_OPTIONS)) {
			QMWebViewOptions options = (QMWebViewOptions) arguments.getParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS);
			url = getUrl(qmComponent, options);
		} else {
			if (qmComponent != null && !TextUtils.isEmpty(qmComponent.getUrl())) {
				url = qmComponent.getUrl();
			}

			// Ensure the component's url is really a url.
			if (url != null) {
				url = url
						.trim()
						.matches(
								"((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&!]+)") ? url
						: null;
			}
		}

		return url;
	}

	private String getContent() {
		String content = null;

		if (!TextUtils.isEmpty((qmWebViewOptions.content())))
			content = qmWebViewOptions.content();

		// Ensure the content is not a url.
		if (content != null) {
			content = content
					.trim()
					.matches(
							"((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&!]+)") ? null
					: content;
		}

		return content;
	}

	protected final QMWebViewClient getWebViewClient() {
		return qmWebViewClient;
	}

	private QMWebViewClient createWebViewClient() {

		QMWebViewClient client = new QMWebViewClient(mContext, true);
		client.addRequestCallback(new QMWebViewClient.RequestCallback() {
			@Override
			public boolean onLoadUrl(WebView webView, String url,
					Map<String, String> additionalHttpHeaders) {

				// The result of applyHostLevelSettings is dropped; false is always returned to the
				// client.
				applyHostLevelSettings(webView, url);
				return false;
			}

			boolean applyHostLevelSettings(WebView webView, String url) {

				boolean settingsApplied = false;
				Uri uri = Uri.parse(url);

				// Twitter and LinkedIn get a tablet user agent and DOM storage
				if (TextUtility.toLower(uri.getHost()).contains("twitter")
						|| TextUtility.toLower(uri.getHost()).contains(
								"linkedin")) {
					// Nothing resets the user agent or DOM storage afterwards, so later pages in
					// the same WebView keep them.
					webView.getSettings()
							.setUserAgentString(
									"Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13");
					webView.getSettings().setDomStorageEnabled(true);
					settingsApplied = true;
				}

				return settingsApplied;
			}
		});

		client.addPageCallback(new QMWebViewClient.PageCallback() {
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				// Invalidating on page start and finish makes onPrepareOptionsMenu recompute the
				// back and forward states.
				invalidateOptionsMenu();
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				invalidateOptionsMenu();
			}
		});

		client.addErrorCallback(new QMWebViewClient.ErrorCallback() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Only the error code is logged; the description and failing URL are not.
				String text = String.format(
						"Received Error to URL - errorCode = %d", errorCode);
				QL.with(QMWebFragment.this.qmQuickEvent.getQMContext(),
						QMWebFragment.this).key(WEB_LOG_TAG).w(text);

			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				String text = String.format(
						"SSL Received Error to URL - error = %d",
						error.getPrimaryError());
				QL.with(QMWebFragment.this.qmQuickEvent.getQMContext(),
						QMWebFragment.this).key(WEB_LOG_TAG).w(text);

				// Stop loading the page and let the user know why
				handler.cancel();
				ActivityUtility
						.getAlertDialogBuilder(QMWebFragment.this.mContext)
						.setMessage(
						localer.getString(L.ALERT_WEBVIEW_SSL_ERROR))
						.setPositiveButton(
								localer.getString(L.BUTTON_OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).show();
			}
		});

		return client;
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	@Override
	public String[] getAnalyticsParams() {

		// Reports the component id and the current URL, or a single empty string before any URL is
		// known.
		if (qmWebViewClient != null
				&& !TextUtils.isEmpty(qmWebViewClient.getCurrentUrl())) {

			return new String[] { qmComponent.getComponentId(),
					qmWebViewClient.getCurrentUrl() };
		}

		return new String[] { "" };
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Navigation items exist only when the options ask for them; otherwise no menu is
		// inflated.
		if (qmWebViewOptions != null && qmWebViewOptions.showNavigation()) {
			inflater.inflate(R.menu.menu_webview, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not matched below go to the superclass, whose answer is returned.
		boolean handled = true;

		switch (item.getItemId()) {

		case R.id.refresh:
			webView.reload();
			break;

		case R.id.webview_back:

			if (webView.canGoBack()) {
				webView.goBack();
				// Invalidating after navigation refreshes the enabled state of the back and
				// forward items.
				invalidateOptionsMenu();
			}
			break;

		case R.id.webview_forward:
			if (webView.canGoForward()) {
				webView.goForward();
				invalidateOptionsMenu();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem back = menu.findItem(R.id.webview_back);
		MenuItem forward = menu.findItem(R.id.webview_forward);

		// findItem returns null when the navigation menu was not inflated, so both lookups are
		// guarded.
		if (back != null) {
			back.setEnabled(webView.canGoBack());
		}

		if (forward != null) {
			forward.setEnabled(webView.canGoForward());
		}
	}

	protected DownloadListener getFileDownloadListener() {

		return new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				QL.with(QMWebFragment.this.qmQuickEvent.getQMContext(), this)
						.d("WebView file download started from primary method with mime type "
								+ mimetype);
				QMWebFragment.this.downloadFile(url, mimetype);
			}
		};
	}

	private void openExistingDocument(String qlasFilePath) {
		// The check skips opening once the fragment is detached, e.g. when a download callback
		// arrives after the user has left.
		if (isAdded() == true) {
			try {
				Intent openIntent = ActivityUtility.getOpenDocumentIntent(
						mContext, qlasFilePath);
				// A null intent means no viewer could be resolved, so a toast is shown instead.
				if (openIntent != null) {
					startActivity(ActivityUtility.getOpenDocumentIntent(
							mContext, qlasFilePath));
				} else {
					ActivityUtility
							.showShortToastMessage(
									mContext,
									localer.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
				}
			} catch (ActivityNotFoundException e) {
				ActivityUtility
						.showShortToastMessage(
								mContext,
								localer.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
			}
		}
	}
	
	private QMCallback<File> getFileDownloadCallback() {
		return new QMCallback<File>() {
			@Override
			public void done(File result, Exception e) {
				// The exception argument is not inspected; the result's path is opened directly.
				openExistingDocument(result.getAbsolutePath());
			}
		};
	}

	protected synchronized void downloadFile(final String url, String mimetype) {

		// A null return means a stored copy exists and has already been opened, so no download
		// starts.
		File outputFile = attemptToOpenDownloadedFile(url);

		if (outputFile != null) {
			FileDownloader downloader = qmQuickEvent.getFileDownloader();

			// Only start a download if none is running for this id
			if (downloader.getDownloadFileProgress(
					getWebViewFileDownloadTagId(url)) == -1) {

				downloader.downloadFile(mContext, getFileDownloadCallback(), url,
						outputFile.getAbsolutePath(),
						getWebViewFileDownloadTagId(url));

			}

		}
	}

	/**
	 * Opens a stored copy if one exists and returns null; otherwise returns the local path where a
	 * download of this URL should go.
	 */
	protected File attemptToOpenDownloadedFile(final String url) {

		File existentFile = IOUtility.isDocumentExistent(mContext,
				qmQuickEvent.getQMContext(), url);

		if (existentFile != null) {
			openExistingDocument(existentFile.getAbsolutePath());
			return null;
		} else {
			File outputFile = new File(IOUtility.getFilePath(mContext, url));
			return outputFile;
		}

	}

	/**
	 * This allows any fragment subclasses to manipulate the ids of file
	 * downloads. By default this method uses the url as an id.
	 */
	protected String getWebViewFileDownloadTagId(String url) {
		return url;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Save the webview
		qmWebViewClient.saveState(outState);
	}

	@Override
	protected void registerBusStops() {
		super.registerBusStops();

		// Registers this fragment on the shared event bus; unregisterBusStops removes it again.
		QMEventBus eventBus = QMEventBus.getInstance();
		eventBus.register(this);
	}

	@Override
	protected void unregisterBusStops() {
		super.unregisterBusStops();

		QMEventBus eventBus = QMEventBus.getInstance();
		eventBus.unregister(this);
	}

	public WebView getWebView() {
		return webView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the fragment's pause and resume to the WebView so it pauses and resumes its own
		// work with the fragment.
		if (webView != null) {
			webView.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}
}
