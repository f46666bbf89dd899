/*
 * Describes leaving a message board as three nested MessageBoardLeaveEvent types. The processing
 * event carries the board id and the successful event carries the board. The failed event
 * implements FailureEvent and carries the failure, the id and the board. Each constructor stores
 * its arguments unchecked in package-private fields, so nulls pass through to the getters.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class MessageBoardLeaveEvent extends MessageBoardEvent {
    /**
     * Both the id and the board are kept, so handlers can name the board even when only its id was
     * passed and the board is null.
     */
    public static class MessageBoardLeaveFailedEvent extends MessageBoardLeaveEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardId = null;
        MessageBoard messageBoard = null;

        public MessageBoardLeaveFailedEvent(Failure failure_object, Integer message_board_id,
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

    public static class MessageBoardLeaveSuccessfulEvent extends MessageBoardLeaveEvent {
        MessageBoard messageBoard = null;

        public MessageBoardLeaveSuccessfulEvent(MessageBoard message_board) {
            this.messageBoard = message_board;
        }

        public MessageBoard getMessageBoard() {
            return this.messageBoard;
        }
    }

    /**
     * Carries only the board id, with nothing checked on the way in.
     */
    public static class MessageBoardLeaveProcessingEvent extends MessageBoardLeaveEvent {
        Integer messageBoardId = null;

        public MessageBoardLeaveProcessingEvent(Integer message_board_id) {
            this.messageBoardId = message_board_id;
        }

        public Integer getMessageBoardId() {
            return this.messageBoardId;
        }
    }
}
