/*
 * Sends a composed message to a board through the discussion manager, passing no completion
 * callback.
 */
package com.drabevan.sdkui.messaging;

import com.drabevan.reactor.api.ReactorAPI;

public class MessageHandler implements MessageInterface {


    @Override
    public void postMessage(Integer messageBoardId, String message) {
        ReactorAPI.instance().getDiscussionManager().postMessage(messageBoardId, message, null);
    }
}
