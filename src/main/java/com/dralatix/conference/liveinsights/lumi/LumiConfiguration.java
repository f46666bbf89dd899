/*
 * Keeps the Lumi Reactor connection settings in process-wide static fields and hands them out as
 * ReactorConfig objects. Both accessors are synchronized on the class, so a config built by
 * getConfig never mixes values from two different setConnectionSettings calls.
 */
package com.dralatix.conference.liveinsights.lumi;

import com.drabevan.reactor.core.ReactorConfig;

/**
 * The connection settings of the Lumi Reactor service that the live insights component
 * initializes the SDK with: gateway host and port, whether the socket uses TLS, the application
 * id and the developer key and secret (the secret is base64, it signs the project connect).
 * QMLiveInsightsComponent sets them with setConnectionSettings from the fields of the event's
 * live-polling component when it names a gateway. Until then the host is empty, so a connect
 * fails, and there is no secret.
 */
public class LumiConfiguration {

    /**
     * These are the values until setConnectionSettings runs: empty host, port and app id,
     * encryption on, and no key or secret.
     */
    private static String sGatewayUrl = "";
    private static String sGatewayPort = "";
    private static boolean sUseEncryption = true;
    private static String sAppId = "";
    private static String sDeveloperKey = null;
    private static String sDeveloperSecret = null;

    private LumiConfiguration() {
    }

    /**
     * Replaces all six values at once, so a later call overwrites an earlier one completely,
     * including with nulls.
     */
    public static synchronized void setConnectionSettings(String gatewayUrl, String gatewayPort, boolean useEncryption,
                                                          String appId, String developerKey, String developerSecret) {
        sGatewayUrl = gatewayUrl;
        sGatewayPort = gatewayPort;
        sUseEncryption = useEncryption;
        sAppId = appId;
        sDeveloperKey = developerKey;
        sDeveloperSecret = developerSecret;
    }

    /**
     * A new config with the current settings on every call.
     */
    public static synchronized ReactorConfig getConfig() {
        // A config taken before a later setConnectionSettings call keeps the values it was built
        // with, because each config is built from the fields at call time.
        return new ReactorConfig(sGatewayUrl, sGatewayPort, sUseEncryption, sAppId, sDeveloperKey, sDeveloperSecret);
    }
}
