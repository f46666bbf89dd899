/*
 * Describes sending a post to a message board as three nested SendPostEvent types. The processing
 * event carries the board id and the successful event carries the board. The failed event
 * implements FailureEvent and carries the failure, the id and the board. Constructors store their
 * arguments without checks, so values may be null.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class SendPostEvent extends MessageBoardEvent {
    /**
     * Keeps the id alongside the board, so handlers still know the target board when the board
     * argument is null. These fields are package-private.
     */
    public static class SendPostFailedEvent extends SendPostEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardId = null;
        MessageBoard messageBoard = null;

        public SendPostFailedEvent(Failure failure_object, Integer message_board_id,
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

    /**
     * Its board field is private, unlike the fields of the sibling events, so code in this package
     * can read it only through getMessageBoard.
     */
    public static class SendPostSuccessfulEvent extends SendPostEvent {
        private MessageBoard messageBoard = null;

        public SendPostSuccessfulEvent(MessageBoard message_board) {
            this.messageBoard = message_board;
        }

        public MessageBoard getMessageBoard() {
            return this.messageBoard;
        }
    }

    public static class SendPostProcessingEvent extends SendPostEvent {
        Integer messageBoardId = null;

        public SendPostProcessingEvent(Integer message_board_id) {
            this.messageBoardId = message_board_id;
        }

        public Integer getMessageBoardId() {
            return this.messageBoardId;
        }
    }
}
