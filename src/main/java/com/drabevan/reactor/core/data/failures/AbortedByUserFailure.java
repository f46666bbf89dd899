/*
 * Memberless Failure type whose meaning lies only in its class.
 */
package com.drabevan.reactor.core.data.failures;

public class AbortedByUserFailure implements Failure {

}
