/*
 * Empty marker interface implemented by both the choice and the open-text question messages.
 */
package com.drabevan.reactor.api.data.servicemessages;

public interface DeviceVoteQuestionInterface {
}
