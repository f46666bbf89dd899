/*
 * Memberless Failure type, recognised only by its class.
 */
package com.drabevan.reactor.core.data.failures;

public class NoNetworkFailure implements Failure {

}
