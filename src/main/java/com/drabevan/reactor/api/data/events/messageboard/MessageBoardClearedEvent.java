/*
 * Event naming the id of a message board that was cleared. The id is stored as given and may be
 * null.
 */
package com.drabevan.reactor.api.data.events.messageboard;

public class MessageBoardClearedEvent extends MessageBoardEvent {
    private Integer messageBoardId = null;

    public MessageBoardClearedEvent(Integer message_board_id) {
        this.messageBoardId = message_board_id;
    }

    public Integer getMessageBoardId() {
        return this.messageBoardId;
    }
}
