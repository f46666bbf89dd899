package com.dralatix.utility;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.NetworkTrustedDomainManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CacheControlHeaderResponseInterceptor implements Interceptor {

    private final QMQuickEvent mQmQuickEvent;
    private final NetworkTrustedDomainManager mTrustedDomainManager;

    public CacheControlHeaderResponseInterceptor(QMQuickEvent qmQuickEvent) {
        mQmQuickEvent = qmQuickEvent;
        // The trusted-domain lookup is built once per interceptor, from the event's domain list at
        // construction.
        mTrustedDomainManager = new NetworkTrustedDomainManagerImpl(mQmQuickEvent.getTrustedDomains());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The headers are changed on the response the rest of the chain returns, not on the
        // outgoing request.
        Response response = chain.proceed(request);
        if (mQmQuickEvent.isMobileCachingEnabled() && !mTrustedDomainManager
                .isTrustedDomainWithHost(request.url().getHost())) {
            // Add Cache control header response data
            response = response
                    .newBuilder()
                    .header("Cache-Control", mQmQuickEvent.getCacheControlHeaderValue())
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }
}
