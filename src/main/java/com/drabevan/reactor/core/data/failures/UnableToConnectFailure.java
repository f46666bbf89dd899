/*
 * Memberless Failure type, distinguished only by its class.
 */
package com.drabevan.reactor.core.data.failures;

public class UnableToConnectFailure implements Failure {

}
