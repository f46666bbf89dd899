/*
 * Status with no data; its type alone marks success.
 */
package com.drabevan.reactor.core.data.status;

public class StatusSuccess implements Status {
}
