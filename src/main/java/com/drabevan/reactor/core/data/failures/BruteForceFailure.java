/*
 * Memberless Failure type, distinguished from the others only by class.
 */
package com.drabevan.reactor.core.data.failures;

public class BruteForceFailure implements Failure {

}
