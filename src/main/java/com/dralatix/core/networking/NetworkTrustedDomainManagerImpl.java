package com.dralatix.core.networking;

import android.text.TextUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * In the constructor, please input the trusted domains for your app, otherwise our network calls will not succeed in attaching headers and authorization
 */
public class NetworkTrustedDomainManagerImpl implements NetworkTrustedDomainManager {

    /**
     * List of {@link String} of trusted domains
     */
    List<String> mTrustedDomains;

    /**
     * Constructor
     * @param trustedDomains - List of {@link String} of trusted domains
     */
    @Inject
    public NetworkTrustedDomainManagerImpl(List<String> trustedDomains) {
        mTrustedDomains = trustedDomains;
    }

    @Override
    public List<String> getTrustedDomains() {
        return mTrustedDomains;
    }

    @Override
    public boolean isTrustedDomainWithHost(String host) {
        boolean isTrusted = false;

        // Host must match a trusted domain exactly; an empty or null host is never trusted.
        if (!TextUtils.isEmpty(host)) {
            for (String domain : getTrustedDomains()) {
                if (host.equals(domain)) {
                    isTrusted = true;
                    break;
                }
            }
        }

        return isTrusted;
    }

    @Override
    public boolean isTrustedDomainWithURL(String url) {
        boolean isTrusted = false;

        if (!TextUtils.isEmpty(url)) {
            for (String domain : getTrustedDomains()) {
                // Substring match anywhere in the URL, which is looser than the exact host match
                // above.
                if (url.contains(domain)) {
                    isTrusted = true;
                    break;
                }
            }
        }

        return isTrusted;
    }
}
