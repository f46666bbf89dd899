/*
 * A host or a full URL is checked before headers are added, and getTrustedDomains lists the
 * domains they are checked against.
 */
package com.dralatix.core.networking;

import java.util.List;

/**
 * Tells which hosts are trusted: only requests to them carry the auth and extra headers.
 */
public interface NetworkTrustedDomainManager {

    List<String> getTrustedDomains();

    boolean isTrustedDomainWithHost(String host);

    boolean isTrustedDomainWithURL(String url);
}
