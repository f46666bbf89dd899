/*
 * Routes every navigation in a WebView. Mailto, tel and qmlink URLs go to the email composer,
 * dialer or component navigator. Other URLs open outside the app unless in-app links are enabled
 * or the event's trusted domain manager accepts the URL. In-app loads record the URL, attach
 * authorization headers for trusted domains and give registered request callbacks a chance to take
 * over; otherwise they load online with caching, or fall back to the URL cache when offline. Page
 * and error events are forwarded to registered callbacks after the default handling, and the last
 * in-app URL can be saved to and restored from a Bundle.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.UrlCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class QMWebViewClient extends WebViewClient {

    private static final String STATE_CURRENT_URL = "currentUrl";

    private final Context mContext;
    private final QMQuickEvent qmQuickEvent;
    private final QMFileManager qmFileManager;
    /**
     * When true, URLs that match no special scheme always load inside the WebView, trusted or not.
     */
    private Boolean mOpenLinksInApp = false;
    /**
     * Updated only when shouldOverrideUrlLoading loads a navigation in-app; pages loaded directly
     * through the WebView are not recorded.
     */
    private String mLastUrl;

    @Inject
    QMComponentNavigator componentNavigator;

    /**
     * HashSets drop duplicate callbacks and give no invocation order, and this class offers no way
     * to remove one.
     */
    private final Set<PageCallback> onPageCallbacks = new HashSet<>();
    private final Set<ErrorCallback> onErrorCallbacks = new HashSet<>();
    private final Set<RequestCallback> onRequestCallbacks = new HashSet<>();

    public QMWebViewClient(Context context, boolean openLinksInApp) {
        this.mContext = context;
        AppComponentAccessor appComponentAccessor = new AppComponentAccessor(this.mContext);
        QMApplicationComponent appComponent = appComponentAccessor.getAppComponent();
        // Injection must run before any qmlink URL is handled, because handleUrlProtocols uses the
        // injected navigator.
        appComponent.inject(this);
        this.mOpenLinksInApp = openLinksInApp;
        this.qmQuickEvent = appComponent.getMultiEventManager().getCurrentQuickEvent();
        this.qmFileManager = new QMFileManagerCore(mContext);
    }

    public QMWebViewClient(Context context) {
        this(context, false);
    }

    public QMWebViewClient setOpenLinksInApp(boolean value) {
        this.mOpenLinksInApp = value;
        return this;
    }

    public void addErrorCallback(ErrorCallback callback) {
        this.onErrorCallbacks.add(callback);
    }

    public void addPageCallback(PageCallback callback) {
        this.onPageCallbacks.add(callback);
    }

    public void addRequestCallback(RequestCallback callback) {
        this.onRequestCallbacks.add(callback);
    }

    public String getCurrentUrl() {
        return mLastUrl;
    }

    private boolean handleUrlProtocols(String url) {
        boolean handled = false;
        if (url != null) {
            if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent i = ActivityUtility.getEmailComposerIntent(mContext, mt.getTo(), mt.getSubject(), mt.getBody());
                mContext.startActivity(i);
                handled = true;
            } else if (url.startsWith("tel:")) {
                Uri tel = Uri.parse(url);
                ActivityUtility.dialNumber(mContext, tel);
                handled = true;
            } else if (url.startsWith("qmlink")) {
                componentNavigator.open(mContext, Uri.parse(url));
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Returns an empty map for untrusted URLs, when no event is active, or when building the
     * header throws. Otherwise the map holds Authorization and User-Agent entries.
     */
    private Map<String, String> getAuthHeaders(String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        if (qmQuickEvent != null && qmQuickEvent.getQuickEventComponent().getTrustedDomainManager().isTrustedDomainWithURL(url)) {
            QMNetworkHelper qmNetworkHelper = new QMNetworkHelper();
            qmNetworkHelper.setUserAgent("Android");
            try {
                String authorizationHeader = qmNetworkHelper.getAuthenticationHeader(qmQuickEvent.getQMContext().getAppId(), "YOUR_API_KEY", "AES");
                extraHeaders.put("Authorization", authorizationHeader);
                extraHeaders.put("User-Agent", "Android");
            } catch (Exception e) {
                Log.e("getAuthHeaders", "unable to add headers", e);
            }
        }
        return extraHeaders;
    }

    /**
     * Both methods ignore a null Bundle, and only the last URL is persisted.
     */
    void saveState(Bundle state) {
        if (state != null) {
            state.putString(STATE_CURRENT_URL, mLastUrl);
        }
    }

    void restoreState(Bundle state) {
        if (state != null) {
            mLastUrl = state.getString(STATE_CURRENT_URL);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Always returns true, so the WebView never loads the URL itself and every in-app load goes
     * through view.loadUrl below. For example, with in-app links off, an untrusted https URL opens
     * in a custom tab or, if that fails, the device browser, while a trusted one loads here with
     * auth headers.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (false == handleUrlProtocols(url)) {
            if (!mOpenLinksInApp && (qmQuickEvent == null || !qmQuickEvent.getQuickEventComponent().getTrustedDomainManager().isTrustedDomainWithURL(url))) {
                if (false == ActivityUtility.launchCustomTab(mContext, qmQuickEvent, url)) {
                    ActivityUtility.openInDeviceBrowser(mContext, url);
                }
            } else {
                mLastUrl = url;

                Map<String, String> extraHeaders = getAuthHeaders(url);

                boolean handled = false;
                for (RequestCallback callback : onRequestCallbacks) {
                    // onLoadUrl is evaluated first, so every request callback runs even after an
                    // earlier one handled the URL. Any true result suppresses the default load.
                    if (callback.onLoadUrl(view, url, extraHeaders) || handled) {
                        handled = true;
                    }
                }

                if (!handled) {
                    if (ActivityUtility.isOnline(mContext)) {
                        view.loadUrl(url, extraHeaders);
                        UrlCache.getInstance().registerCache(mContext,url,qmQuickEvent,qmFileManager);
                    } else {
                        // Offline, the page loads from whatever address the URL cache returns for
                        // this URL, without the extra headers.
                        view.loadUrl(UrlCache.getInstance().getLocalHtml(url));
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        for (PageCallback callback : onPageCallbacks) {
            callback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (PageCallback callback : onPageCallbacks) {
            callback.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Error events reach every error callback after the default handling.
        super.onReceivedError(view, errorCode, description, failingUrl);
        for (ErrorCallback callback : onErrorCallbacks) {
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        for (ErrorCallback callback : onErrorCallbacks) {
            callback.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Package-private hooks. Page and error callbacks only observe, while a request callback can
     * take over loading by returning true.
     */
    interface ErrorCallback {

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
    }

    interface PageCallback {

        void onPageStarted(WebView view, String url, Bitmap icon);
        void onPageFinished(WebView view, String url);
    }

    interface RequestCallback {

        boolean onLoadUrl(WebView view, String url, Map<String, String> extraHeaders);
    }
}
