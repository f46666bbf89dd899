package com.drabevan.reactor.core.data.status;

/*
 Base interface for statuses.
 */
public interface Status {
}
