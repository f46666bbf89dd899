/*
 * Empty Failure implementation whose type alone identifies this failure case.
 */
package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

public class AnonymousPostsRequiredFailure implements Failure {
}
