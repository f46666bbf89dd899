/*
 * Describes a request to fetch more posts of a message board as three nested event types, each a
 * FetchAdditionalPostsEvent and so a MessageBoardEvent. The processing event carries only the
 * board id and the successful event carries the board. The failed event also implements
 * FailureEvent and carries the failure, the id and the board. Constructors store their arguments
 * without checks, so any value may be null.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class FetchAdditionalPostsEvent extends MessageBoardEvent {
    /**
     * Carries both the id and the board, so a handler still has the id when no board object is
     * passed. Its fields are package-private, so code in this package can reassign them after
     * construction.
     */
    public static class FetchAdditionalPostsFailedEvent extends FetchAdditionalPostsEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardId = null;
        MessageBoard messageBoard = null;

        public FetchAdditionalPostsFailedEvent(Failure failure_object, Integer message_board_id,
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

    public static class FetchAdditionalPostsSuccessfulEvent extends FetchAdditionalPostsEvent {
        MessageBoard messageBoard = null;

        public FetchAdditionalPostsSuccessfulEvent(MessageBoard message_board) {
            this.messageBoard = message_board;
        }

        public MessageBoard getMessageBoard() {
            return this.messageBoard;
        }
    }

    /**
     * Holds only the id, since no board object is passed to it.
     */
    public static class FetchAdditionalPostsProcessingEvent extends FetchAdditionalPostsEvent {
        Integer messageBoardId = null;

        public FetchAdditionalPostsProcessingEvent(Integer message_board_id) {
            this.messageBoardId = message_board_id;
        }

        public Integer getMessageBoardId() {
            return this.messageBoardId;
        }
    }
}
