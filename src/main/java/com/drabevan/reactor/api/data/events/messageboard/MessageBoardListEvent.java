/*
 * Carries a list of message boards and sorts it by ascending board id in the constructor. The
 * caller's own list is reordered and kept, not copied, so it must be mutable and non-null.
 * getMessageBoards returns that same list.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageBoardListEvent extends MessageBoardEvent {
    private List<MessageBoard> messageBoards = null;

    public MessageBoardListEvent(List<MessageBoard> message_boards) {
        Collections.sort(message_boards, new Comparator() {
            @Override
            public int compare(Object l, Object r) {
                return compareMessageBoards((MessageBoard) l, (MessageBoard) r);
            }

            public int compareMessageBoards(MessageBoard l, MessageBoard r) {
                // The sign of the difference orders each pair. For example, ids 7 and 3 give 4, so
                // board 3 sorts first, and boards 7, 3, 5 end up as 3, 5, 7.
                return l.getMessageBoardId() - r.getMessageBoardId();
            }
        });

        this.messageBoards = message_boards;
    }

    public List<MessageBoard> getMessageBoards() {
        return this.messageBoards;
    }
}
