/*
 * Empty marker interface; implementations differ by class and by any fields of their own.
 */
package com.drabevan.reactor.core.data.failures;

public interface Failure {

}
