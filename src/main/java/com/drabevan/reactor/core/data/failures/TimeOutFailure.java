/*
 * Memberless Failure type; its class is its whole content.
 */
package com.drabevan.reactor.core.data.failures;

public class TimeOutFailure implements Failure {

}
