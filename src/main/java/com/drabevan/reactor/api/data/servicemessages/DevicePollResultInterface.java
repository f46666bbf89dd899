/*
 * Empty marker type for poll results stored in DeviceQuestionData.pollResult.
 */
package com.drabevan.reactor.api.data.servicemessages;

public interface DevicePollResultInterface {
    
}
