/*
 * Describes joining a message board as three nested MessageBoardJoinEvent types. The processing
 * event holds the board id and the successful event holds the joined board. The failed event
 * implements FailureEvent and holds the failure, the id and the board. Constructors copy their
 * arguments straight into package-private fields without checks, so every value may be null.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class MessageBoardJoinEvent extends MessageBoardEvent {
    /**
     * Keeps the id next to the board, so the board being joined stays known even if the board
     * argument is null.
     */
    public static class MessageBoardJoinFailedEvent extends MessageBoardJoinEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardId = null;
        MessageBoard messageBoard = null;

        public MessageBoardJoinFailedEvent(Failure failure_object, Integer message_board_id,
                                           MessageBoard message_board) {
            this.failure = failure_object;
            this.messageBoardId = message_board_id;
            this.messageBoard = message_board;
        }

        @Override
        public Failure getFailure() {
            return this.failure;
        }

        public Integer getMessageBoardId() {
            return this.messageBoardId;
        }

        public MessageBoard getMessageBoard() {
            return this.messageBoard;
        }
    }

    public static class MessageBoardJoinSuccessfulEvent extends MessageBoardJoinEvent {
        MessageBoard messageBoard = null;

        public MessageBoardJoinSuccessfulEvent(MessageBoard message_board) {
            this.messageBoard = message_board;
        }

        public MessageBoard getMessageBoard() {
            return this.messageBoard;
        }
    }

    /**
     * Holds only the board id, since no board object is passed to it.
     */
    public static class MessageBoardJoinProcessingEvent extends MessageBoardJoinEvent {
        Integer messageBoardId = null;

        public MessageBoardJoinProcessingEvent(Integer message_board_id) {
            this.messageBoardId = message_board_id;
        }

        public Integer getMessageBoardId() {
            return this.messageBoardId;
        }
    }
}
