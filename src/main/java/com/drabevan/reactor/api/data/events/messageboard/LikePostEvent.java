/*
 * Describes a like on a message board post as three nested LikePostEvent types. The processing
 * event carries the post id and the successful event carries the post. The failed event also
 * implements FailureEvent and adds the failure next to the id and the post. Each constructor
 * stores its arguments as given, with no null checks, so any value may be null. The fields are
 * package-private, not private.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.failures.Failure;

public class LikePostEvent extends MessageBoardEvent {
    /**
     * Stores the post id as well as the post, so a handler can tell which post failed even when
     * the post argument was null.
     */
    public static class LikePostFailedEvent extends LikePostEvent implements FailureEvent {
        Failure failure = null;
        Integer messageBoardPostId = null;
        MessageBoardPost messageBoardPost = null;

        public LikePostFailedEvent(Failure failure_object, Integer message_board_post_id,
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

    public static class LikePostSuccessfulEvent extends LikePostEvent {
        MessageBoardPost messageBoardPost = null;

        public LikePostSuccessfulEvent(MessageBoardPost message_board_post) {
            this.messageBoardPost = message_board_post;
        }

        public MessageBoardPost getMessageBoardPost() {
            return this.messageBoardPost;
        }
    }

    /**
     * Carries only the post id; getMessageBoardPostId returns exactly what the constructor
     * received, null included.
     */
    public static class LikePostProcessingEvent extends LikePostEvent {
        Integer messageBoardPostId = null;

        public LikePostProcessingEvent(Integer message_board_post_id) {
            this.messageBoardPostId = message_board_post_id;
        }

        public Integer getMessageBoardPostId() {
            return this.messageBoardPostId;
        }
    }
}
