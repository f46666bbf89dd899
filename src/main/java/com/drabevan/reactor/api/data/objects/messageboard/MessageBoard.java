/*
 * Immutable value holder for one message board: its id, owning session id, name, and active and
 * deleted flags. All of these are set once in the constructor and exposed only through getters.
 */
package com.drabevan.reactor.api.data.objects.messageboard;

public class MessageBoard
{
  private Integer messageBoardId;
  private Integer sessionId;
  private String messageBoardName;
  private boolean active;
  private boolean deleted;

  public MessageBoard( Integer message_board_id, Integer session_id,
                       String message_board_name, boolean is_active,
                       boolean is_deleted ) {
    messageBoardId = message_board_id;
    sessionId = session_id;
    messageBoardName = message_board_name;
    active = is_active;
    deleted = is_deleted;
  }

  public Integer getMessageBoardId() {
    return messageBoardId;
  }

  public Integer getSessionId() {
    return sessionId;
  }

  public String getMessageBoardName() {
    return messageBoardName;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isDeleted() {
    return deleted;
  }
}
