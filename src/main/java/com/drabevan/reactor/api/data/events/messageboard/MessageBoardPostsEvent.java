/*
 * Event carrying a list of message board posts. Unlike the board list event, it keeps the list
 * reference exactly as passed, with no sorting and no copy.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;

import java.util.List;

public class MessageBoardPostsEvent extends MessageBoardEvent {
    private List<MessageBoardPost> messageBoardPosts = null;

    public MessageBoardPostsEvent(List<MessageBoardPost> post_list) {
        this.messageBoardPosts = post_list;
    }

    public List<MessageBoardPost> getMessageBoardPosts() {
        return this.messageBoardPosts;
    }
}
