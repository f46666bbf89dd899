/*
 * Describes removing a like from a message board post as three nested UnlikePostEvent types. The
 * processing event holds the post id and the successful event holds the post. The failed event
 * implements FailureEvent and holds the failure, the post id and the post. Constructors store what
 * they receive without null checks, and the fields are package-private.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class UnlikePostEvent extends MessageBoardEvent {
    /**
     * Carries the post id as well as the post, so the failed post stays identifiable even when the
     * post argument is null.
     */
    public static class UnlikePostFailedEvent extends UnlikePostEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardPostId = null;
        MessageBoardPost messageBoardPost = null;

        public UnlikePostFailedEvent(Failure failure_object, Integer message_board_post_id,
                                     MessageBoardPost message_board_post) {
            this.failure = failure_object;
            this.messageBoardPostId = message_board_post_id;
            this.messageBoardPost = message_board_post;
        }

        @Override
        public Failure getFailure() {
            return this.failure;
        }

        public Integer getMessageBoardPostId() {
            return this.messageBoardPostId;
        }

        public MessageBoardPost getMessageBoardPost() {
            return this.messageBoardPost;
        }
    }

    public static class UnlikePostSuccessfulEvent extends UnlikePostEvent {
        MessageBoardPost messageBoardPost = null;

        public UnlikePostSuccessfulEvent(MessageBoardPost message_board_post) {
            this.messageBoardPost = message_board_post;
        }

        public MessageBoardPost getMessageBoardPost() {
            return this.messageBoardPost;
        }
    }

    /**
     * Carries only the post id, and getMessageBoardPostId returns it as given, null included.
     */
    public static class UnlikePostProcessingEvent extends UnlikePostEvent {
        Integer messageBoardPostId = null;

        public UnlikePostProcessingEvent(Integer message_board_post_id) {
            this.messageBoardPostId = message_board_post_id;
        }

        public Integer getMessageBoardPostId() {
            return this.messageBoardPostId;
        }
    }
}
