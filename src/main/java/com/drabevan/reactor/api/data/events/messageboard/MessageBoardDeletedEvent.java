/*
 * Event carrying the message board object that was deleted. The reference passed in is stored as
 * is and returned unchanged by the getter.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

public class MessageBoardDeletedEvent extends MessageBoardEvent {
    private MessageBoard deletedMessageBoard = null;

    public MessageBoardDeletedEvent(MessageBoard deleted_message_board) {
        this.deletedMessageBoard = deleted_message_board;
    }

    public MessageBoard getDeletedMessageBoard() {
        return this.deletedMessageBoard;
    }
}
