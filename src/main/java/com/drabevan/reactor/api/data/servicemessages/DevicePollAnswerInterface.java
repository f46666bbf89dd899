/*
 * Empty marker type for device poll answers held in DevicePollAnswerStatus.pollAnswerList.
 */
package com.drabevan.reactor.api.data.servicemessages;

public interface DevicePollAnswerInterface {
    
}
