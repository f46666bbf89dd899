/*
 * Memberless Failure type, identified only by its class.
 */
package com.drabevan.reactor.core.data.failures;

public class UndefinedFailure implements Failure {

}
