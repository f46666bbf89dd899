/*
 * Builds the event's loader lazily on the first with call, then returns that same QPic to every
 * caller, whatever context they pass. Both public methods hold the object's lock, so two first
 * calls cannot build two loaders and a cancel never meets a half-built one. The inner interceptor
 * is non-static and reads the event and trusted domain manager of its outer instance on every
 * request, so each image fetch is checked against the trusted domains at the moment it runs.
 */
package com.dralatix.utility.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Image loader of one event: one Picasso instance over the event's HTTP client (which applies the
 * event's cache control) with a disk cache of the event's own, adding the authentication headers to requests for the trusted domains
 * only, as the event's other requests do.
 */
public class QPicQMContextImpl implements QPicQMContext {

    private static final String TAG = QPicQMContextImpl.class.getSimpleName();
    private static final String CACHE_DIR_PREFIX = "qpic-cache-";
    /**
     * 20 MiB, 20,971,520 bytes, computed in long, the type the Cache size takes.
     */
    private static final long CACHE_SIZE_BYTES = 20L * 1024 * 1024;

    private final QMQuickEvent mQuickEvent;
    private final NetworkTrustedDomainManager mTrustedDomainManager;
    /**
     * Null until the first with call; read and written only under the object's lock.
     */
    private QPic mQPic;

    public QPicQMContextImpl(QMQuickEvent quickEvent, NetworkTrustedDomainManager trustedDomainManager) {
        mQuickEvent = quickEvent;
        mTrustedDomainManager = trustedDomainManager;
    }

    @Override
    public synchronized QPic with(Context context) {
        if (mQPic == null) {
            OkHttpClient client = QMNetworkHelper.createClient(mQuickEvent);
            // A disk cache of its own per event, so the cache control set by the event applies.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR_PREFIX + mQuickEvent.getAppId());
            client.setCache(new Cache(cacheDir, CACHE_SIZE_BYTES));
            // Added before the downloader wraps the client, so every fetch this Picasso makes
            // passes through it.
            client.interceptors().add(new TrustedDomainHeaderInterceptor());
            // Built from the application context, so a first call made with an activity leaves no
            // reference to it in the long-lived loader; logging is on only when the level equals
            // 1, and off for any other value.
            Picasso picasso = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttpDownloader(client))
                    // the app's picassoLogging setting
                    .loggingEnabled(QMApplication.getPicassoLoggingLevel() == 1)
                    .build();
            mQPic = new QPic(picasso);
        }
        return mQPic;
    }

    @Override
    public synchronized void cancelRequest(ImageView view) {
        // Nothing was requested before the loader exists.
        if (mQPic != null) {
            mQPic.cancelRequest(view);
        }
    }

    private class TrustedDomainHeaderInterceptor implements Interceptor {

        private final QMNetworkHelper mNetworkHelper = new QMNetworkHelper();

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (mTrustedDomainManager != null && mTrustedDomainManager.isTrustedDomainWithHost(request.url().getHost())) {
                Request.Builder builder = request.newBuilder();
                // If header generation throws, the failure is logged and the request still goes
                // out, with the User-Agent but without Authorization.
                try {
                    builder.header("Authorization", mNetworkHelper.getAuthenticationHeader(mQuickEvent.getAppId(), "YOUR_API_PUBLIC_KEY", "AES"));
                } catch (Exception e) {
                    QL.tag(mQuickEvent.getQMContext(), TAG).e("Auth header generation failed: " + e.getMessage());
                }
                builder.header("User-Agent", mNetworkHelper.getUserAgent());
                request = builder.build();
            }
            // Proceeds with the rebuilt request for trusted hosts and with the original one
            // otherwise.
            return chain.proceed(request);
        }
    }
}
