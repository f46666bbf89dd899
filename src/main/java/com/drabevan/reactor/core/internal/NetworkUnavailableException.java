/*
 * Marks a connect attempt made while the controller reports no network.
 */
package com.drabevan.reactor.core.internal;

import java.io.IOException;

public class NetworkUnavailableException extends IOException {

    public NetworkUnavailableException() {
        super();
    }
}
